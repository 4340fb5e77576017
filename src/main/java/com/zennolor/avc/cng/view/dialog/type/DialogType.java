/*
 * Gives each of the app's dialogs its fixed resources: a layout, a message string, up to three
 * button texts and whether it can be cancelled. The fields are final and set once per constant, so
 * callers read them straight off the constant, as showPasswordInput does with messageId. Each of
 * the four shorter constructors forwards to the six-argument one, which fills in what it leaves
 * out with 0 and false.
 */
package com.zennolor.avc.cng.view.dialog.type;

import com.zennolor.avc.cng.imageapp.R;

/**
 * The app's dialogs, each with its layout or message and the texts of its buttons (0 for none).
 * A cancelable dialog reports back and outside taps as its cancel button.
 */
public enum DialogType {
	ON_OPEN_CAMERA_FAILED(R.string.msg_camera_open_failed, R.string.cmn_btn_ok),
	/**
	 * The two-argument form with 0 as the button leaves this constant and ON_SEARCHING_AP with a
	 * message and no button at all.
	 */
	ON_PROGRESS(R.string.cmn_msg_just_a_moment, 0),
	ON_SEARCHING_AP(R.string.msg_now_searching_for_network, 0),
	/**
	 * Layout-only constants set nothing but layoutId; every text id stays 0 and cancelable stays
	 * false.
	 */
	ON_CONNECTING_AP(R.layout.dialog_connect_progress),
	ON_WAITING_AP_CONNECT(R.layout.dialog_connect_progress),
	ON_SEARCHING_CAMERA(R.layout.dialog_connect_progress),
	ON_CONNECTING_CAMERA(R.layout.dialog_connect_progress),
	PWDLESS_UNDER_RESEARCH2(R.layout.dialog_connect_progress),
	DmsReceiving(R.layout.dialog_message),
	/**
	 * showAccessPointList and showWifiSettingSelect both show this type, so the access point list
	 * and the Wi-Fi-off prompt get the same update, cancel and Wi-Fi setting buttons.
	 */
	ON_AP_LIST(R.string.msg_select_access_point, R.string.cmn_btn_update, R.string.cmn_btn_cancel, R.string.cmn_btn_wifi_setting),
	ON_CAMERA_LIST(R.string.msg_select_camera, 0, R.string.cmn_btn_cancel, 0),
	/**
	 * These two password constants are the only ones that set both a layout and a message;
	 * showPasswordInput reads messageId and adds a line break and the network's SSID.
	 */
	ON_INPUT_AP_PASSWORD(R.layout.dialog_password, R.string.msg_input_password, R.string.cmn_btn_ok, R.string.cmn_btn_cancel, 0, false),
	ON_RE_INPUT_AP_PASSWORD(R.layout.dialog_password, R.string.msg_reinput_password, R.string.cmn_btn_ok, R.string.cmn_btn_cancel, 0, false),
	ON_SYNC_ID_TO_CAMERA(R.string.msg_sync_id_to_camera, R.string.cmn_btn_yes, R.string.cmn_btn_no, 0),
	ON_SYNC_ID_FROM_CAMERA(R.string.msg_sync_id_from_camera, R.string.cmn_btn_yes, R.string.cmn_btn_no, 0),
	ON_NEED_LUMIX_LINK(R.string.msg_need_link_app, R.string.cmn_btn_ok),
	ON_WARN_LENS_OUT(R.string.msg_warn_lens_out, R.string.cmn_btn_liveview, R.string.cmn_btn_browser, 0),
	ON_WARN_LENS_OUT_MIRRORLESS(R.string.msg_warn_lens_out, R.string.cmn_btn_liveview, R.string.cmn_btn_browser, 0),
	ON_WIFI_OFF_START(R.string.msg_wifi_off_confirm, R.string.cmn_btn_ok, R.string.cmn_btn_cancel, 0),
	ON_WIFI_OFF_ERROR(R.string.msg_wifi_off_error, R.string.cmn_btn_ok),
	ON_POWER_OFF_ERROR(R.string.msg_power_off_error, R.string.cmn_btn_ok),
	ON_NO_CAMERA_FOUND(R.string.msg_no_camera_found, R.string.cmn_btn_ok),
	ON_DISCONNECT_BY_HIGH_TEMP_FINISH(R.string.msg_high_temperature_warning, R.string.cmn_btn_ok),
	/**
	 * Has no button texts at all; with cancelable true it is, together with ConnectCancel, one of
	 * only two constants that can be cancelled.
	 */
	ON_CONNECT_CAMERA_BUSY(R.string.msg_camera_busy, 0, 0, 0, true),
	ON_QR_CODE_HOME_MONITOR(R.string.msg_qr_home_monitor, R.string.cmn_btn_ok),
	ConnectCancel(R.string.msg_connect_cancel_confirm, R.string.cmn_btn_yes, R.string.cmn_btn_nfc_reset, 0, true),
	ConnectAPFailed(R.string.msg_connect_ap_failed, R.string.cmn_btn_ok),
	WifiConnectConfirm(R.string.msg_wifi_connect_confirm, R.string.cmn_btn_yes, R.string.cmn_btn_no, 0),
	WiFiFailed(R.string.msg_wifi_failed, R.string.cmn_btn_ok),
	WiFiReconnectFailed(R.string.msg_wifi_reconnect_failed, R.string.cmn_btn_ok),
	WiFiFailedAlreadyConnected(R.string.msg_already_connected, R.string.cmn_btn_ok),
	WiFiFailedAlreadyConnected_DSC(R.string.msg_already_connected_dsc, R.string.cmn_btn_ok),
	WiFiFailedNfcTimeout2(R.string.msg_nfc_timeout, R.string.cmn_btn_ok),
	UnsupportDevice(R.string.msg_unsupported_device, R.string.cmn_btn_ok),
	/**
	 * A messageId of 0 binds no message resource, so this constant, PWDLESS_REFUSED and
	 * PWDLESS_OTHER_REQUEST carry only their OK button here.
	 */
	PWDLESS_ERROR(0, R.string.cmn_btn_ok),
	PWDLESS_ERROR_TIMEOUT(R.string.msg_pwless_timeout, R.string.cmn_btn_ok),
	PWDLESS_REFUSED(0, R.string.cmn_btn_ok),
	PWDLESS_OTHER_REQUEST(0, R.string.cmn_btn_ok),
	NfcResetHistroy(R.string.msg_nfc_reset_history, R.string.cmn_btn_ok),
	NfcTouchFailed(R.string.msg_nfc_touch_failed, R.string.cmn_btn_ok),
	NfcTouchFailedNotPermitPowerOff(R.string.msg_nfc_not_permit_power_off, R.string.cmn_btn_ok),
	NfcTouchFailedNotPermitNfcUse2(R.string.msg_nfc_not_permit_use, R.string.cmn_btn_ok),
	NfcTouchFailedInvalidData(R.string.msg_nfc_invalid_data, R.string.cmn_btn_ok),
	NfcTouchFailedInvalidDevice(R.string.msg_nfc_invalid_device, R.string.cmn_btn_ok),
	NfcTouchFailedInvalidFunction(R.string.msg_nfc_invalid_function, R.string.cmn_btn_ok),
	NfcTouchFailedShareInvalidPicture(R.string.msg_nfc_share_invalid_picture, R.string.cmn_btn_ok),
	DMS_FILEUPLOADED_NOTIFY(R.string.msg_dms_file_uploaded, R.string.cmn_btn_ok),
	DMS_FILEUPLOADING_ERROR(R.string.msg_dms_uploading_error, R.string.cmn_btn_ok),
	DMS_CAMERACONTROL_BUSY(R.string.msg_dms_camera_busy, R.string.cmn_btn_ok);

