package com.zennolor.avc.cng.view.smartoperation;

import android.view.View;
import android.widget.AdapterView;

/** A tap makes the scene the current one and protects or unprotects it. */
class SceneGridItemClickListener implements AdapterView.OnItemClickListener {

	private final SceneProtectActivity activity;

	SceneGridItemClickListener(SceneProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.controller != null) {
			activity.controller.setCurrentIndex(position);
			activity.controller.toggleProtect(position);
		}
	}
}
