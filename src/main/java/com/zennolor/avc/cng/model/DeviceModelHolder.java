package com.zennolor.avc.cng.model;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;

/**
 * The connected camera as the function screens see it: ModelRegistry's current camera while its
 * session is open.
 */
public class DeviceModelHolder {

	private static final DeviceModelHolder instance = new DeviceModelHolder();

	public static DeviceModelHolder getInstance() {
		return instance;
	}

	public CameraModel getCurrentModel() {
		return DlnaWrapper.isConnected() ? ModelRegistry.getCameraHolder().getCurrentCamera() : null;
	}

	/** The capabilities of the current camera; never null. */
	public static CapabilityInfo getModel() {
		return new CapabilityInfo(instance.getCurrentModel() != null);
	}
}
