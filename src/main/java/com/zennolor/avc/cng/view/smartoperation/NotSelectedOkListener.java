package com.zennolor.avc.cng.view.smartoperation;

import android.content.DialogInterface;

/** OK of "no scene selected": back to the grid to pick scenes. */
class NotSelectedOkListener implements DialogInterface.OnClickListener {

	private final HighlightActivity activity;

	NotSelectedOkListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
