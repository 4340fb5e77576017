/*
 * Each check is false for a null camera. Otherwise it compares the camera's version or
 * extendedVersion with the needed one.
 */
package com.zennolor.avc.cng.model.version;

import com.zennolor.avc.cng.model.CameraDevice;

/**
 * Compares a camera's protocol versions, "major.minor", with the ones a feature needs.
 */
public final class CameraVersion {

	private CameraVersion() {
	}

	public static boolean supportsVersion(CameraDevice camera, String version) {
		return camera != null && atLeast(camera.version, version);
	}

	public static boolean supportsExtendedVersion(CameraDevice camera, String version) {
		return camera != null && atLeast(camera.extendedVersion, version);
	}

	/**
	 * Parts compare as numbers, with missing parts counting as 0. "1.10" against "1.3" is true,
	 * and "1" against "1.0" is equal, so also true. An empty or null version is false, and a
	 * non-numeric part throws NumberFormatException.
	 */
	private static boolean atLeast(String have, String need) {
		if (have == null || have.isEmpty()) {
			return false;
		}
		String[] a = have.split("\\.");
		String[] b = need.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return true;
	}
}
