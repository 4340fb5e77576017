/*
 * True only when PackageManager reports the CAMERA permission as granted, checked through
 * ContextCompat.
 */
package com.zennolor.avc.cng.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

	private PermissionUtils() {
	}

	public static boolean hasCameraPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
