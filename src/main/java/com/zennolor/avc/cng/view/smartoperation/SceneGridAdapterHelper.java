package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;
import android.widget.GridView;

import com.zennolor.avc.cng.imageapp.R;

class SceneGridAdapterHelper {

	void attach(Activity activity, SceneBrowseController controller) {
		CameraSceneController.restoreScroll((GridView) activity.findViewById(R.id.sceneProtect_gridView), controller);
	}
}
