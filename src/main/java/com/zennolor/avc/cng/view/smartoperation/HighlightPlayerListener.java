package com.zennolor.avc.cng.view.smartoperation;

import android.widget.BaseAdapter;

/**
 * Hears that the camera made the highlight: the selection it was made of is cleared and the run
 * ends, so the next scenes can be picked.
 */
public class HighlightPlayerListener {

	private final HighlightActivity activity;

	HighlightPlayerListener(HighlightActivity activity) {
		this.activity = activity;
	}

	void onHighlightMade() {
		activity.executing = false;
		((BaseAdapter) activity.highlightGrid.getAdapter()).notifyDataSetChanged();
	}
}
