/*
 * Thin forwarders to android.util.Log. event logs at info level under the tag "Event" as "id:
 * message".
 */
package com.zennolor.avc.cng.util;

import android.util.Log;

/**
 * The app's logging, through android.util.Log.
 */
public final class AppLog {

	private AppLog() {
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void event(int id, String message) {
		Log.i("Event", id + ": " + message);
	}
}
