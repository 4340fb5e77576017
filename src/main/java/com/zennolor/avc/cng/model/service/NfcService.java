/*
 * A screen's tags pass through handleIntent only while receiving is true. unregisterReceiver stops
 * them, and reset or restartTouch turns them back on. The firstTouch flag picks between the
 * second-touch path, which goes to the support listener, and the normal path, which goes to the
 * result listener. Two stores are shared: ModelRegistry's NfcSettingInfo holds cameras waiting for
 * a second touch, and default preferences keyed by MAC hold saved connections. A saved entry
 * decides that a later touch connects at once.
 */
package com.zennolor.avc.cng.model.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.zennolor.avc.cng.application.BaseActivity;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.model.NfcSetting;
import com.zennolor.avc.cng.model.NfcSettingInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.io.StringReader;
import java.io.IOException;

/**
 * Reads the NFC tags that a screen receives. A tag holds one NDEF record of type MIME_TYPE whose
 * payload is "key=value" lines: kind (camera or share), mac, ssid, password and ap (true when
 * the camera is reached through an access point). A camera's first touch records it and waits
 * for a second touch (turning that second touch back on), which saves its connection; a touch
 * of a saved camera connects it.
 */
public class NfcService {

	/**
	 * readTag skips every record whose MIME type differs from this one.
	 */
	public static final String MIME_TYPE = "application/vnd.zennolor.camera";

	public interface INfcResultListener {
		/**
		 * startTime is the value given to setStartTime, or 0 after resetIntentInfo(true).
		 * connectTime and captureTime both receive the same current time.
		 */
		void OnSuccess(String mac, String ssid, String password, boolean isAccessPoint, long startTime, long connectTime, long captureTime);

		void OnFailedNotPermitMovie();

		void OnFailedNotPermitNfcUse();

		void OnFailedInvalidData();

		void OnFailedInvalidDevice();

		void OnFailedShareInvalidPicture();

		void OnFailed();

		void OnTagDetected();

		void OnEnableNfc(boolean enabled);

		void OnFinishFirstOneTouch(long time);

		void OnFailedFirstTwoTouch();

		void OnTouchedOtherMovie();

		void OnWaitDlgStart();

		void OnWaitDlgEnd();

		void OnShareSuccess(String aFullSsid, String aPassword);

		void OnFailedNotSupportedGeotag();

		void OnGeotagSuccess();

		void OnGeotagError(byte aType);

		void OnGeotagFinish();
	}

	/**
	 * The camera's MAC is appended after a dot, giving one key per camera. A non-empty SSID under
	 * that key marks a saved camera.
	 */
	private static final String SSID_KEY = "ImageApp.Nfc.ConnectSsid";
	private static final String PASSWORD_KEY = "ImageApp.Nfc.ConnectPassword";

	private final Activity activity;
	private final INfcResultListener listener;
	private BaseActivity.INfcSupportListener supportListener;
	/**
	 * While false, handleIntent drops every intent.
	 */
	private boolean receiving = true;
	/**
	 * Cleared through setSupportEnabled. reset, restartTouch and a recorded first touch set it
	 * back to true.
	 */
	private boolean supportEnabled = true;
	/**
	 * Set by the caller while a recorded camera waits for its second touch. Only setFirstTouch
	 * changes it.
	 */
	private boolean firstTouch;
	private long startTime;

