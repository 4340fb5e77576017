package com.zennolor.avc.cng.view.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zennolor.avc.cng.application.ApplicationUtil;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.DeviceModelHolder;

/**
 * Opens the connected camera's live view for a screen, which hears when there is no camera.
 */
public class LiveViewPresenter {

	public interface Listener {
		void onLiveViewUnavailable();
	}

	private Activity activity;
	private Listener listener;

	public void init(Activity activity, Handler handler, Listener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** Leaves the screen for the live view, or tells the listener there is no camera. */
	public void open() {
		CameraDevice camera = (CameraDevice) DeviceModelHolder.getInstance().getCurrentModel();
		if (camera == null) {
			listener.onLiveViewUnavailable();
			return;
		}
		activity.startActivity(new Intent(activity, ApplicationUtil.getLiveViewClass(camera)));
		activity.finish();
	}
}
