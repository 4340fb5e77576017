package com.zennolor.avc.cng.view.smartoperation;

import android.widget.BaseAdapter;

/**
 * Shows a scene's new protection in the grid.
 */
public class ScenePlayerListener {

	private final SceneProtectActivity activity;

	ScenePlayerListener(SceneProtectActivity activity) {
		this.activity = activity;
	}

	void onProtectChanged() {
		((BaseAdapter) activity.sceneGrid.getAdapter()).notifyDataSetChanged();
	}
}
