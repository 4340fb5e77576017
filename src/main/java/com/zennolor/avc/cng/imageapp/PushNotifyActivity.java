package com.zennolor.avc.cng.imageapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the push message whose string id it is sent; with id 0 there is nothing to show.
 */
public class PushNotifyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int messageId = getIntent().getIntExtra("messageid", 0);
		if (messageId == 0) {
			finish();
			return;
		}
		TextView text = new TextView(this);
		text.setText(messageId);
		setContentView(text);
	}
}
