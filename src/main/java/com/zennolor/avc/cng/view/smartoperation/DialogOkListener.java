package com.zennolor.avc.cng.view.smartoperation;

import android.content.DialogInterface;

/** OK of a highlight error: closes it, which allows another run. */
class DialogOkListener implements DialogInterface.OnClickListener {

	private final HighlightActivity activity;

	DialogOkListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
