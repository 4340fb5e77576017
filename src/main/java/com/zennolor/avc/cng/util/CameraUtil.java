package com.zennolor.avc.cng.util;

import android.hardware.Camera;

public final class CameraUtil {

	private CameraUtil() {
	}

	/** True when the phone has a camera to read QR codes with. */
	public static boolean isCameraAvailable() {
		return Camera.getNumberOfCameras() > 0;
	}
}
