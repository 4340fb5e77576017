/*
 * Keeps the scene grid's current position and each thumbnail's protect flag; the constructor reads
 * each flag from the camera. toggleProtect asks the camera to flip one scene's protection on a
 * background thread, then posts the result to the handler. There, success flips the flag and tells
 * the player listener, and failure is reported as a disconnected notice. rebind replaces the
 * context, handler and both listeners.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.content.Context;
import android.os.Handler;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.view.parts.ThumbnailList;

/**
 * Browses the camera's scenes from a current one and protects or unprotects them on the camera.
 */
public class SceneBrowseController extends CameraSceneController {

	private ScenePlayerListener playerListener;
	private SceneListener listener;
	/**
	 * -1 means no current scene. An index stored outside the list also reads as -1: with five
	 * thumbnails, a stored 7 gives -1.
	 */
	private int currentIndex = -1;

	public SceneBrowseController(Context context, Handler handler, ScenePlayerListener playerListener, SceneListener listener) {
		super(context, handler);
		for (ThumbnailList.Item item : thumbnails) {
			item.protect = DlnaWrapper.isProtected(item.index);
		}
		this.playerListener = playerListener;
		this.listener = listener;
	}

	public void rebind(Context context, Handler handler, ScenePlayerListener playerListener, SceneListener listener) {
		rebind(context, handler);
		this.playerListener = playerListener;
		this.listener = listener;
	}

	/** The current scene, or -1 when there is none. */
	public int getCurrentPosition() {
		return currentIndex >= 0 && currentIndex < thumbnails.size() ? currentIndex : -1;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/** Protects the scene, or unprotects a protected one, on the camera. */
	void toggleProtect(int position) {
		final ThumbnailList.Item item = thumbnails.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The requested state is the opposite of the flag as read now. The flag itself
				// only changes later, on the handler's thread, after the camera reports success.
				final boolean done = DlnaWrapper.setProtected(item.index, !item.protect);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							item.protect = !item.protect;
							// Both listeners are read when the posted result runs, so after a
							// rebind the result goes to the new ones.
							playerListener.onProtectChanged();
						} else {
							listener.onNotice("disconnected");
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onCameraNotice(String notice) {
		listener.onNotice(notice);
	}
}
