package com.zennolor.avc.cng.view.smartoperation;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a scene selects or unselects it for the highlight. */
class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final HighlightActivity activity;

	GridItemClickListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.controller != null && !activity.executing) {
			activity.controller.toggleSelection(position);
		}
	}
}
