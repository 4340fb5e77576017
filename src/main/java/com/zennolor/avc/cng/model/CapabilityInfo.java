package com.zennolor.avc.cng.model;

/**
 * What the connected camera and the user's account allow.
 */
public class CapabilityInfo {

	/** Sign-in service stand-in: the user is always signed out here. */
	public boolean isLoggedIn() {
		return false;
	}
}
