package com.zennolor.avc.cng.view.setting;

import android.app.Activity;
import android.os.Bundle;

/**
 * The setting flow a screen has open, closed with the screen's result.
 */
public class SettingSession {

	public static final SettingSession current = new SettingSession();

	private Activity owner;

	public synchronized boolean isOpen(Activity activity) {
		return owner != null && owner == activity;
	}

	public synchronized void close(Bundle result) {
		owner = null;
	}
}
