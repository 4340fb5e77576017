package com.zennolor.avc.cng.model;

/**
 * What the NFC tag of one camera told: its network and how often it was touched.
 */
public class NfcSetting {

	public String ssid;
	public boolean isAccessPoint;
	public int touchCount;

	public NfcSetting(String ssid, boolean isAccessPoint, int touchCount) {
		this.ssid = ssid;
		this.isAccessPoint = isAccessPoint;
		this.touchCount = touchCount;
	}
}
