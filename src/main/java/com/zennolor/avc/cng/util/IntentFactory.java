package com.zennolor.avc.cng.util;

import android.content.Context;
import android.content.Intent;

import com.zennolor.avc.cng.application.ApplicationUtil;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.view.play.browser.MainBrowserActivity;

/**
 * Intents for the screens a camera's mode asks for.
 */
public final class IntentFactory {

	private IntentFactory() {
	}

	/** Upload mode: the browser, where the images to send are picked. */
	public static Intent createUploadIntent(Context context, CameraDevice camera) {
		return new Intent(context, MainBrowserActivity.class);
	}

	/** Remote mode: the camera's live view. */
	public static Intent createRemoteIntent(Context context, CameraDevice camera) {
		return new Intent(context, ApplicationUtil.getLiveViewClass(camera));
	}
}
