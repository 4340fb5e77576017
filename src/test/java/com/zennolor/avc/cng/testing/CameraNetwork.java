package com.zennolor.avc.cng.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The phone's Wi-Fi and the stand-in camera, as a test sets them up. */
public final class CameraNetwork {

	public static final String CAMERA_SSID = "G100-A1B2C3";

	private CameraNetwork() {
	}

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** Wi-Fi on, on no network, with these networks in range. */
	public static void inRange(String... ssids) {
		wifi().setWifiEnabled(true);
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			results.add(ShadowScanResult.newInstance(ssid, "00:00", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
		}
		shadowOf(wifi()).setScanResults(results);
	}

	/** The phone joins the network, as the system would. */
	public static void join(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		wifi().enableNetwork(wifi().addNetwork(config), true);
		wifi().reconnect();
	}

	/** Plays the stand-in camera with some of its facts changed. */
	public static void useCamera(String... keyValues) {
		Properties camera = new Properties();
		try (InputStream in = new FileInputStream("stubs/camera.properties")) {
			camera.load(in);
			for (String keyValue : keyValues) {
				String[] pair = keyValue.split("=", 2);
				camera.setProperty(pair[0], pair[1]);
			}
			File file = File.createTempFile("camera", ".properties");
			file.deleteOnExit();
			try (OutputStream out = new FileOutputStream(file)) {
				camera.store(out, null);
			}
			System.setProperty("camera.properties", file.getPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