	/**
	 * Resource ids, where 0 means the part is absent.
	 */
	public final int layoutId;
	public final int messageId;
	public final int positiveId;
	public final int negativeId;
	public final int neutralId;
	public final boolean cancelable;

	/**
	 * The only constructor that assigns the fields; every other constructor ends here.
	 */
	DialogType(int layoutId, int messageId, int positiveId, int negativeId, int neutralId, boolean cancelable) {
		this.layoutId = layoutId;
		this.messageId = messageId;
		this.positiveId = positiveId;
		this.negativeId = negativeId;
		this.neutralId = neutralId;
		this.cancelable = cancelable;
	}

	/**
	 * A message dialog with no layout whose cancelable flag is chosen by the constant.
	 */
	DialogType(int messageId, int positiveId, int negativeId, int neutralId, boolean cancelable) {
		this(0, messageId, positiveId, negativeId, neutralId, cancelable);
	}

	/**
	 * As above, but never cancelable: ON_CAMERA_LIST gives layout 0, its message, positive 0,
	 * negative cancel, neutral 0 and false.
	 */
	DialogType(int messageId, int positiveId, int negativeId, int neutralId) {
		this(0, messageId, positiveId, negativeId, neutralId, false);
	}

	/**
	 * A message with one positive button, no negative or neutral button, and not cancelable.
	 */
	DialogType(int messageId, int positiveId) {
		this(0, messageId, positiveId, 0, 0, false);
	}

	/**
	 * ON_CONNECTING_AP, for example, gets its layoutId with every other id 0 and cancelable false.
	 */
	DialogType(int layoutId) {
		this(layoutId, 0, 0, 0, 0, false);
	}
}
