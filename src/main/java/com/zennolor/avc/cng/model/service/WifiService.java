/*
 * Wraps the system WifiManager. It reports whether Wi-Fi is on and which network the phone is on,
 * switches Wi-Fi, scans, lists saved networks and joins a network. isConnected compares the
 * phone's network with ModelRegistry's current camera, so it is false while no camera is set.
 */
package com.zennolor.avc.cng.model.service;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi.
 */
public class WifiService {

	private final WifiManager wifiManager;

	WifiService(Context context) {
		// The application context is used, so the manager is not tied to the calling screen.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/** True while the phone is on the network of the connected camera. */
	public boolean isConnected() {
		CameraDevice camera = ModelRegistry.getCameraHolder().getCurrentCamera();
		return camera != null && camera.ssid != null && camera.ssid.equals(getSsid());
	}

	/** The SSID the phone is on, or null. */
	public String getSsid() {
		// A network id of -1 means the phone is on no network.
		if (!isEnabled() || wifiManager.getConnectionInfo().getNetworkId() == -1) {
			return null;
		}
		String ssid = wifiManager.getConnectionInfo().getSSID();
		// The system quotes a named SSID, so "\"Cam\"" becomes Cam. Other values are returned
		// unchanged.
		return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	public boolean setEnabled(boolean enabled) {
		// Also true when the call fails but Wi-Fi is already in the requested state.
		return wifiManager.setWifiEnabled(enabled) || wifiManager.isWifiEnabled() == enabled;
	}

	public List<ScanResult> scan() {
		wifiManager.startScan();
		List<ScanResult> results = wifiManager.getScanResults();
		// An empty list replaces null so callers can iterate directly.
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	public List<String> getConfiguredSsids() {
		List<String> ssids = new ArrayList<String>();
		List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
		if (networks != null) {
			for (WifiConfiguration network : networks) {
				// Every double quote is stripped, so names compare with unquoted scan SSIDs.
				ssids.add(network.SSID.replace("\"", ""));
			}
		}
		return ssids;
	}

	/** Asks the phone to join the network; null password for an open one. */
	public boolean connect(String ssid, String password) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a text SSID and key in double quotes.
		config.SSID = "\"" + ssid + "\"";
		if (password == null || password.isEmpty()) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
		}
		int networkId = wifiManager.addNetwork(config);
		// Each step runs only if the one before succeeded; -1 is addNetwork's failure value.
		return networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
	}
}
