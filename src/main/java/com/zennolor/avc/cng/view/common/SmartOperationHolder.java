/*
 * Holds one highlight browse controller and one scene browse controller in static fields so they
 * outlive a screen's recreation. The new screen fetches them through the getters, which first
 * rebind them to its activity, handler and listeners. The getters leave the controller in place,
 * so it stays until a setter replaces it, with null included.
 */
package com.zennolor.avc.cng.view.common;

import android.app.Activity;
import android.os.Handler;

import com.zennolor.avc.cng.view.smartoperation.HighlightBrowseController;
import com.zennolor.avc.cng.view.smartoperation.HighlightListener;
import com.zennolor.avc.cng.view.smartoperation.HighlightPlayerListener;
import com.zennolor.avc.cng.view.smartoperation.SceneBrowseController;
import com.zennolor.avc.cng.view.smartoperation.SceneListener;
import com.zennolor.avc.cng.view.smartoperation.ScenePlayerListener;

/**
 * Keeps the smart operation screens' controllers while the screens are recreated.
 */
public final class SmartOperationHolder {

	/**
	 * Shared by every caller; each method is synchronized on the class, so a set and a rebinding
	 * get never interleave.
	 */
	private static HighlightBrowseController highlightController;
	private static SceneBrowseController sceneController;

	private SmartOperationHolder() {
	}

	public static synchronized void setHighlightController(HighlightBrowseController controller) {
		highlightController = controller;
	}

	/** The kept controller, now reporting to the recreated screen, or null. */
	public static synchronized HighlightBrowseController getHighlightController(Activity activity, Handler handler,
			HighlightListener listener, HighlightPlayerListener playerListener) {
		// Rebinding before returning gives the kept controller the new screen's activity, handler
		// and listeners.
		if (highlightController != null) {
			highlightController.rebind(activity, handler, listener, playerListener);
		}
		return highlightController;
	}

	public static synchronized void setSceneController(SceneBrowseController controller) {
		sceneController = controller;
	}

	/** The kept controller, now reporting to the recreated screen, or null. */
	public static synchronized SceneBrowseController getSceneController(Activity activity, Handler handler,
			ScenePlayerListener playerListener, SceneListener listener) {
		// Same rebinding as the highlight getter, with the player listener passed first.
		if (sceneController != null) {
			sceneController.rebind(activity, handler, playerListener, listener);
		}
		return sceneController;
	}
}
