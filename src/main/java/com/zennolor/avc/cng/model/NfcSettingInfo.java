package com.zennolor.avc.cng.model;

import java.util.HashMap;

/**
 * The cameras touched by NFC, by MAC address.
 */
public class NfcSettingInfo {

	public HashMap<String, NfcSetting> nfcSettingList;
}
