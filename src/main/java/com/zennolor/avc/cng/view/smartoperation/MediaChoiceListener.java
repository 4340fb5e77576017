package com.zennolor.avc.cng.view.smartoperation;

import android.content.DialogInterface;

/** Takes the chosen media; the dialog is built anew next time, with the new choice checked. */
class MediaChoiceListener implements DialogInterface.OnClickListener {

	private final HighlightActivity activity;

	MediaChoiceListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.controller.getSettings().setMediaType(which);
		dialog.dismiss();
		activity.removeDialog(50114);
	}
}
