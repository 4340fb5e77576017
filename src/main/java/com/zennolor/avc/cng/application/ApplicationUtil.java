package com.zennolor.avc.cng.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.version.CameraVersion;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixActivity;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixGHActivity;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixGseriesActivity;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixMirrorlessActivity;

public final class ApplicationUtil {

	/** The link app that takes over a camera asking for a link reconnect. */
	static final String LINK_PACKAGE = "com.zennolor.avc.link";

	private ApplicationUtil() {
	}

	public static boolean isLumixLinkInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LINK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The simple name of the screen the app is entered from, or null. */
	public static String getEntryActivity(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName entry = launch == null ? null : launch.getComponent();
		if (entry == null) {
			return null;
		}
		String name = entry.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** A 65540 camera gets the screen of its version, as the connect screen picks it. */
	public static Class<?> getLiveViewClass(CameraDevice camera) {
		if (camera == null || camera.deviceType != 65540) {
			return LiveViewLumixActivity.class;
		}
		if (CameraVersion.supportsVersion(camera, "1.1")) {
			return LiveViewLumixGseriesActivity.class;
		}
		return CameraVersion.supportsExtendedVersion(camera, "1.3") ? LiveViewLumixGHActivity.class : LiveViewLumixMirrorlessActivity.class;
	}
}
