package com.zennolor.avc.cng.view.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.zennolor.avc.cng.application.BaseActivity;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.view.cameraconnect.AccessPoint;
import com.zennolor.avc.cng.view.dialog.param.DialogParam;
import com.zennolor.avc.cng.view.dialog.type.DialogType;

import java.util.List;

/**
 * The connect screen's choice dialogs: access points, cameras, a password and the Wi-Fi settings.
 */
public final class ListDialogHelper {

	private ListDialogHelper() {
	}

	public static void showAccessPointList(Activity activity, BaseActivity screen, List<AccessPoint> accessPoints) {
		CharSequence[] items = new CharSequence[accessPoints == null ? 0 : accessPoints.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = accessPoints.get(i).getSsid();
		}
		DialogHelper.show(screen, DialogType.ON_AP_LIST, null, null, items);
	}

	public static void showCameraList(Activity activity, BaseActivity screen, List<CameraDevice> cameras) {
		CharSequence[] items = new CharSequence[cameras.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = cameras.get(i).name;
		}
		DialogHelper.show(screen, DialogType.ON_CAMERA_LIST, null, null, items);
	}

	/** Asks for the password of the access point; the dialog's field is R.id.wifiPassword. */
	public static void showPasswordInput(Activity activity, DialogType type, BaseActivity screen, AccessPoint accessPoint) {
		Bundle params = new Bundle();
		params.putString(DialogParam.MESSAGE_STRING.name(),
				screen.getString(type.messageId) + "\n" + (accessPoint == null ? "" : accessPoint.getSsid()));
		DialogHelper.show(screen, type, params);
	}

	/** Wi-Fi is off: offers to turn it on or to open the Wi-Fi settings. */
	public static void showWifiSettingSelect(Activity activity) {
		Bundle params = new Bundle();
		params.putString(DialogParam.MESSAGE_STRING.name(), activity.getString(R.string.msg_wifi_is_off));
		DialogHelper.show(activity, DialogType.ON_AP_LIST, params);
	}
}
