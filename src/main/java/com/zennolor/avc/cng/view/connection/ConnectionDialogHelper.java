/*
 * Starts a worker thread that connects DlnaWrapper to the Wi-Fi service's SSID. Then, on the main
 * thread, it clears the connecting flag, closes whatever progress UI was shown and tells the
 * listener whether it worked. The public entry points differ only in that UI: none, a
 * ProgressDialog or a ProgressOverlay. getDialogType and isConnecting let a screen decide whether
 * to start a reconnect.
 */
package com.zennolor.avc.cng.view.connection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.model.service.ServiceFactory;
import com.zennolor.avc.cng.view.parts.ProgressOverlay;

/**
 * Re-opens the session with the current camera when a screen finds it closed, and shows the
 * screen the progress: type 2, a progress dialog, while the session is being made; 0 when there
 * is nothing to wait for.
 */
public final class ConnectionDialogHelper {

	/**
	 * Set on the calling thread and cleared on the main thread; volatile makes each change visible
	 * to other threads.
	 */
	private static volatile boolean connecting;

	private ConnectionDialogHelper() {
	}

	public static int getDialogType() {
		CameraDevice camera = ModelRegistry.getCameraHolder().getCurrentCamera();
		return camera != null && !DlnaWrapper.isConnected() ? 2 : 0;
	}

	public static boolean isConnecting() {
		return connecting;
	}

	/** Reconnects with no progress shown. */
	public static void showProgress(Context context, ConnectionStateListener listener, String tag) {
		reconnect(context, listener, null);
	}

	public static ProgressDialog createProgressDialog(Context context, ConnectionStateListener listener, String tag) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getText(R.string.msg_now_connecting_to_camera));
		// Not cancelable, so it stays until the reconnect's result dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		reconnect(context, listener, new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static ProgressOverlay createProgressOverlay(Context context,
			ConnectionStateListener listener, String tag) {
		final ProgressOverlay overlay = new ProgressOverlay((Activity) context);
		reconnect(context, listener, new Runnable() {
			@Override
			public void run() {
				overlay.dismiss();
			}
		});
		return overlay;
	}

	private static void reconnect(final Context context, final ConnectionStateListener listener, final Runnable done) {
		connecting = true;
		// Bound to the main looper, so the dismissal and the listener run on the UI thread
		// whichever thread called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The SSID lookup and the connect both run on this worker thread.
				int result = DlnaWrapper.connect(ServiceFactory.getWifiService(context, handler, false).getSsid());
				// Result codes 0 and 3 both count as connected; any other code reports failure.
				final boolean connected = result == 0 || result == 3;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the listener runs, so a listener that checks isConnecting
						// sees false.
						connecting = false;
						if (done != null) {
							done.run();
						}
						listener.onConnectionFinished(connected);
					}
				});
			}
		}).start();
	}
}
