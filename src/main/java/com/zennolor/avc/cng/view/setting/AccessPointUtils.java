package com.zennolor.avc.cng.view.setting;

import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the access point settings that a setting screen saved last.
 */
final class AccessPointUtils {

	private static final Bundle saved = new Bundle();

	private AccessPointUtils() {
	}

	static synchronized void save(Bundle settings) {
		saved.clear();
		saved.putAll(settings);
	}

	static synchronized boolean isValid(Context context) {
		String ssid = saved.getString("APINFO_SSID");
		return ssid != null && !ssid.isEmpty();
	}
}
