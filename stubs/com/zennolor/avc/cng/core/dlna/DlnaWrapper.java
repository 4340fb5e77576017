// Stand-in for the native camera-control library and the camera it reaches over Wi-Fi. The camera
// and its starting state come from a properties file (system property camera.properties, default
// stubs/camera.properties); what the app asks of it changes that state in memory. The camera
// answers only while the phone's Wi-Fi is on its SSID.
package com.zennolor.avc.cng.core.dlna;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public final class DlnaWrapper {

	/** Divides the 75 s search budget into the connect screen's retry interval. */
	public static final int intervalDivisor = 75;

	private static Properties camera;
	private static String loadedFrom;
	private static long loadedModified;
	private static boolean connected;
	private static DmsListener dmsListener;
	private static final List<NoticeListener> noticeListeners = new ArrayList<NoticeListener>();
	private static Set<Integer> protectedScenes;
	private static int highlightsMade;

	/** Hears the camera's notices: disconnected, hot (high temperature) and battery (exhausted). */
	public interface NoticeListener {
		void onNotice(String notice);
	}

	/** Takes the images the camera uploads to the phone (DMS). */
	public interface DmsListener {
		/** 1 receiving, 2 received. */
		void onDmsEvent(int id);

		/** 302 the camera's control is busy. */
		void onDmsError(int error);
	}

	private DlnaWrapper() {
	}

	/** The camera's description, read again when the file changes. */
	private static synchronized Properties camera() {
		String path = System.getProperty("camera.properties", "stubs/camera.properties");
		File file = new File(path);
		if (camera == null || !path.equals(loadedFrom) || file.lastModified() != loadedModified) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				// no camera
			}
			camera = properties;
			loadedFrom = path;
			loadedModified = file.lastModified();
			connected = false;
			protectedScenes = new HashSet<Integer>();
			for (String scene : properties.getProperty("protectedScenes", "").split(",")) {
				if (!scene.trim().isEmpty()) {
					protectedScenes.add(Integer.valueOf(scene.trim()));
				}
			}
			highlightsMade = 0;
		}
		return camera;
	}

	/** A fact of the camera, or "" when it has none. */
	public static synchronized String get(String key) {
		return camera().getProperty(key, "").trim();
	}

	public static boolean getFlag(String key) {
		return Boolean.parseBoolean(get(key));
	}

	public static int getNumber(String key) {
		String value = get(key);
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	/** True when the phone's network is the camera's own. */
	public static boolean isReachable(String networkSsid) {
		return networkSsid != null && networkSsid.equals(get("ssid"));
	}

	/** The camera's access point takes only its own password; other networks are not its. */
	public static boolean acceptsPassword(String ssid, String password) {
		return !get("ssid").equals(ssid) || get("password").equals(password == null ? "" : password);
	}

	/**
	 * Opens a session with the camera: 0 connected, 1 in use by another phone, 2 unsupported,
	 * 3 connected but too hot; with an approval on the camera, 5 refused, 6 another phone asked,
	 * 7 failed, 9 timed out. -1 when the camera can't be reached.
	 */
	public static synchronized int connect(String networkSsid) {
		if (!isReachable(networkSsid)) {
			return -1;
		}
		int result;
		switch (get("approval").isEmpty() ? get("connect") : get("approval")) {
		case "elsewhere": result = 1; break;
		case "unsupported": result = 2; break;
		case "hot": result = 3; break;
		case "refuse": result = 5; break;
		case "other": result = 6; break;
		case "fail": result = 7; break;
		case "timeout": result = 9; break;
		default: result = 0; break;
		}
		connected = result == 0 || result == 3;
		return result;
	}

	public static synchronized void disconnect() {
		connected = false;
	}

	public static synchronized boolean isConnected() {
		return connected;
	}

	/**
	 * Subscribes to the connected camera's uploads (null ends it); false when the camera can't
	 * take a subscriber now (dmsSubscribeBusy).
	 */
	public static synchronized boolean subscribeDms(DmsListener listener) {
		if (listener != null && connected && getFlag("dmsSubscribeBusy")) {
			return false;
		}
		dmsListener = listener;
		return true;
	}

	/** The camera uploads images to the phone, or reports dmsError when it is set. */
	public static void upload() {
		DmsListener listener;
		synchronized (DlnaWrapper.class) {
			listener = connected ? dmsListener : null;
		}
		if (listener == null) {
			return;
		}
		if (getNumber("dmsError") != 0) {
			listener.onDmsError(getNumber("dmsError"));
			return;
		}
		listener.onDmsEvent(1);
		listener.onDmsEvent(2);
	}

	public static synchronized void setSyncId(String syncId) {
		camera().setProperty("syncId", syncId);
	}

	public static synchronized void addNoticeListener(NoticeListener listener) {
		noticeListeners.add(listener);
	}

	public static synchronized void removeNoticeListener(NoticeListener listener) {
		noticeListeners.remove(listener);
	}

	/** The camera sends a notice; "disconnected" also ends its session. */
	public static void notice(String notice) {
		List<NoticeListener> listeners;
		synchronized (DlnaWrapper.class) {
			if (notice.equals("disconnected")) {
				connected = false;
			}
			listeners = new ArrayList<NoticeListener>(noticeListeners);
		}
		for (NoticeListener listener : listeners) {
			listener.onNotice(notice);
		}
	}

	/** The number of scenes on the camera's card. */
	public static int getSceneCount() {
		return getNumber("scenes");
	}

	public static synchronized boolean isProtected(int scene) {
		camera();
		return protectedScenes.contains(scene);
	}

	/** Protects or unprotects a scene; false when the camera isn't connected. */
	public static synchronized boolean setProtected(int scene, boolean protect) {
		camera();
		if (!connected) {
			return false;
		}
		if (protect) {
			protectedScenes.add(scene);
		} else {
			protectedScenes.remove(scene);
		}
		return true;
	}

	/**
	 * Makes a highlight of the scenes: 0 made, 1 the camera isn't connected, 2 fewer than two
	 * scenes to make one of, 3 no room left for another (highlightRemain).
	 */
	public static synchronized int createHighlight(int[] scenes, int media, int format) {
		camera();
		if (!connected) {
			return 1;
		}
		if (scenes.length < 2) {
			return 2;
		}
		if (highlightsMade >= getNumber("highlightRemain")) {
			return 3;
		}
		highlightsMade++;
		return 0;
	}

	public static synchronized int getHighlightsMade() {
		camera();
		return highlightsMade;
	}
}
