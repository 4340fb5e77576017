package com.zennolor.avc.cng.view.connection;

/**
 * Hears how the connection that ConnectionDialogHelper waits for ends.
 */
public interface ConnectionStateListener {
	void onConnectionFinished(boolean connected);
}
