package com.zennolor.avc.cng.view.common;

import android.app.Activity;
import android.os.Handler;

import com.zennolor.avc.cng.view.smartoperation.HighlightBrowseController;
import com.zennolor.avc.cng.view.smartoperation.HighlightListener;
import com.zennolor.avc.cng.view.smartoperation.HighlightPlayerListener;

/**
 * Keeps the smart operation screens' controllers while the screens are recreated.
 */
public final class SmartOperationHolder {

	private static HighlightBrowseController highlightController;

	private SmartOperationHolder() {
	}

	public static synchronized void setHighlightController(HighlightBrowseController controller) {
		highlightController = controller;
	}

	/** The kept controller, now reporting to the recreated screen, or null. */
	public static synchronized HighlightBrowseController getHighlightController(Activity activity, Handler handler,
			HighlightListener listener, HighlightPlayerListener playerListener) {
		if (highlightController != null) {
			highlightController.rebind(activity, handler, listener, playerListener);
		}
		return highlightController;
	}
}
