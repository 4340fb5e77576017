/*
 * Maps the camera's notice strings to this screen's dialog ids. Unknown strings show nothing, and
 * neither does any notice that arrives once the screen is finishing.
 */
package com.zennolor.avc.cng.view.smartoperation;

/**
 * Shows the scene protect screen the camera's notices.
 */
public class SceneListener {

	private final SceneProtectActivity activity;

	SceneListener(SceneProtectActivity activity) {
		this.activity = activity;
	}

	void onNotice(String notice) {
		if (activity.isFinishing()) {
			return;
		}
		if (notice.equals("disconnected")) {
			activity.showDialog(30001);
		} else if (notice.equals("hot")) {
			activity.showDialog(50018);
		} else if (notice.equals("battery")) {
			activity.showDialog(50020);
		}
	}
}
