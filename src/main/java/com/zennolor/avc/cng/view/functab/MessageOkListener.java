package com.zennolor.avc.cng.view.functab;

import android.content.DialogInterface;

/** OK of a message dialog: closes it. */
class MessageOkListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
