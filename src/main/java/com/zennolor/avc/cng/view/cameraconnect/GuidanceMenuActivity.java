package com.zennolor.avc.cng.view.cameraconnect;

import android.app.Activity;

/**
 * A screen of the app whose own features are not part of this program: it opens under its title.
 */
public class GuidanceMenuActivity extends Activity {
}
