/*
 * Clears the activity's executing flag whenever a highlight dialog closes, whether by OK or in any
 * other way.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.content.DialogInterface;

/** A closed highlight error allows another run. */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final HighlightActivity activity;

	DialogDismissListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// GridItemClickListener ignores taps while executing is true, so clearing it allows scene
		// selection again.
		activity.executing = false;
	}
}
