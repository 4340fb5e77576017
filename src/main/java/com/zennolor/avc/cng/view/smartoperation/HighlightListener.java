/*
 * Turns controller and camera callbacks into actions on the highlight screen. Grid changes refresh
 * the grid's adapter. The selection limit, highlight errors, the settings request and known camera
 * notices each show a dialog by its fixed id.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.widget.BaseAdapter;

/**
 * Shows the highlight screen what its controller and the camera report.
 */
public class HighlightListener {

	private final HighlightActivity activity;

	HighlightListener(HighlightActivity activity) {
		this.activity = activity;
	}

	void onThumbnailsChanged() {
		((BaseAdapter) activity.highlightGrid.getAdapter()).notifyDataSetChanged();
	}

	void onSelectLimit() {
		activity.showDialog(50116);
	}

	void onHighlightError(int dialogId) {
		activity.showDialog(dialogId);
	}

	void onSettingRequested() {
		activity.showDialog(50114);
	}

	void onNotice(String notice) {
		// A finishing screen shows no dialog, and any notice string other than the three below is
		// ignored.
		if (activity.isFinishing()) {
			return;
		}
		if (notice.equals("disconnected")) {
			activity.showDialog(50105);
		} else if (notice.equals("hot")) {
			activity.showDialog(60021);
		} else if (notice.equals("battery")) {
			activity.showDialog(60022);
		}
	}
}
