package com.zennolor.avc.cng.view.smartoperation;

import android.content.DialogInterface;

/** Takes the chosen format; the dialog is built anew next time, with the new choice checked. */
class FormatChoiceListener implements DialogInterface.OnClickListener {

	private final HighlightActivity activity;

	FormatChoiceListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.controller.getSettings().setFormatIndex(which);
		dialog.dismiss();
		activity.removeDialog(50115);
	}
}
