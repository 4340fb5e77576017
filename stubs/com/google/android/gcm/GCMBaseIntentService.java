// Stand-in for the push client library, which no registry serves in this form: a Service that
// hands each push intent it receives to onMessage. The subclass's other callbacks have no caller.
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service {

	protected abstract String[] getSenderIds(Context context);

	protected abstract void b(Context context, String string);

	protected abstract void c(Context context, String string);

	protected abstract void d(Context context, String string);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
