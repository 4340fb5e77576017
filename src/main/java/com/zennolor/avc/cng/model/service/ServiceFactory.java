/*
 * Each call builds a new WifiService bound to the context's application context.
 */
package com.zennolor.avc.cng.model.service;

import android.content.Context;
import android.os.Handler;

public final class ServiceFactory {

	private ServiceFactory() {
	}

	public static WifiService getWifiService(Context context, Handler handler, boolean create) {
		return new WifiService(context);
	}
}
