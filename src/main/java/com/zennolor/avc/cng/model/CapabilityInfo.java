package com.zennolor.avc.cng.model;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;

import java.util.Arrays;

/**
 * What the connected camera and the user's account allow; with no camera, nothing.
 */
public class CapabilityInfo {

	/** The camera's specification: geotag support and its rule for the external smart app. */
	public static class Spec {
		public boolean isSupported() {
			return DlnaWrapper.getFlag("geotagSpec");
		}

		public boolean hasSmartAppRestriction() {
			return DlnaWrapper.getFlag("smartAppRestricted");
		}

		public boolean isSmartAppAllowed() {
			return DlnaWrapper.getFlag("smartAppAllowed");
		}
	}

	private final boolean connected;

	CapabilityInfo(boolean connected) {
		this.connected = connected;
	}

	public boolean supports(int capability) {
		return connected && Arrays.asList(DlnaWrapper.get("capabilities").split(",")).contains(String.valueOf(capability));
	}

	/** The camera's specification, or null with no camera. */
	public Spec getSpec() {
		return connected ? new Spec() : null;
	}

	/** Sign-in service stand-in: the user is always signed out here. */
	public boolean isLoggedIn() {
		return false;
	}
}
