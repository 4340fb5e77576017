package com.zennolor.avc.cng.view.setting;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK of the invalid SSID or password dialog: drops the dialog so the next error builds it anew.
 */
class SsidErrorListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	SsidErrorListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(2);
	}
}
