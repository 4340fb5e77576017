/*
 * Entry points the screens call into. init stores the application context in ModelRegistry.
 * getLiveViewIntent picks the live view screen for the camera that is connected now.
 */
package com.zennolor.avc.cng.application;

import android.app.Activity;
import android.content.Intent;

import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.DeviceModelHolder;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.view.functab.LiveSubscribeCallback;

public final class ApplicationHelper {

	private ApplicationHelper() {
	}

	public static void init(Activity activity) {
		ModelRegistry.init(activity);
	}

	/** The connected camera's live view, or null after telling the callback there is none. */
	public static Intent getLiveViewIntent(Activity activity, LiveSubscribeCallback callback) {
		// The cast holds because the current model comes from ModelRegistry's camera holder. It is
		// null when DlnaWrapper reports no connection or no camera is set.
		CameraDevice camera = (CameraDevice) DeviceModelHolder.getInstance().getCurrentModel();
		if (camera == null) {
			// The callback is told before null is returned, so the caller only has to check for
			// null.
			callback.onLiveViewUnavailable();
			return null;
		}
		// The screen class comes from the camera's deviceType and versions.
		return new Intent(activity, ApplicationUtil.getLiveViewClass(camera));
	}
}
