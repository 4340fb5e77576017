package com.zennolor.avc.cng.view.play.browser;

import android.app.Activity;

/**
 * A screen of the app whose own features are not part of this program: it opens under its title.
 */
public class MainBrowserActivity extends Activity {
}
