package com.zennolor.avc.cng.view.cameraconnect;

import android.net.wifi.ScanResult;

/**
 * A Wi-Fi network seen in a scan. authType is 0 for an open network, 1 for WEP and 2 for WPA;
 * a target is a network the phone already knows.
 */
public class AccessPoint {

	private final String ssid;
	private final int authType;
	private final boolean target;

	AccessPoint(ScanResult result, boolean target) {
		this.ssid = result.SSID;
		String capabilities = result.capabilities == null ? "" : result.capabilities;
		if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE")) {
			authType = 2;
		} else if (capabilities.contains("WEP")) {
			authType = 1;
		} else {
			authType = 0;
		}
		this.target = target;
	}

	public String getSsid() {
		return ssid;
	}

	public boolean isSecured() {
		return authType != 0;
	}

	public int getAuthType() {
		return authType;
	}

	public boolean isTarget() {
		return target;
	}
}
