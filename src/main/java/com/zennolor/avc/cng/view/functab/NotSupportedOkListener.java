package com.zennolor.avc.cng.view.functab;

import android.content.DialogInterface;

/** OK of the not-supported dialog: back to the list. */
class NotSupportedOkListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
