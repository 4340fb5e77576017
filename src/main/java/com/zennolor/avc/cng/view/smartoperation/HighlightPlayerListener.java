package com.zennolor.avc.cng.view.smartoperation;

import android.widget.BaseAdapter;

/**
 * Hears that the camera made the highlight: the selection it was made of is cleared.
 */
public class HighlightPlayerListener {

	private final HighlightActivity activity;

	HighlightPlayerListener(HighlightActivity activity) {
		this.activity = activity;
	}

	void onHighlightMade() {
		((BaseAdapter) activity.highlightGrid.getAdapter()).notifyDataSetChanged();
	}
}
