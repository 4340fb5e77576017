package com.zennolor.avc.cng.view.common;

import android.content.Context;
import android.os.Handler;

import com.zennolor.avc.cng.view.cameraconnect.ConnectManager;

/**
 * Keeps the connect screen's manager while the screen is recreated.
 */
public final class ConnectManagerStore {

	private static ConnectManager kept;

	private ConnectManagerStore() {
	}

	public static synchronized void save(ConnectManager manager) {
		kept = manager;
	}

	/** The kept manager, now reporting to the new screen, or null when none is kept. */
	public static synchronized ConnectManager restore(Context context, Handler handler, ConnectManager.Listener listener) {
		ConnectManager manager = kept;
		kept = null;
		if (manager != null) {
			manager.rebind(context, handler, listener);
		}
		return manager;
	}
}
