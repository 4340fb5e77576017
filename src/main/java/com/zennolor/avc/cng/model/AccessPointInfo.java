package com.zennolor.avc.cng.model;

/**
 * One access point entry of the settings.
 */
public class AccessPointInfo {
	public int useCase;
	public int priority;
	public String ssid;
}
