// Stand-in for the analytics service, which can't be had here: it only logs each event.
package com.zennolor.avc.cng.application.analytics;

import android.content.Context;
import android.util.Log;

public class EventTracker {

	private static final EventTracker instance = new EventTracker();

	public static EventTracker getInstance() {
		return instance;
	}

	public void sendEvent(Context context, String event) {
		Log.i("EventTracker", event);
	}
}
