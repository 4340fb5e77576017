/*
 * Builds one text view showing the launching intent's SSID and Password extras on two lines.
 */
package com.zennolor.avc.cng.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the SSID and password that a Touch Share tag shared.
 */
public class TouchShareCopyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String ssid = getIntent().getStringExtra("SSID");
		String password = getIntent().getStringExtra("Password");
		// If either extra is missing, the view stays empty rather than showing the word null.
		if (ssid != null && password != null) {
			text.setText(ssid + "\n" + password);
		}
		setContentView(text);
	}
}
