package com.zennolor.avc.cng.view.dialog.listener;

/**
 * Called once a dialog shown by DialogHelper exists, so its views can be set.
 */
public interface DialogCreatedListener {
	void onCreated();
}
