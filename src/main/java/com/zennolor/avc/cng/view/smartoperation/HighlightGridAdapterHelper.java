/*
 * Hands the highlight screen's grid view and its controller to CameraSceneController.restoreScroll
 * when attached.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;

import com.zennolor.avc.cng.imageapp.R;

class HighlightGridAdapterHelper {

	void attach(Activity activity, HighlightBrowseController controller) {
		CameraSceneController.restoreScroll(activity.findViewById(R.id.highlight_gridView), controller);
	}
}