	public NfcService(Activity activity, INfcResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** Takes tags again and reports whether the phone's NFC is on. */
	public void reset() {
		receiving = true;
		supportEnabled = true;
		// Without a listener handleIntent ignores every tag, so the NFC state is not reported
		// either. A phone with no NFC adapter is reported as off.
		if (listener != null) {
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
			listener.OnEnableNfc(adapter != null && adapter.isEnabled());
		}
	}

	public void setFirstTouch(boolean firstTouch) {
		this.firstTouch = firstTouch;
	}

	public boolean isFirstTouch() {
		return firstTouch;
	}

	public void setSupportListener(BaseActivity.INfcSupportListener supportListener) {
		this.supportListener = supportListener;
	}

	/** Sets whether a second touch reaches the support listener; tags are still taken. */
	public void setSupportEnabled(boolean enabled, boolean supportTouch) {
		// Both flags must be true. For example, (true, false) leaves second touches blocked.
		supportEnabled = enabled && supportTouch;
	}

	public void unregisterReceiver() {
		receiving = false;
	}

	public void restartTouch() {
		receiving = true;
		supportEnabled = true;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Forgets the cameras waiting for their second touch, and with clearTime the wait's start. */
	public void resetIntentInfo(boolean clearTime) {
		// With the list gone, a second-touch tag finds no entry and is reported through
		// OnTouchedOtherMovie.
		ModelRegistry.getNfcSettingInfo().nfcSettingList = null;
		if (clearTime) {
			startTime = 0;
		}
	}

	public void saveConnectInfo(String mac, String ssid, String password) {
		preferences().edit().putString(SSID_KEY + "." + mac, ssid).putString(PASSWORD_KEY + "." + mac, password).commit();
	}

	public void resetHistory(String mac) {
		// Removing the keys makes the next touch of this MAC start as a first touch again.
		preferences().edit().remove(SSID_KEY + "." + mac).remove(PASSWORD_KEY + "." + mac).commit();
		NfcSettingInfo settingInfo = ModelRegistry.getNfcSettingInfo();
		if (settingInfo.nfcSettingList != null) {
			settingInfo.nfcSettingList.remove(mac);
		}
	}

	public void handleIntent(Intent intent) {
		// Only NDEF-discovered intents count, and only while receiving with a listener set.
		if (!receiving || listener == null || !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			return;
		}
		// Reported before parsing, so the screen reacts even to an unreadable tag.
		listener.OnTagDetected();
		Properties tag = readTag(intent);
		if (tag == null) {
			listener.OnFailedInvalidData();
			return;
		}
		String kind = tag.getProperty("kind", "");
		String ssid = tag.getProperty("ssid", "");
		String password = tag.getProperty("password", "");
		// The share kind is checked before the MAC because a share tag needs none.
		if (kind.equals("share")) {
			if (ssid.isEmpty() || password.isEmpty()) {
				listener.OnFailedShareInvalidPicture();
			} else {
				listener.OnShareSuccess(ssid, password);
			}
			return;
		}
		String mac = tag.getProperty("mac", "");
		// Any other kind, including a missing one (defaulting to ""), is an invalid device.
		if (!kind.equals("camera")) {
			listener.OnFailedInvalidDevice();
			return;
		}
		if (mac.isEmpty() || ssid.isEmpty()) {
			listener.OnFailedInvalidData();
			return;
		}
		// parseBoolean is true only for "true" in any case. Any other value, such as "yes", reads
		// as false.
		boolean isAccessPoint = Boolean.parseBoolean(tag.getProperty("ap", "false"));
		NfcSettingInfo settingInfo = ModelRegistry.getNfcSettingInfo();
		if (firstTouch) {
			// All four must hold: the MAC was recorded by a first touch, a support listener is
			// set, and second touches are enabled. Otherwise the tag counts as another camera.
			if (settingInfo.nfcSettingList == null || !settingInfo.nfcSettingList.containsKey(mac)
					|| supportListener == null || !supportEnabled) {
				listener.OnTouchedOtherMovie();
				return;
			}
			// Saving here sends later touches of this MAC down the saved-camera path.
			saveConnectInfo(mac, ssid, password);
			// The camera carries only its MAC, SSID and password; deviceType stays 0.
			CameraDevice camera = new CameraDevice();
			camera.mac = mac;
			camera.ssid = ssid;
			camera.password = password;
			supportListener.OnSuccess(camera);
			return;
		}
		// The saved entry only marks the camera as set up. The tag's own SSID and password are
		// what gets passed on.
		if (!preferences().getString(SSID_KEY + "." + mac, "").isEmpty()) {
			long now = System.currentTimeMillis();
			listener.OnSuccess(mac, ssid, password, isAccessPoint, startTime, now, now);
			return;
		}
		if (settingInfo.nfcSettingList == null) {
			// Created on demand, including after resetIntentInfo has cleared it.
			settingInfo.nfcSettingList = new HashMap<String, NfcSetting>();
		}
		// A repeated first touch of the same MAC replaces the entry, and touchCount starts at 1
		// again.
		settingInfo.nfcSettingList.put(mac, new NfcSetting(ssid, isAccessPoint, 1));
		supportEnabled = true;
		listener.OnFinishFirstOneTouch(System.currentTimeMillis());
	}

	/**
	 * Returns the first matching record across all messages. It returns null when there are no
	 * messages, no matching record, or loading fails. The payload is decoded as UTF-8, then parsed
	 * as Properties lines.
	 */
	private static Properties readTag(Intent intent) {
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (messages == null) {
			return null;
		}
		for (Parcelable message : messages) {
			for (NdefRecord record : ((NdefMessage) message).getRecords()) {
				// toMimeType is null for non-MIME records; calling equals on the constant avoids a
				// NullPointerException.
				if (MIME_TYPE.equals(record.toMimeType())) {
					Properties tag = new Properties();
					try {
						tag.load(new StringReader(new String(record.getPayload(), StandardCharsets.UTF_8)));
					} catch (IOException e) {
						return null;
					}
					return tag;
				}
			}
		}
		return null;
	}
}
