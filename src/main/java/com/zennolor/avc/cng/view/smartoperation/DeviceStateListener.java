package com.zennolor.avc.cng.view.smartoperation;

import com.zennolor.avc.cng.view.connection.ConnectionStateListener;

/** A camera that could not be reconnected is reported as disconnected. */
class DeviceStateListener implements ConnectionStateListener {

	private final HighlightActivity activity;

	DeviceStateListener(HighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectionFinished(boolean connected) {
		if (!connected && !activity.isFinishing()) {
			activity.showDialog(50105);
		}
	}
}
