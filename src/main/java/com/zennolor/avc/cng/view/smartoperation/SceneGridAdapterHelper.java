/*
 * Hands the scene protect screen's grid view and its controller to
 * CameraSceneController.restoreScroll when attached.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;

import com.zennolor.avc.cng.imageapp.R;

class SceneGridAdapterHelper {

	void attach(Activity activity, SceneBrowseController controller) {
		CameraSceneController.restoreScroll(activity.findViewById(R.id.sceneProtect_gridView), controller);
	}
}
