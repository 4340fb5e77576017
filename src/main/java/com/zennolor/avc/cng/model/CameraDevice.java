/*
 * Plain data for one camera, filled in by ConnectManager's camera search. isDsc and isMovie sort
 * it by deviceType, so a type 0 camera counts as neither.
 */
package com.zennolor.avc.cng.model;

/**
 * A camera found on the network. deviceType 65537 and 65540 are still cameras, 131073, 131074
 * and 131076 movie cameras, and 0 a camera of unknown kind.
 */
public class CameraDevice extends CameraModel {

	public String name;
	public String mac;
	public String ssid;
	public String password;
	public int deviceType;
	/**
	 * Empty rather than null, so CameraVersion treats a camera that reported no version as too old
	 * for every feature.
	 */
	public String version = "";
	public String extendedVersion = "";
	public boolean isConfigured;
	public boolean isHomeMonitorSupported;
	public boolean lensOut;
	/**
	 * Created here so mode flags can be read without a null check; the camera search fills it in
	 * place.
	 */
	public ModeInfo modeInfo = new ModeInfo();

	public static class ModeInfo {
		public String modeId = "";
		public boolean easyWifi;
		public boolean easyWifiNoUstream;
		public boolean twinCamera;

		public boolean isEasyWifiEnabled() {
			return easyWifi;
		}

		public boolean isEasyWifiNoUstream() {
			return easyWifiNoUstream;
		}

		public boolean isTwinCamera() {
			return twinCamera;
		}
	}

	public boolean isDsc() {
		return deviceType == 65537 || deviceType == 65540;
	}

	public boolean isMovie() {
		return deviceType == 131073 || deviceType == 131074 || deviceType == 131076;
	}

	public boolean isLensOut() {
		return lensOut;
	}
}
