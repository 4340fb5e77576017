package com.zennolor.avc.cng.model;

/**
 * The ID that ties a phone and a camera to one user account.
 */
public class SyncIdInfo {

	private final String id;
	private final boolean loggedIn;

	public SyncIdInfo(String id, boolean loggedIn) {
		this.id = id == null ? "" : id;
		this.loggedIn = loggedIn;
	}

	public String getId() {
		return id;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
