package com.zennolor.avc.cng.model;

/**
 * Holds the model of the connected camera.
 */
public class DeviceModelHolder {

	private static final CapabilityInfo model = new CapabilityInfo();

	public static CapabilityInfo getModel() {
		return model;
	}
}
