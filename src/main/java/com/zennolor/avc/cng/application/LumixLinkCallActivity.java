package com.zennolor.avc.cng.application;

import android.app.Activity;

/**
 * Hands a camera asking for a link reconnect to the link app; that app is not part of this
 * program, so the screen only opens under its title.
 */
public class LumixLinkCallActivity extends Activity {
}
