package com.zennolor.avc.cng.model;

import android.content.Context;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;

/**
 * The app's shared state: the connected camera, the link to the camera's image transfer and the
 * cameras known from NFC.
 */
public final class ModelRegistry {

	private static Context appContext;
	private static final CameraHolder cameraHolder = new CameraHolder();
	private static final LinkManager linkManager = new LinkManager();
	private static final NfcSettingInfo nfcSettingInfo = new NfcSettingInfo();

	private ModelRegistry() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static CameraHolder getCameraHolder() {
		return cameraHolder;
	}

	public static LinkManager getLumixLinkManager() {
		return linkManager;
	}

	public static NfcSettingInfo getNfcSettingInfo() {
		return nfcSettingInfo;
	}

	public static class CameraHolder {
		private volatile CameraDevice currentCamera;

		public CameraDevice getCurrentCamera() {
			return currentCamera;
		}

		public void setCurrentCamera(CameraDevice camera) {
			currentCamera = camera;
		}
	}

	/**
	 * The camera's link to the phone, which it can ask to be reconnected through the link app.
	 */
	public static class LinkManager {
		private final State state = new State();

		public boolean isLinkReconnect(CameraDevice camera) {
			return camera != null && DlnaWrapper.getFlag("linkReconnect");
		}

		public State getState() {
			return state;
		}

		public int getConnectingMessageId(boolean nfc, CameraDevice target) {
			return !nfc && isLinkReconnect(target) ? R.string.msg_now_connecting_to_camera_link
					: R.string.msg_now_connecting_to_camera;
		}

		public static class State {
			public boolean isWaitingImage() {
				return DlnaWrapper.getFlag("waitingImage");
			}
		}
	}
}
