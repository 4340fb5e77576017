/*
 * Runs the screen that connects the phone to a camera over Wi-Fi, by access-point list, QR code
 * scan or NFC touch, and then either returns a result to the caller or opens the next screen. A
 * ConnectManager does the network work and reports each stage through the ConnectCallbacks
 * listener. Its start callbacks show progress dialogs, and its finish callbacks pick the next
 * stage in the chain: Wi-Fi check, enable, access-point scan, access-point connect, camera search,
 * camera connect. The reconnect flag, read from the launching intent or from saved state, decides
 * at each end point whether handleResult fills resultExtras and finishes or navigateAfterConnect
 * opens another activity. The callbacks and the dialog button handlers share the autoRetry,
 * nfcConnecting and cameraSelectionDone flags, so the result of one stage changes how later stages
 * react.
 */
package com.zennolor.avc.cng.view.cameraconnect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.avc.cng.application.ApplicationUtil;
import com.zennolor.avc.cng.application.BaseActivity;
import com.zennolor.avc.cng.application.LumixLinkCallActivity;
import com.zennolor.avc.cng.application.analytics.EventTracker;
import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.model.NfcSetting;
import com.zennolor.avc.cng.model.NfcSettingInfo;
import com.zennolor.avc.cng.model.SyncIdInfo;
import com.zennolor.avc.cng.model.service.NfcService;
import com.zennolor.avc.cng.model.service.ServiceFactory;
import com.zennolor.avc.cng.model.service.WifiService;
import com.zennolor.avc.cng.model.version.CameraVersion;
import com.zennolor.avc.cng.util.AppLog;
import com.zennolor.avc.cng.util.CameraUtil;
import com.zennolor.avc.cng.util.IntentFactory;
import com.zennolor.avc.cng.view.common.ConnectManagerStore;
import com.zennolor.avc.cng.view.common.QrCodeReaderVisionActivity;
import com.zennolor.avc.cng.view.common.TouchShareCopyActivity;
import com.zennolor.avc.cng.view.dialog.DialogHelper;
import com.zennolor.avc.cng.view.dialog.ListDialogHelper;
import com.zennolor.avc.cng.view.dialog.listener.DialogCreatedListener;
import com.zennolor.avc.cng.view.dialog.param.DialogParam;
import com.zennolor.avc.cng.view.dialog.type.DialogType;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixActivity;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixGHActivity;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixGseriesActivity;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixMirrorlessActivity;
import com.zennolor.avc.cng.view.play.browser.MainBrowserActivity;
import com.zennolor.avc.cng.view.setting.EasyWiFiSettingActivity;
import com.zennolor.avc.cng.view.setting.SettingSession;
import com.zennolor.avc.cng.view.setting.SetupWearableSettingActivity;
import com.zennolor.avc.cng.view.setting.dms.DmsDialogResult;
import com.zennolor.avc.cng.view.wirelesstwincamera.WirelessTwinCameraActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * カメラ接続アクティビティ
 */
@SuppressLint("StringFormatMatches")
public class CameraConnectActivity extends BaseActivity {
	/**
	 * Integer division, computed once when the class loads, so any remainder is dropped. It is the
	 * interval passed to ConnectManager.searchCamera for ordinary searches; the search started
	 * straight from the access-point list passes 1 instead.
	 */
	private static final int retryInterval = 75 / DlnaWrapper.intervalDivisor;
	/** 接続進捗状況表示更新用タイマ */
	private Timer progressTimer = null;
	/** 現在の進捗状況出力ダイアログ状態 */
	private DialogType currentDialogState = null;
	/** 現在の進捗値（%） */
	private int progressValue;

	/** 呼び出し元へ結果を返して戻るモードかどうか */
	private boolean reconnect = true;
	/**
	 * Starts true, so the first automatic pass through check, scan, search and connect runs
	 * without asking the user. Most finish callbacks clear it on their first cancel or failure,
	 * and then either stop quietly or fall back to the manual flow, so only a second failure
	 * reaches the error dialogs. It is set back to true only when returning from the system Wi-Fi
	 * settings.
	 */
	private boolean autoRetry = true;
	/**
	 * Set when a ConnectManager was restored or the activity restarts, so that the next onStart
	 * does not begin a fresh Wi-Fi check over work already in progress; onStart clears it after
	 * one use.
	 */
	private boolean skipNextStart = false;
	/** 検索した取得済アクセスポイントのリスト Search and has already acquired list of access points */
	private List<AccessPoint> accessPoints;
	/** 選択された接続先アクセスポイント */
	private AccessPoint selectedAccessPoint;
	/** 検索済のカメラリスト Camera list that has already been searched */
	private List<CameraDevice> cameraList;
	/** ID同期の対象カメラ */
	private CameraDevice pendingCamera;
	/** 同期するID */
	private SyncIdInfo pendingSyncId;

	/**
	 * Created in onCreate or restored from ConnectManagerStore. finish releases it and sets it to
	 * null, which is why callbacks that may arrive late test it for null first.
	 */
	private ConnectManager connectManager;
	private ConnectManager.Listener connectCallbacks;

	/** NFC接続が有効かどうか */
	private boolean nfcEnabled = false;
	/** QRコード接続が有効かどうか Qr code connection is valid or not */
	private boolean qrCodeEnabled = true;
	/**
	 * Set only when the Wi-Fi check reports result 1. After that, a successful camera connection
	 * skips the sync-ID step in connectToCamera, and the progress dialogs show the plain search
	 * and connect messages.
	 */
	private boolean cameraSelectionDone = false;
	/** NFC初回タッチ待ち受け中かどうか */
	private boolean nfcFirstTouch = false;
	/** システム設定表示後かどうか Show system settings after that */
	private boolean waitingWifiSettings = false;
	/** NFC接続かどうか Have connected by Nfc */
	private boolean nfcConnecting = false;
	/**
	 * Captured by connectViaNfc. After a successful NFC connection these values overwrite the
	 * connected camera's mac, ssid and password and are saved through nfcController; nfcMac also
	 * names the history entry that result code 4 resets.
	 */
	private String nfcMac;
	private String nfcSsid;
	private String nfcPassword;
	/** NFC状態が確定しているかどうか */
	private boolean nfcChecked = false;
	/** 初回のアクティビティ開始かどうか */
	private boolean startedOnce = false;
	/** QR Code Reader actitiy is now running */
	private boolean qrScanRunning = false;
	/** パスワードレス接続のカメラ名 */
	private String passwordlessCameraName;
	/**
	 * When true at camera-connect completion, it is cleared together with autoRetry, so a failure
	 * is reported through the error dialogs instead of being dropped as an automatic attempt.
	 */
	private boolean pendingPasswordlessRetry = false;

	// 画面を構築する。Construct the screen.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialised ahead of super.onCreate, so the model registry already exists while the base
		// class runs its own setup.
		ModelRegistry.init(this);
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before any setContentView, and updateLayout on
		// the next line is the first call that sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		updateLayout();

		context = this;
		// The handler is created on the UI thread. Timer tasks, worker threads and connection
		// callbacks post UI work through it, and onDestroy sets it to null so that their null
		// checks skip posts made after teardown.
		handler = new Handler();

		connectCallbacks = new ConnectCallbacks();
		resultExtras = new Bundle();

		// Get ConnectManager
		connectManager = ConnectManagerStore.restore(context, handler, connectCallbacks);
		if (connectManager == null) {
			// The default is true, so a caller that leaves out the Reconnect extra gets the mode
			// that returns a result and finishes.
			reconnect = getIntent().getBooleanExtra("Reconnect", true);

			// create instance.
			connectManager = new ConnectManager(context, handler, connectCallbacks);
			// Installed here only for a fresh manager; setupDmsDialogs installs the same pair
			// again and also maps the camera-busy error.
			this.setDmsNotifyDialogs(DialogType.DMS_FILEUPLOADED_NOTIFY, DialogType.DMS_FILEUPLOADING_ERROR);
		} else {
			if(savedInstanceState != null){
				reconnect = savedInstanceState.getBoolean("Reconnect", true);
			}
			skipNextStart = true;
		}
	}

	// 通信状態を表示する。Display communication state.
	@Override
	protected void onStart() {
		super.onStart();

		registerActivity(getClass().getName(), (byte) 5, false);

		// The controller is reset on each start, and its first-touch mode is then restored from
		// this activity's flag, so the controller matches the layout that updateLayout chose.
		nfcController.reset();
		nfcController.setFirstTouch(nfcFirstTouch);

		// qrCodeEnabled is forced to true only on the very first start; later starts keep whatever
		// value the field already holds.
		if (startedOnce == false) {
			qrCodeEnabled = true;
			startedOnce = true;
		}

		// set string info
		TextView text = findViewById(R.id.textViewConnectType);
		if (text != null) {
			String str = getString(qrCodeEnabled 
					? R.string.cmn_msg_select_connect_mode_v2 : R.string.cmn_msg_select_connect_mode_v2_no_qr_code);
			// Locale.ITALIAN.toString() is "it". When the app's language resource matches it, the
			// text is drawn at 85% size through createScaledText. The same test appears in
			// updateLayout.
			if (getString(R.string.setup_language_code).equalsIgnoreCase(Locale.ITALIAN.toString()))
			{
				text.setText(createScaledText(str, 0.85f));
			}
			else
			{
				text.setText(str);
			}
		}
		View qrButton = findViewById(R.id.button_qr_code);
		if (qrButton != null) {
			qrButton.setVisibility(qrCodeEnabled 
					? View.VISIBLE : View.GONE);
		}

		// Consumed once: a restart or a restored manager suppresses exactly one automatic Wi-Fi
		// check.
		if (skipNextStart == true) {

			skipNextStart = false;

		} else {

			WifiService wm = ServiceFactory.getWifiService(context, handler, false);

			// 無線LAN接続されていれば
			if ((wm != null) && (wm.isConnected() == true)) {
				// 何もしない
			} else {
				// Runs only when Wi-Fi is not connected. Reconnect mode and ordinary launches
				// start the Wi-Fi check. A smart-app launch in navigation mode skips the check and
				// uses the NFC data carried by the intent.
				if (reconnect) {
					connectManager.startWifiCheck();
				} else {
					if (isSmartAppLaunch()) {
						handleSmartAppIntent();
					} else {
						connectManager.startWifiCheck();
					}
				}
			}
		}
	}

	// The tag the screen was first created with is read once the screen has started.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The launching intent goes to the NFC controller only on first creation, so a recreated
		// activity does not process the same tag a second time.
		if (savedInstanceState == null) {
			nfcController.handleIntent(getIntent());
		}
	}

	// Indicate activity.
	@Override
	protected void onResume() {
		super.onResume();

		if (reconnect) {

			if (SettingSession.current.isOpen(this)) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 完全に終了する。Exit from the complete.
	@Override
	protected void onDestroy() {

		// The timer is stopped first so its thread stops posting progress updates. The handler is
		// then set to null so that posts from late callbacks are skipped by their null checks.
		cancelProgressTimer();

		handler = null;

		super.onDestroy();
	}

	// 画面が完全に隠れてから復帰した場合。If the screen was restored from hidden completely.
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a hidden state, such as the QR reader or the system Wi-Fi settings, must
		// not trigger the automatic check in onStart; the settings return starts its own check in
		// onActivityResult.
		skipNextStart = true;
	}

	// 画面が完全に隠れた。The screen is hidden completely.
	@Override
	protected void onStop() {

		super.onStop();
	}

	// 情報を保存する。Stores information.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The manager is kept in a static store rather than the bundle so that onCreate of the
		// recreated activity can pick up the same live instance. finish stores null, so a normal
		// exit leaves nothing behind to restore.
		ConnectManagerStore.save(connectManager);

		if(outState != null){
			outState.putBoolean("Reconnect", reconnect);
		}
	}

	// 情報を元に戻す。Undo the information.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	
		super.onRestoreInstanceState(savedInstanceState);
	}

	// サブ画面が終了した結果を受け取る。Receive result from sub screen.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for any result, so the QR button can start the reader again.
		qrScanRunning = false;

		Bundle extras = null;
		if (null != data) {
			extras = data.getExtras();
		}

		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Request 1 is the QR reader started by OnQrCodeClick. Request 98 is the system Wi-Fi
		// settings opened by the neutral button of the access-point list.
		if (requestCode == 1) {
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			if (resultCode == Activity.RESULT_OK && extras != null) {
				// 読み取ったWiFi情報を取得する。Obtain the Wi-Fi information you read.
				String qrCode = extras.getString("QrKey");
				String ssid;
				String password;

				// The multi-line form is tried first. Its password comes from the PW line when
				// present, otherwise from the entry stored under the "PASS:" key, which can be
				// null.
				Hashtable<String, String> qr = parseQrCode(qrCode);
				if (qr != null && qr.containsKey("SSID")) {
					ssid = qr.get("SSID");
					password = qr.containsKey("PW") ? qr.get("PW") : qr.get("PASS:");
				} else {
					// Fallback single-line form: the password sits between index 5 and " SSID:",
					// and the SSID follows it. With " SSID:" at index 12, the password is
					// characters 5 to 11 and the SSID starts at 18; with " SSID:" before index 5
					// the password is empty.
					int ssidIndex = qrCode.indexOf(" SSID:");
					// Without an " SSID:" marker no connection is attempted. Data with "
					// DeviceID:" gets its own dialog; anything else shows the failure dialog that
					// matches the reconnect mode.
					if (ssidIndex < 0) {
						if (qrCode.indexOf(" DeviceID:") >= 0) {
							// Home Monitor QR data
							showAppDialog(DialogType.ON_QR_CODE_HOME_MONITOR, null);
							return;
						}
						if (reconnect) {
							showAppDialog(DialogType.WiFiReconnectFailed, null);
							return;
						}
						showAppDialog(DialogType.WiFiFailed, null);
						return;
					}
					password = qrCode.substring(Math.min(5, ssidIndex), ssidIndex);
					ssid = qrCode.substring(ssidIndex + " SSID:".length(), qrCode.length());
				}

				if (connectManager != null) {
					// connectDirect uses the scanned credentials without going through the
					// access-point list; its progress arrives through the usual ConnectCallbacks.
					connectManager.connectDirect(ssid, password);
				}
			}
		}
		else if (requestCode == 98) {
			waitingWifiSettings = true;
			connectManager.startWifiCheck();
		}
	}

	/**
	 * Lines up to and including the first empty line are the header, and the body follows it. For
	 * "MDL: X\nCRYPT: PLANE\n\nSSID: cam\nPW: 123", bodyIndex ends at 3 because the empty line is
	 * counted, and the result is MDL=X, CRYPT=PLANE, SSID=cam and PW=123. Returns null for null
	 * input, for input with no body, and on any exception.
	 */
	public Hashtable<String, String> parseQrCode(String qrCodeString) {
		Hashtable<String, String> qrValuePair;
		try {
			String[] stringArray = null;
			String mdl = "MV-1";
			String crypt = "PLANE";
			int bodyIndex = 0;

			if (qrCodeString == null)
				return null;

			stringArray = qrCodeString.split("\n");

			if (stringArray.length == 0)
				return null;

			for (String val : stringArray) {
				bodyIndex++;
				// The length checks keep substring in range. A line of exactly "MDL: " gives an
				// empty model; a line of "MDL:" without the space is not matched.
				if (val.indexOf("MDL: ") == 0 && val.length() > 4)
					mdl = val.substring(5);
				else if (val.indexOf("CRYPT: ") == 0 && val.length() > 6)
					crypt = val.substring(7);
				else if (val.length() == 0) {
					break;
				}
			}

			// No empty line, or an empty last line, leaves no body. A one-line string gives length
			// 1 and bodyIndex 1, so the result is null and the caller uses its single-line
			// fallback.
			if (stringArray.length <= bodyIndex)
				return null;

			qrValuePair = new Hashtable<String, String>();
			qrValuePair.put("MDL", mdl);
			qrValuePair.put("CRYPT", crypt);

			// In PLANE mode each body line is matched by its prefix. A later duplicate key
			// overwrites an earlier one, and lines with no known prefix are ignored. The password
			// from "PASS: " is stored under the key "PASS:", the same key onActivityResult reads.
			if (crypt.equalsIgnoreCase("PLANE")) {
				for (int valueIndex = bodyIndex; valueIndex < stringArray.length; valueIndex++) {
					if (stringArray[valueIndex].indexOf("SSID: ") == 0) {
						qrValuePair.put("SSID", stringArray[valueIndex].length() > 5 ? stringArray[valueIndex].substring(6) : "");
					} else if (stringArray[valueIndex].indexOf("PW: ") == 0) {
						qrValuePair.put("PW", stringArray[valueIndex].length() > 3 ? stringArray[valueIndex].substring(4) : "");
					} else if (stringArray[valueIndex].indexOf("PASS: ") == 0) {
						qrValuePair.put("PASS:", stringArray[valueIndex].length() > 5 ? stringArray[valueIndex].substring(6) : "");
					} else {
						if (stringArray[valueIndex].indexOf("DeviceID: ") == 0) {
							qrValuePair.put("DeviceID", stringArray[valueIndex].length() > 9 ? stringArray[valueIndex].substring(10) : "");
						}
					}
				}
			} else if (crypt.equalsIgnoreCase("BASE64") || crypt.equalsIgnoreCase("AES")) {
				// For BASE64 or AES only the first body line is kept, raw and undecoded, under
				// BODY. Any other CRYPT value returns just MDL and CRYPT, which has no SSID and so
				// leads to the single-line fallback.
				if (stringArray.length > bodyIndex) {
					qrValuePair.put("BODY", stringArray[bodyIndex]);
				}
			}

		} catch (Exception e) {
			// Any parsing exception is reported the same way as data that cannot be parsed: by
			// returning null.
			e.printStackTrace();
			return null;
		}

		return qrValuePair;
	}

	/**
	 * アクティビティを終了する。Terminate the activity.
	 */
	@Override
	public void finish() {

		// prepareFinish runs first, so in reconnect mode the setting session is closed with
		// resultExtras before NFC is disarmed and the manager is released.
		prepareFinish();
		
		// Reset Nfc Flag
		if(nfcController != null){
			nfcController.setFirstTouch(false);
			
			// NFCレシーバーを解除する。Release NFC receiver.
			nfcController.unregisterReceiver();

			nfcController.setSupportEnabled(false, false);
		}

		if(connectManager != null){
			connectManager.release();
			connectManager = null;
		}

		// Clearing the store means a later onCreate builds a fresh manager instead of restoring
		// the one just released.
		ConnectManagerStore.save(null);
		
		super.finish();
	}

	/**
	 *  コンフィグレーション変更イベント
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Rebuilds the content view for the new configuration; the visibility of each part is
		// worked out again from the current flags.
		updateLayout();
	}
	
	/**
	 * レイアウトを更新する。Update the layout.
	 */
	private void updateLayout() {
		// nfcFirstTouch chooses between two layouts. In the normal layout the NFC area is
		// INVISIBLE rather than GONE when NFC is off, so the layout keeps its space, while GONE
		// removes the QR button entirely.
		if (nfcFirstTouch == false) {
			setContentView(R.layout.activity_camera_connect);
			LinearLayout nfcTouchArea = findViewById(R.id.linearLayoutNfcTouch);
			if (nfcTouchArea != null) {
				nfcTouchArea.setVisibility(nfcEnabled == true 
						? View.VISIBLE : View.INVISIBLE);
			}
			View qrButton = findViewById(R.id.button_qr_code);
			if (qrButton != null) {
				qrButton.setVisibility(qrCodeEnabled == true 
						? View.VISIBLE : View.GONE);
			}

			TextView text = findViewById(R.id.textViewNfcTouch);
			if(text != null){
				String str = getString(R.string.msg_nfc_explain);
				if (getString(R.string.setup_language_code).equalsIgnoreCase(Locale.ITALIAN.toString())) {
					text.setText(createScaledText(str, 0.85f));
				}
				else {
					text.setText(str);
				}
			}

			text = findViewById(R.id.textViewConnectType);
			if (text != null) {
				String str = getString(qrCodeEnabled 
						? R.string.cmn_msg_select_connect_mode_v2 : R.string.cmn_msg_select_connect_mode_v2_no_qr_code);
				if (getString(R.string.setup_language_code).equalsIgnoreCase(Locale.ITALIAN.toString())) {
					text.setText(createScaledText(str, 0.85f));
				} else {
					text.setText(str);
				}
			}
		} else {
			setContentView(R.layout.activity_camera_connect_nfc_first_touch);
			TextView text = findViewById(R.id.textViewNfcTouch2);
			if(text != null){
				// The movie-display string is formatted into the v2 template, and the result is
				// placed on the line after the after-movie instruction.
				String movieChange = String.format(getString(R.string.msg_nfc_movie_work_v2), getString(R.string.msg_nfc__movie_display));
				String str = getString(R.string.msg_nfc_after_movie_work) + "\n" + movieChange;
				if (getString(R.string.setup_language_code).equalsIgnoreCase(Locale.ITALIAN.toString())) {
					text.setText(createScaledText(str, 0.85f));
				}
				else {
					text.setText(str);
				}
			}
		}
	}

	// ---------------- クラス内コールバック時動作を記載する -------------------

	/**
	 * 終了前の処理
	 */
	@Override
	protected void prepareFinish() {

		// 接続募集の場合だけ通常動作とする。 Only when the connection recruiting and normal operation.
		if (reconnect) {
			// Only reconnect mode closes the setting session with resultExtras and runs the base
			// finishing steps. Navigation mode skips both because it opens another screen instead
			// of returning.
			SettingSession.current.close(resultExtras);
			super.prepareFinish();
		}
	}

	/**
	 * 呼び出し元に戻る。
	 */
	private void finishWithResult(int requestType) {
		// Used when no connection details are needed; the empty strings are only read on the
		// navigation path.
		handleResult(requestType, "", "", "");
	}

	/**
	 * 接続終了時の処理を実行する。
	 */
	private void handleResult(int requestType, String mac, String ssid, String password) {
		if (reconnect) {
			// Reconnect mode records the outcome in resultExtras and then finishes. Code 0 sets
			// DeviceChangedKey to true; codes 1, 2 and 4 set it to false, and code 4 also clears
			// the NFC history for nfcMac. Codes 5 and 6 set the DMS browser flags, and any other
			// code, such as 10, just finishes. Navigation mode passes everything to
			// navigateAfterConnect instead.
			switch (requestType) {
			case 0:// connected
				resultExtras.putBoolean("DeviceChangedKey", true);
				break;
			case 1:// canceled
				resultExtras.putBoolean("DeviceChangedKey", false);
				break;
			case 2:// didn't connect
				resultExtras.putBoolean("DeviceChangedKey", false);
				break;
			case 4:// Reset Nfc total
				if (nfcController != null) {
					nfcController.resetHistory(nfcMac);
				}
				resultExtras.putBoolean("DeviceChangedKey", false);
				break;
			case 5:// DMS Finish
				resultExtras.putBoolean("DmsNewFileBrowser_Finish", true);
				break;
			case 6:// DMS Update
				resultExtras.putBoolean("DmsNewFileBrowser_Update", true);
				break;
			default:
				break;
			}
			finish();
		}
		else {
			navigateAfterConnect(requestType, mac, ssid, password);
		}
	}

	/**
	 * Returnキーの処理
	 */
	@Override
	public void onBackPressed() {

		// In reconnect mode Back finishes through finish and prepareFinish. In navigation mode it
		// counts as cancel code 1, which opens the browser.
		if (reconnect) {
			super.onBackPressed();
		}
		else {
			navigateAfterConnect(1, "", "", "");
		}
	}

	/**
	 * NFC待受ボタン押下
	 */
	public void OnNfcClick(View view) {
	}

	/**
	 * 無線LAN設定ボタン押下
	 */
	public void OnWifiClick(View view) {
		if(connectManager != null){
			
			// Hands control to the manager's Wi-Fi connect step, the same call the access-point
			// dialogs make; its results come back through ConnectCallbacks.
			connectManager.startWifiConnect(false);
		}
	}

	/**
	 * QRコードボタン押下
	 */
	public void OnQrCodeClick(View view) {
		// The flag blocks a second reader launch from repeated taps until onActivityResult clears
		// it.
		if (qrScanRunning) {
			AppLog.debug("QRButton", "Running......");
		}
		else {
			qrScanRunning = true;
	
			if (CameraUtil.isCameraAvailable()) {
				// Request code 1 is the value onActivityResult tests to recognise a QR result.
				startActivityForResult(new Intent(this, QrCodeReaderVisionActivity.class), 1);
			} else {
				showAppDialog(DialogType.ON_OPEN_CAMERA_FAILED, null);
			}
		}
	}

	/**
	 * 接続解除ボタン押下
	 */
	public void OnDisconnectClick(View view) {
		showAppDialog(DialogType.ON_WIFI_OFF_START, null);
	}
	
	/**
	 * キャンセルボタン押下
	 */
	public void OnCancelClick(View v) {
		onBackPressed();
	}

	/**
	 * DMS関連のダイアログを設定する
	 */
	@Override
	protected void setupDmsDialogs() {
		// DMSファイルアップロード完了通知
		this.setDmsNotifyDialogs(DialogType.DMS_FILEUPLOADED_NOTIFY, DialogType.DMS_FILEUPLOADING_ERROR);
		// DMS error 302 is mapped to the camera-busy dialog for this screen.
		this.setDmsErrorDialog(302, DialogType.DMS_CAMERACONTROL_BUSY);
	}

	/**
	 * DMSイベントを処理する
	 * 
	 * @param id
	 *           イベントID
	 * @return 処理結果
	 */
	@Override
	protected Object onDmsEvent(int id) {
		Object result = null;
		
		// Event 1 shows the receiving dialog and sets its text once the dialog exists. Event 2
		// closes it and returns a DmsDialogResult, the only non-null return. Event 3 finishes with
		// code 5. Event 4 flags a browser update only in reconnect mode. Event 10 flags the busy
		// dialog for the caller and finishes.
		switch (id) {
			// DMS ファイルアップロード中表示
			case 1:
				DialogHelper.show(this, DialogType.DmsReceiving, null,
						new DialogCreatedListener() {
					@Override
					public void onCreated() {
						DialogHelper.setTextResource(CameraConnectActivity.this, DialogType.DmsReceiving,
								R.id.text, R.string.cmn_msg_now_recieve_images_from_camera);
					}
				});
				break;
			case 2:
				closeDialog();
				result = new DmsDialogResult();
				break;

			case 3:
				finishWithResult(5);
				break;

			case 4:
				if(reconnect)
					resultExtras.putBoolean("DmsNewFileBrowser_Update", true);
				break;
				
			case 10:
				resultExtras.putBoolean("IsShowSubscribeBusyDialog", true);
				finish();
				break;

			default:
				break;
		}
		
		return result;
	}

	// ---------------- コールバック処理 ---------------------
	
	@Override
	protected NfcService.INfcResultListener createNfcResultListener() {
		// The base class gets this listener for tag results. Each failure callback shows its own
		// dialog, and most of those dialogs route their positive button back through onNfcFailed.
		return new NfcService.INfcResultListener() {
			
			// A tag read with success starts the connection at once with the credentials from the
			// tag.
			@Override
			public void OnSuccess(String mac, String ssid, String password, boolean isAccessPoint, long startTime, long connectTime, long captureTime) {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnSuccess()");
				// Connect WiFi
				connectViaNfc(mac, ssid, password, isAccessPoint);
			}
			
			@Override
			public void OnFailedNotPermitMovie() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedNotPermitMovie()");
				CameraConnectActivity.this.showAppDialog(DialogType.NfcTouchFailed, null);
			}

			@Override
			public void OnFailedNotPermitNfcUse() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedNotPermitNfcUse()");
				CameraConnectActivity.this.showAppDialog(DialogType.NfcTouchFailedNotPermitNfcUse2, null);
			}

			@Override
			public void OnFailedInvalidData() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedInvalidData()");
				CameraConnectActivity.this.showAppDialog(DialogType.NfcTouchFailedInvalidData, null);
			}

			@Override
			public void OnFailedInvalidDevice() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedInvalidDevice()");
				CameraConnectActivity.this.showAppDialog(DialogType.NfcTouchFailedInvalidDevice, null);
			}

			@Override
			public void OnFailedShareInvalidPicture() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedShareInvalidPicture()");
				CameraConnectActivity.this.showAppDialog(DialogType.NfcTouchFailedShareInvalidPicture, null);
			}

			@Override
			public void OnFailed() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailed()");
				onNfcFailed();
			}
			
			@Override
			public void OnTagDetected() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnTagDetected()");
			}
			
			@Override
			public void OnEnableNfc(boolean enabled) {
				AppLog.debug("CameraConnectActivity", String.format("INfcResultListener-OnEnableNfc(%b)", enabled));
				// The flags are written directly, and setting nfcChecked releases any thread
				// polling in waitForNfcCheck. The view change is posted to the handler because it
				// must run on the UI thread.
				nfcEnabled = enabled;
				nfcChecked = true;

				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							LinearLayout nfcTouchArea = findViewById(R.id.linearLayoutNfcTouch);
							if (nfcTouchArea != null) {
								nfcTouchArea.setVisibility(nfcEnabled == true ? View.VISIBLE : View.INVISIBLE);
							}
						}
					});
				}
			}
			
			@Override
			public void OnFinishFirstOneTouch(long time) {
				// NFCタッチ直後の処理
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFinishFirstOneTouch()");

				// The first touch has finished: the event is logged, and the screen switches to
				// the first-touch layout with the support listener armed.
				EventTracker.getInstance().sendEvent(CameraConnectActivity.this, "NFC Connect");
				startNfcFirstTouch();
			}
			
			@Override
			public void OnFailedFirstTwoTouch() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedFirstTwoTouch()");
				// The dialog depends on the mode, but the positive button of both finishes with
				// cancel code 1.
				if (reconnect == true) {
					CameraConnectActivity.this.showAppDialog(DialogType.WiFiReconnectFailed, null);
				} else {
					CameraConnectActivity.this.showAppDialog(DialogType.WiFiFailed, null);
				}
			}
			
			@Override
			public void OnTouchedOtherMovie() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnTouchedOtherMovie()");
				// Support is switched off before the touch wait restarts, so the touch from the
				// other movie is not acted on.
				nfcController.setSupportEnabled(false, false);
				nfcController.restartTouch();
			}
			
			@Override
			public void OnWaitDlgStart() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnWaitDlgStart()");
			}

			@Override
			public void OnWaitDlgEnd() {
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnWaitDlgEnd()");
				// 処理なし
			}
			
			// Touch Share callback
			@Override
			public void OnShareSuccess(String aFullSsid, String aPassword) {
				AppLog.event(2101251, "");
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnShareSuccess()");
				// Touch Share either stores the credentials for the caller or opens the copy
				// screen; startTouchShare decides which by the reconnect mode.
				startTouchShare(aFullSsid, aPassword);
			}

			// Geotag callback
			@Override
			public void OnFailedNotSupportedGeotag() {
				AppLog.event(2101252, "");
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnFailedNotSupportedGeotag()");
			}

			// Geotag callback
			@Override
			public void OnGeotagSuccess() {
				AppLog.event(2101252, "");
				AppLog.debug("CameraConnectActivity", "INfcResultListener-OnGeotagSuccess()");
			}
			
			// Geotag callback
			@Override
			public void OnGeotagError(byte aType) {
				AppLog.event(2101252, "");
			}

			// Geotag callback
			@Override
			public void OnGeotagFinish() {
				AppLog.event(2101252, "");
			}
		};		
	}
	
	// ---------------- Dialog関連処理 ---------------------
	
	/**
	 * アクセスポイント選択ダイアログを表示する。
	 */
	private void showCameraList() {
		
		// The manager is asked for the list only when nothing is cached yet;
		// OnFinishUpdateAccessPointList replaces the cache whenever it receives a non-null list.
		if(accessPoints == null) {
			accessPoints = connectManager.getAccessPointList();
		}

		ListDialogHelper.showAccessPointList(this, this, accessPoints);
	}

	/**
	 * NFC処理失敗
	 */
	private void onNfcFailed() {
		// Support is switched off on every NFC failure. The layout returns to the normal screen
		// only if the first-touch wait was active.
		nfcController.setSupportEnabled(false, false);

		if (nfcController.isFirstTouch()) {
			nfcFirstTouch = false;
			updateLayout();
		}
	}
	
	/**
	 * NFC待ち受け開始
	 */
	private void startNfcFirstTouch() {

		// When the camera is confirmed, its stored ssid and password go straight to connectDirect,
		// skipping the access-point list.
		setNfcSupportListener(new BaseActivity.INfcSupportListener() {
			@Override
			public void OnSuccess(CameraDevice camera) {
				AppLog.debug("CameraConnectActivity", "INfcSupportListener-OnSuccess()");
				// Connect WiFi
				connectManager.connectDirect(camera.ssid, camera.password);
			}
			
			@Override
			public void OnFailed() {
				AppLog.debug("CameraConnectActivity", "INfcSupportListener-OnFailed()");
			}
		});
		
		// Set NFC flag for first touch
		nfcController.setFirstTouch(true);
		// The flag is set before updateLayout so that the first-touch layout is the one inflated.
		// The start time is recorded afterwards for the controller.
		nfcFirstTouch = true;
		updateLayout();

		nfcController.setStartTime(System.currentTimeMillis());
	}

	/**
	 * NFCで取得した情報で無線LAN接続を開始する。
	 */
	private void connectViaNfc(String mac, String ssid, String password, boolean isAccessPoint) {
		// Tag data that arrives while a connection is under way is logged and ignored.
		// nfcConnecting is set only here and is not cleared anywhere in this class, so the rest of
		// this activity's life treats the flow as NFC.
		if(nfcConnecting){
			AppLog.debug("CameraConnectActivity", "(NFC)now connecting...");
		} else {
			EventTracker.getInstance().sendEvent(context, "Connect Dest NFC");

			nfcConnecting = true;
			nfcMac = mac;
			nfcSsid = ssid;
			nfcPassword = password;

			// Tag data marked as an access point connects to that network directly. Otherwise the
			// camera is searched for with 3, retryInterval and the ssid from the tag.
			if(isAccessPoint){
				connectManager.connectDirect(ssid, password);
			}else{
				
				if(nfcConnecting){
					connectManager.searchCamera(nfcConnecting, 3, retryInterval, nfcSsid);
				}else{
					connectManager.searchCamera(nfcConnecting, retryInterval);
				}
				
			}
		}
	}

	/**
	 * Decides whether a sync-ID exchange must come first. If the camera is already logged in, it
	 * proceeds. If local has id "abc" and the camera has none, it asks to send "abc". If local has
	 * none and the camera has "xyz", it asks to receive it. In every other case, including both
	 * sides empty, it proceeds. The camera and id are kept in pendingCamera and pendingSyncId for
	 * the dialog buttons.
	 */
	private void connectToCamera(CameraDevice aCamera){
		if(connectManager == null)
			return;

		if(connectManager.isSyncIdSupported()){

			SyncIdInfo remote = connectManager.getCameraSyncId(aCamera);
			SyncIdInfo local = connectManager.getLocalSyncId();

			if(remote != null && remote.isLoggedIn()){
				// already logged in
			}else if(local != null && local.getId().length() > 0 && (remote == null || remote.getId().length() <= 0)){
				// send sync id to camera
				pendingCamera = aCamera;
				pendingSyncId = local;
				showAppDialog(DialogType.ON_SYNC_ID_TO_CAMERA, null);
				return;
			}else if((local == null || local.getId().length() <= 0) && remote != null && remote.getId().length() > 0){
				// get sync id from camera
				pendingCamera = aCamera;
				pendingSyncId = remote;
				showAppDialog(DialogType.ON_SYNC_ID_FROM_CAMERA, null);
				return;
			}
		}

		// The result goes out with the camera's own credentials, which in reconnect mode only
		// matter for the result code.
		handleResult(0, aCamera.mac, aCamera.ssid, aCamera.password);
	}
	
	
	/**
	 * 接続完了後の画面へ遷移する。Transition to the screen after connection is complete.
	 * @param resultCode
	 * @param mac
	 * @param ssid
	 * @param password
	 */
	private void navigateAfterConnect(int resultCode, String mac, String ssid, String password){
		// Reset Nfc Flag
		if(nfcController != null){
			// NFC is disarmed first for every result code, because this screen is about to be
			// replaced.
			nfcController.setFirstTouch(false);
			
			// NFCレシーバーを解除する。Cancel the NFC receiver.
			nfcController.unregisterReceiver();

			nfcController.setSupportEnabled(false, false);
		}
		
		// Connection complete
		switch (resultCode) {
		// success
		case 0:
			// Without a handler, meaning the activity was already destroyed, success does nothing.
			if (handler == null) break;

			// 接続中のカメラ情報を取得する。
			final CameraDevice aCamera = ModelRegistry.getCameraHolder().getCurrentCamera();

			// The mode is read before posting so that the runnable uses the value from connect
			// time; only the movie branch uses it.
			final int cameraMode = connectManager.getCameraMode(aCamera);

			handler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent;
					// For a DSC camera, a link reconnect clears the current camera and opens the
					// link screen, or shows a dialog and stays if that app is not installed.
					// Otherwise the live-view requirement, the entry activity and the lens state
					// pick the destination.
					if (aCamera != null && aCamera.isDsc()) {
						if (ModelRegistry.getLumixLinkManager().isLinkReconnect(aCamera)) {

							ModelRegistry.getCameraHolder().setCurrentCamera(null);
							if (ApplicationUtil.isLumixLinkInstalled(context)) {
								intent = new Intent(context, LumixLinkCallActivity.class);
							} else {
								showAppDialog(DialogType.ON_NEED_LUMIX_LINK, null);
								return;
							}
						
						} else if (aCamera.deviceType == 65540) {
							// A null entry activity is turned into "" so the equals tests below
							// cannot throw. GeoTagActivity and FuncTabAppListActivity both lead to
							// GuidanceMenuActivity.
							String entryActivity = ApplicationUtil.getEntryActivity(getApplication().getApplicationContext());
							if (entryActivity == null) entryActivity = "";
							if (connectManager.isLiveViewRequested()) {
								if (CameraVersion.supportsVersion(aCamera, "1.1")) {
									intent = new Intent(getApplication(), LiveViewLumixGseriesActivity.class);
								} else if (CameraVersion.supportsExtendedVersion(aCamera, "1.3")) {
									intent = new Intent(getApplication(), LiveViewLumixGHActivity.class);
								} else {
									intent = new Intent(getApplication(), LiveViewLumixMirrorlessActivity.class);
								}
							} else if (entryActivity.equals("GeoTagActivity")) {
								intent = new Intent(getApplication(), GuidanceMenuActivity.class);
							} else if (entryActivity.equals("MainBrowserActivity")) {
								intent = new Intent(getApplication(), MainBrowserActivity.class);
							} else if (entryActivity.equals("FuncTabAppListActivity")) {
								intent = new Intent(getApplication(), GuidanceMenuActivity.class);
							} else {
								SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
								// The warning preference defaults to true. The dialog appears only
								// when the preference is on and the lens is out; its positive
								// button goes on to live view and its negative button goes to the
								// browser.
								boolean warnLensOut = sharedPref.getBoolean("menu_item_id_warn_lens_out", true);
								boolean isLensOut = aCamera.isLensOut();

								if(warnLensOut && isLensOut){
									showAppDialog(DialogType.ON_WARN_LENS_OUT_MIRRORLESS, null);
									return;
								}else{
									if (CameraVersion.supportsVersion(aCamera, "1.1")) {
										intent = new Intent(getApplication(), LiveViewLumixGseriesActivity.class);
									} else if (CameraVersion.supportsExtendedVersion(aCamera, "1.3")) {
										intent = new Intent(getApplication(), LiveViewLumixGHActivity.class);
									} else {
										intent = new Intent(getApplication(), LiveViewLumixMirrorlessActivity.class);
									}
								}
							}
						} else {
							String entryActivity = ApplicationUtil.getEntryActivity(getApplication().getApplicationContext());
							if (entryActivity == null) entryActivity = "";
							if (connectManager.isLiveViewRequested()) {
								intent = new Intent(getApplication(), ApplicationUtil.getLiveViewClass(aCamera));
							} else if (entryActivity.equals("GeoTagActivity")) {
								intent = new Intent(getApplication(), GuidanceMenuActivity.class);
							} else if (entryActivity.equals("MainBrowserActivity")) {
								intent = new Intent(getApplication(), MainBrowserActivity.class);
							} else if (entryActivity.equals("FuncTabAppListActivity")) {
								intent = new Intent(getApplication(), GuidanceMenuActivity.class);
							} else {
								// This DSC branch warns whenever the lens is out and does not
								// consult the preference.
								if (aCamera.isLensOut()) {
									showAppDialog(DialogType.ON_WARN_LENS_OUT, null);
									return;
								} else {
									intent = new Intent(getApplication(), ApplicationUtil.getLiveViewClass(aCamera));
								}
							}
						}
					} else if (aCamera != null && aCamera.isMovie()) {
						// Five playback preferences are reset, each with its own commit, before
						// the destination for a movie camera is chosen.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

						SharedPreferences.Editor pref;
						pref = prefs.edit();
						pref.putBoolean("play_format_change", false);
						pref.commit();

						pref = prefs.edit();
						pref.putBoolean("play_folder_change", false);
						pref.commit();
						
						pref = prefs.edit();
						pref.putString("current_play_format", null);
						pref.commit();
						
						pref = prefs.edit();
						pref.putInt("current_play_folder", 0);
						pref.commit();
						
						pref = prefs.edit();
						pref.putBoolean("play_mode_first", false);
						pref.commit();					

						// The first matching branch wins. For example, device type 131074 with
						// version 1.3 support and easy Wi-Fi enabled goes to
						// EasyWiFiSettingActivity before the unconfigured-wearable test is
						// reached. The cameraMode branches apply only when no device-type branch
						// matched.
						if (    (aCamera.deviceType == 131074)
							&& (CameraVersion.supportsVersion(aCamera, "1.3")|| CameraVersion.supportsVersion(aCamera, "1.6"))
								&& aCamera.modeInfo.isEasyWifiEnabled()) {

							intent = new Intent(getApplication(), EasyWiFiSettingActivity.class);

						} else if ((aCamera.deviceType == 131074)
							&& (CameraVersion.supportsVersion(aCamera, "1.3")
								|| CameraVersion.supportsVersion(aCamera, "1.6"))
							&& aCamera.modeInfo.isEasyWifiNoUstream()) {

							intent = new Intent(getApplication(), EasyWiFiSettingActivity.class);
							intent.putExtra("EasyWiFiNoUstream", true);
						} else if ((aCamera.deviceType == 131076)
							&& CameraVersion.supportsVersion(aCamera, "1.4") && aCamera.modeInfo.isEasyWifiEnabled()) {

							intent = new Intent(getApplication(), EasyWiFiSettingActivity.class);

							// Wireless Twin Camera
						} else if ((aCamera.deviceType == 131073)
							&& (aCamera.modeInfo.isTwinCamera())) {
							
							intent = new Intent(getApplication(), WirelessTwinCameraActivity.class);

							// Wearable Camera
						} else if ((aCamera.deviceType == 131074)
							&& (!aCamera.isConfigured)) {	// Not configured
							
							intent = new Intent(getApplication(), SetupWearableSettingActivity.class);
							
							if(!aCamera.isConfigured) {
								intent.putExtra("SETUP_WEARABLE_SETTING_DATETIME", true);
								intent.putExtra("SETUP_WEARABLE_SETTING_CAMERA", true);
								// Date/time and camera setup are always requested. Home network
								// and live stream are added only for cameras without version 1.6
								// support and without Home Monitor support.
								if ( 	!CameraVersion.supportsVersion(aCamera, "1.6")
									&& 	!aCamera.isHomeMonitorSupported				// Not supported Home Monitor
									) {
									intent.putExtra("SETUP_WEARABLE_SETTING_HOMENETWORK", true);
									intent.putExtra("SETUP_WEARABLE_SETTING_LIVESTREAM", true);
								}
							}
							// Playback mode requests smart operation. Otherwise, cameras with
							// version 1.6 support get picture or movie live view according to the
							// mode id, and older ones get the generic live flag.
							if (aCamera.modeInfo.modeId.equalsIgnoreCase("mode_id_playback")) {
							 intent.putExtra("SETUP_WEARABLE_SMARTOPERATION", true);
							} else {
								if (CameraVersion.supportsVersion(aCamera, "1.6")) {
									if (aCamera.modeInfo.modeId.equalsIgnoreCase("mode_id_picture_rec")) {
										intent.putExtra("SETUP_WEARABLE_LIVE_PICTURE", true);
									}
									else {
										intent.putExtra("SETUP_WEARABLE_LIVE_MOVIE", true);
									}
								}
								else {
									intent.putExtra("SETUP_WEARABLE_LIVE", true);
								}
							}

						} else if (cameraMode == 2) {
							intent = IntentFactory.createUploadIntent(context, aCamera);
						} else if (cameraMode == 1) {
							intent = IntentFactory.createRemoteIntent(context, aCamera);
						} else if (cameraMode == 0) {
							if (aCamera.modeInfo != null && aCamera.modeInfo.isEasyWifiEnabled()) {
								intent = new Intent(getApplication(), EasyWiFiSettingActivity.class);
							} else if (aCamera.modeInfo != null && aCamera.modeInfo.isEasyWifiNoUstream()) {
								intent = new Intent(getApplication(), EasyWiFiSettingActivity.class);
								intent.putExtra("EasyWiFiNoUstream", true);
							} else {
								intent = new Intent(getApplication(), MainBrowserActivity.class);
								intent.putExtra("StartWithCameraSetting", true);
							}
						} else {
							intent = new Intent(getApplication(), MainBrowserActivity.class);
						}
					} else {
						intent = new Intent(getApplication(), MainBrowserActivity.class);
					}

					// If starting the chosen screen throws, the browser is started instead. An
					// exception from that second start is not caught here.
					try{
						startActivity(intent);
						finish();
					}
					catch(Exception e){
						// 遷移に失敗した場合は再生画面へ遷移する
						intent = new Intent(getApplication(), MainBrowserActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
			break;

			// 接続失敗時
		case 1:
		// Codes 1, 2 and 5 all open the browser; code 4 does the same after clearing the NFC
		// history.
		case 2:
		case 5:
			// ブラウザを開く。Open navigator.
			startActivity(new Intent(getApplication(), MainBrowserActivity.class));
			finish();
			break;
			// NFCユニーク判定（完全初期化）
		case 4:
			if (nfcController != null) {
				// NFC履歴の初期化
				nfcController.resetHistory(nfcMac);
			}
			startActivity(new Intent(getApplication(), MainBrowserActivity.class));
			finish();
			break;
			
		// Touch Share shared information
		case 10: {
			Intent intent = new Intent(getApplication(), TouchShareCopyActivity.class);

			// The SSID and password extras are added only when both are non-null, so the copy
			// screen may open without them.
			if (ssid != null && password != null) {
				intent.putExtra("SSID", ssid);
				intent.putExtra("Password", password);
			}
			
			startActivity(intent);
			finish();
			break;
		}

		// Any other code leaves this screen open.
		default:
			break;
		}
	}

	/**
	 * 指定の画面へ遷移する。失敗した場合はメイン画面へ遷移する。
	 */
	private void startActivityOrDefault(Class<?> target) {
		// Tries the target screen first and falls back to the browser. If the fallback also
		// throws, the exception is swallowed and this activity stays open.
		boolean success = true;
		try {
			startActivity(new Intent(context, target));
			finish();
		} catch (Exception e) {
			success = false;
		}

		// もし飛ばせなかったらメインに飛ばす
		if (success == false) {
			try {
				startActivity(new Intent(context, MainBrowserActivity.class));
				finish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * スマートアプリからNFC連携起動かどうかを確認する
	 */
	private boolean isSmartAppLaunch() {
		// The extra defaults to false, so only an intent that sets it takes the smart-app path in
		// onStart.
		return getIntent().getBooleanExtra("SmartApp", false);
	}

	/**
	 * スマートアプリからの起動を処理する
	 */
	private void handleSmartAppIntent() {
		// Saved credentials are looked up under keys that end with the camera mac; for mac "AA",
		// the ssid key is "ImageApp.Nfc.ConnectSsid.AA". If either value is missing, the NFC
		// setting entry is created or corrected and the first-touch wait starts. Otherwise
		// connectViaNfc runs with the intent's ssid and the saved password.
		Intent intent = getIntent();

		if (intent.getBooleanExtra("SmartApp", false) == true) {
			boolean firstTouchNeeded = false;

			String mac = intent.getStringExtra("NfcCameraMac");
			String ssid = intent.getStringExtra("NfcCameraSsid");
			boolean isAccessPoint = intent.getBooleanExtra("NfcCameraApflg", false);

			// 接続情報を取得する
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String ssidKey = String.format("%s.%s", "ImageApp.Nfc.ConnectSsid", mac);
			String passwordKey = String.format("%s.%s", "ImageApp.Nfc.ConnectPassword", mac);
			String localSsid = pref.getString(ssidKey, "");
			String password = pref.getString(passwordKey, "");

			NfcSettingInfo settingInfo = ModelRegistry.getNfcSettingInfo();
			if ((localSsid.equals("")) || (password.equals(""))) {
				if (settingInfo.nfcSettingList != null && settingInfo.nfcSettingList.containsKey(mac)) {
					// 設定情報が食い違っている場合は更新する
					NfcSetting setting = settingInfo.nfcSettingList.get(mac);
					// When the saved entry's ssid or access-point flag differs from the intent,
					// the same object is taken out, updated and put back under the mac.
					if (ssid.equals(setting.ssid) == false || setting.isAccessPoint != isAccessPoint) {
						settingInfo.nfcSettingList.remove(mac);
						setting.ssid = ssid;
						setting.isAccessPoint = isAccessPoint;
						settingInfo.nfcSettingList.put(mac, setting);
					}
				} else {
					NfcSetting setting = new NfcSetting(ssid, isAccessPoint, 1);
					// The map is created on demand, so the put below works even when no settings
					// have been loaded.
					if(settingInfo.nfcSettingList == null)settingInfo.nfcSettingList = new HashMap<String,NfcSetting>();
					settingInfo.nfcSettingList.put(mac, setting);
				}
				if (settingInfo.nfcSettingList == null) {
					AppLog.verbose("SmartApp", "NfcSettingList == null");
				}
				firstTouchNeeded = true;
			}

			if(firstTouchNeeded){
				startNfcFirstTouch();
			}else{
				// 履歴にある場合は接続する
				connectViaNfc(mac, ssid, password, isAccessPoint);
			}
		}
	}

	/**
	 * Touch Share NFC連携起動
	 */
	private void startTouchShare(String aFullSsid, String aPassword) {
		// In reconnect mode the caller is told to move to Touch Share, and the SSID and password
		// are stored in the default shared preferences before finishing. In navigation mode code
		// 10 opens the copy screen directly.
		if(reconnect) {
			resultExtras.putBoolean("DeviceChangedKey", false);
			resultExtras.putString("MoveToOtherKey", "TouchShare");

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			pref.edit().putString("TouchShare_SSID", aFullSsid).commit();
			pref.edit().putString("TouchShare_PASSWORD", aPassword).commit();
			
			finish();
		} else {
			handleResult(10, null, aFullSsid, aPassword);
		}
	}

	/**
	 * NFC連携が有効かどうかの状態を待つ
	 * @return NFC連携が有効ならtrue
	 */
	private boolean waitForNfcCheck() {
		// Blocks the calling thread for up to 50 × 200 ms = 10 s while polling nfcChecked, which
		// OnEnableNfc sets. An interrupt is logged and polling continues. Returns nfcEnabled,
		// which stays false if the check never arrives.
		if (nfcChecked == false) {
			DialogHelper.show(this, DialogType.ON_PROGRESS, null);
			for (int idx = 0; idx < 50; idx++) {
				AppLog.debug("CameraConnectActivity", String.format("NFC checked(%b)(%d)", nfcChecked, idx));
				if (nfcChecked == true) break;
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			closeDialog();
		}
		return nfcEnabled;
	}

	/**
	 * 接続状態に応じた進捗状況ダイアログを表示する
	 * @param id
	 */
	private void showConnectState(final DialogType id) {
		// Defaults: connect image, step 3, start 80, limit 60. Access-point connect uses step 6
		// from 0 up to 60; waiting for the access point uses step 2 from 0. Camera search and
		// passwordless wait use step 3 from 60 up to 80. Camera connect uses step 4 from 80 up to
		// 100. Any other type gets zeros, no image and no cancel action.
		int imageResId = R.drawable.cmn_camera_connect;
		int offset = 3;
		int progressStart = 80;
		int maxProgress = 60;
		String messageText = null;
		Runnable onCancel = null;
		if(id == DialogType.ON_CONNECTING_AP){
			offset = 6;
			messageText = getString(R.string.msg_now_connecting_to_network) + "\n" + getString(R.string.cmn_msg_wifi_connect_longtime);
			imageResId = R.drawable.cmn_wifi_connect;
			onCancel = new Runnable() {
				@Override
				public void run() {
					
					// During NFC, cancel opens a confirmation dialog instead of stopping at once.
					// Its positive button finishes with code 1, and its negative button offers to
					// reset the NFC history.
					if (nfcConnecting == true) {
						DialogHelper.show(CameraConnectActivity.this, DialogType.ConnectCancel, null);
					} else {
						if (connectManager != null) {
							connectManager.cancelConnectAccessPoint();
						}
					}
				}
			};
			progressStart = 0;
		}else if(id == DialogType.ON_WAITING_AP_CONNECT){
			offset = 2;
			messageText = getString(R.string.msg_now_connecting_to_network) + "\n" + getString(R.string.cmn_msg_wifi_connect_longtime);
			imageResId = R.drawable.cmn_wifi_connect;
			onCancel = new Runnable() {
				@Override
				public void run() {
					if (connectManager != null) {
						connectManager.cancelWaitApConnect();

					}
				}
			};
			progressStart = 0;
		}else if(id == DialogType.ON_SEARCHING_CAMERA){
			
			messageText = null;
			// The plain search text is shown for NFC, for the first automatic pass, or when the
			// link manager is not waiting for an image; otherwise the combined search-and-wait
			// text is shown.
			if(nfcConnecting || (!cameraSelectionDone && autoRetry) || !ModelRegistry.getLumixLinkManager().getState().isWaitingImage()) {
				messageText = getString(R.string.msg_now_searching_for_camera);
			} else {
				messageText = getString(R.string.msg_now_searching_camera_and_waiting_image);
			}
			imageResId = R.drawable.cmn_camera_search;
			onCancel = new Runnable() {

				@Override
				public void run() {
					if (nfcConnecting == true) {
						DialogHelper.show(CameraConnectActivity.this, DialogType.ConnectCancel, null);
					} else if (connectManager != null) {
						connectManager.cancelSearchCamera();
					
					}
					
				}
			};
			progressStart = 60;
			maxProgress = 80;
		}else if(id == DialogType.ON_CONNECTING_CAMERA){
			
			maxProgress = 100;
			
			offset = 4;
			if (nfcConnecting || (cameraSelectionDone == false && autoRetry)) {
				messageText = getString(R.string.msg_now_connecting_to_camera);
			} else {
				// For a manual connection the message comes from the link manager for the
				// manager's current connect target.
				messageText = getString(ModelRegistry.getLumixLinkManager().getConnectingMessageId(false, connectManager.getConnectTarget()));
			}
			
			onCancel = new Runnable() {
				@Override
				public void run() {
					if (nfcConnecting == true) {
						DialogHelper.show(CameraConnectActivity.this, DialogType.ConnectCancel, null);
					} else if (connectManager != null) {
						connectManager.cancelConnectCamera();
					}
				}
			};
			
		}else if (id == DialogType.PWDLESS_UNDER_RESEARCH2) {
			messageText = String.format(getString(R.string.msg_pwless_wait_authentification1),	passwordlessCameraName)
					+ "\n" + getString(R.string.msg_pwless_wait_authentification2);
			onCancel = new Runnable() {
				@Override
				public void run() {
					if (connectManager != null) {
						connectManager.cancelSearchCamera();
					}
				}
			};
			progressStart = 60;
			maxProgress = 80;
		}else{
			imageResId = 0;
			maxProgress = 0;
			progressStart = 0;
			offset = 0;
		}
		
		showProgressDialog(id, progressStart, maxProgress, offset, messageText, imageResId, onCancel);
	}

	/**
	 * 進捗状況表示ダイアログを表示する。
	 * @param id
	 * @param progressStart
	 * @param maxProgress
	 * @param progressOffset
	 * @param messageText
	 * @param imageResId
	 * @param onCancel
	 */
	private void showProgressDialog(final DialogType id, final int progressStart,
			final int maxProgress, final int progressOffset, final String messageText, final int imageResId, final Runnable onCancel) {
		// Once the dialog exists, its type is recorded for OnFinishConnectCamera, the bar is
		// seeded with the start value, and any old timer is replaced. For a camera search the bar
		// reads 60, then 63, 66, up to 81, and then stops because 81 is over the limit of 80.
		DialogHelper.show(this, id, null, new DialogCreatedListener() {
			
			@Override
			public void onCreated() {
				currentDialogState = id;
				updateProgress(id, progressStart);
				
				// プログレスバーを設定する
				// Settings of the progress bar
				cancelProgressTimer();

				progressTimer = new Timer();
				// The first tick runs after 1 s and then every 1 s on the timer's own thread;
				// updateProgress moves the UI work onto the handler.
				progressTimer.schedule(new TimerTask() {
					
					// TimerTask のタイマースレッド上で実行される。
					// Run on the timer thread of TimerTask.
					@Override
					public void run() {
						// プログレスバーを更新する
						if (progressValue <= maxProgress) {
							AppLog.verbose("CameraConnectActivity", "setProgress:" + maxProgress);
							updateProgress(id, toDisplayProgress(progressValue));
						}
					}

					private int toDisplayProgress(int progress) {
						return progressOffset + progress;
					}

				}, 1000L, 1000L);

				// 文字列を設定する
				// Set the string
				DialogHelper.setText(CameraConnectActivity.this, id, R.id.NowConnectingTextView, messageText);

				// 画像を設定する。
				DialogHelper.setImageResource(CameraConnectActivity.this, id, R.id.ConnectProgressImageView, imageResId);
				DialogHelper.setVisibility(CameraConnectActivity.this, id, R.id.ConnectProgressImageView, View.VISIBLE);
				
				// キャンセルボタン設定
				// Set Cancel button.
				DialogHelper.setOnClickListener(CameraConnectActivity.this, id, R.id.CancelButton, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The timer is stopped and the dialog closed before the type-specific
						// cancel action runs, so no tick can reopen the progress.
						cancelProgressTimer();
						closeDialog();
						if (onCancel != null)
							onCancel.run();
					}
					
				});				
			}
		});
	}

	/**
	 * 現在のプログレスバーの進捗状況を更新する。
	 * @param progress
	 */
	private void updateProgress(final DialogType aDialogState, final int progress) {
		// The bar only moves forward and is capped at 100. With the bar at 63, a request for 60
		// keeps 63 and a request for 104 shows 100. progressValue follows the value shown. If the
		// bar cannot be read, the text is still set, using the previous value.
		if (handler != null) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					AppLog.verbose("CameraConnectActivity", String.format("progress = %d", progress));
					Integer currentProgress = DialogHelper.getProgress(CameraConnectActivity.this, aDialogState, R.id.progressBar2);
					if (currentProgress != null) {
						int progressValueInt = Math.max(currentProgress, progress);
						progressValueInt = Math.min(progressValueInt, 100);
						DialogHelper.setProgress(CameraConnectActivity.this, aDialogState, R.id.progressBar2, progressValueInt);
						progressValue = progressValueInt;
					}
					DialogHelper.setText(CameraConnectActivity.this, aDialogState, R.id.textViewProgress, Integer.toString(progressValue) + "%");
				}
			});
		}
	}

	/**
	 * 進捗状況を表示するダイアログのタイマを停止する。
	 */
	private void cancelProgressTimer() {
		// Safe to call repeatedly; the field is set to null so the next dialog starts a new timer.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	// テキストサイズを変更した文字列を作成する
	private SpannableString createScaledText(String text, float proportion) {

		// One RelativeSizeSpan covers the whole text, so every character is scaled by the same
		// factor.
		SpannableString scaledText = new SpannableString(text);

		// テキストサイズを決める。
		// Determine the size of the text.

		scaledText.setSpan(new RelativeSizeSpan(proportion), 0, scaledText.length(), 0);

		return scaledText;
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	// ボタンの処理とか
	/**
	 * ダイアログで正のボタンを押した時の処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態
	 */
	@Override
	public void onPositiveButton(DialogType dialogState) {
		switch (dialogState) {
		// WiFi connection error dialog
		case WiFiFailed:
		// A Wi-Fi failure counts as a cancel (code 1). No camera found and the high-temperature
		// stop both finish with code 2.
		case WiFiReconnectFailed:
			finishWithResult(1);
			break;
		case ON_DISCONNECT_BY_HIGH_TEMP_FINISH:
		case ON_NO_CAMERA_FOUND:
			finishWithResult(2);
			break;
			
		case ON_WIFI_OFF_ERROR:
		case ON_POWER_OFF_ERROR:
			finish();
			break;
			
		case ON_WARN_LENS_OUT:
		case ON_WARN_LENS_OUT_MIRRORLESS: {
			// The live-view class is chosen the same way as in navigateAfterConnect: the
			// mirrorless warning picks by version support, and the other warning asks
			// ApplicationUtil.
			Class nextClass = LiveViewLumixActivity.class;
			if (dialogState == DialogType.ON_WARN_LENS_OUT) {
				nextClass = ApplicationUtil.getLiveViewClass(ModelRegistry.getCameraHolder().getCurrentCamera());
			}
			else if (dialogState == DialogType.ON_WARN_LENS_OUT_MIRRORLESS) {
				CameraDevice aCamera = ModelRegistry.getCameraHolder().getCurrentCamera();
				if (CameraVersion.supportsVersion(aCamera, "1.1")) {
					nextClass = LiveViewLumixGseriesActivity.class;
				}
				else if (CameraVersion.supportsExtendedVersion(aCamera, "1.3")) {
					nextClass = LiveViewLumixGHActivity.class;
				} else {
					nextClass = LiveViewLumixMirrorlessActivity.class;
				}
			}

			startActivityOrDefault(nextClass);
			break;
		}
		case ON_AP_LIST:
			if (connectManager != null) {
				connectManager.startWifiConnect(false);
			}
			break;
		case ON_INPUT_AP_PASSWORD:
		case ON_RE_INPUT_AP_PASSWORD: {
			// AP接続選択PW入力
			// AP connection choice PW input
			Editable inputPasswordField = DialogHelper.getEditableText(this, dialogState, R.id.wifiPassword);

			String inputPassword = "";
			if (inputPasswordField != null) {
				inputPassword = inputPasswordField.toString();
			}

			closeDialog();

			if (connectManager != null) {
				connectManager.connectAccessPointWithPassword(selectedAccessPoint.getSsid(), inputPassword);
			}

			break;
		}
			
		case ON_SYNC_ID_TO_CAMERA:
			if (connectManager != null) {
				// These use the camera and id kept by connectToCamera; OnFinishSyncId then
				// completes with result 0.
				connectManager.sendSyncIdToCamera(pendingCamera, pendingSyncId);
			}
			break;

		case ON_SYNC_ID_FROM_CAMERA:
			if (connectManager != null) {
				connectManager.receiveSyncIdFromCamera(pendingCamera, pendingSyncId);
			}
			break;

		case ON_NEED_LUMIX_LINK:
			startActivityOrDefault(MainBrowserActivity.class);
			break;
			
		case NfcTouchFailed:
		case NfcTouchFailedNotPermitPowerOff:
		case NfcTouchFailedNotPermitNfcUse2:
		case NfcTouchFailedInvalidData:
		case NfcTouchFailedInvalidDevice:
		case NfcTouchFailedInvalidFunction:
		case NfcTouchFailedShareInvalidPicture:
			// Every NFC failure dialog clears the support flag and leaves the first-touch layout
			// through onNfcFailed.
			onNfcFailed();
			break;

		case NfcResetHistroy:
			// NFCの初期化
			finishWithResult(4);
			break;

		case WifiConnectConfirm:
			if (connectManager != null) {
				connectManager.confirmWifiConnect(true);
			}
			break;
			
		case ConnectCancel:
		case WiFiFailedAlreadyConnected:
		case WiFiFailedAlreadyConnected_DSC:
			finishWithResult(1);
			break;
			
		case WiFiFailedNfcTimeout2:
			finishWithResult(4);
			break;

		case UnsupportDevice:
			// During automatic selection with a camera list, one camera restarts the Wi-Fi connect
			// and several open the chooser. If the manager is gone, or no list exists, it finishes
			// as cancelled.
			if(cameraSelectionDone == false && cameraList != null) {
				int size = cameraList.size();
				if(size == 1) {
					if (connectManager != null) {
						connectManager.startWifiConnect(false);
						break;
					}
				} else if(size > 1) {
					ListDialogHelper.showCameraList(this, this, cameraList);
					break;
				}
			}
			finishWithResult(1);
			break;
			
		case ON_WIFI_OFF_START:
			if (connectManager != null) {
				connectManager.disconnectWifi();
			}
			break;
			
		default:
			super.onPositiveButton(dialogState);
			break;
		}
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	/**
	 * ダイアログで中立のボタンを押した時の処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態
	 */
	@Override
	public void onNeutralButton(DialogType dialogState) {
		switch (dialogState) {
		case ON_AP_LIST:
			// Opens the system Wi-Fi settings with request 98. On return, onActivityResult sets
			// waitingWifiSettings and checks again, and check result 2 then restarts the automatic
			// connect.
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 98);
			break;
		default:
			super.onNeutralButton(dialogState);
			break;
		}
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	// ボタンの処理とか
	/**
	 * ダイアログで負のボタンを押した時の処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態
	 */
	@Override
	public void onNegativeButton(DialogType dialogState) {
		switch (dialogState) {
		case ON_WARN_LENS_OUT:
		case ON_WARN_LENS_OUT_MIRRORLESS:
			startActivityOrDefault(MainBrowserActivity.class);
			break;
		case ON_AP_LIST:
			// The list is declined, so the code waits for the NFC check. With neither NFC nor QR
			// available there is nothing else to offer, and the screen finishes as cancelled;
			// otherwise it stays for the other methods.
			if(!waitForNfcCheck()){
				if(!qrCodeEnabled){
					finishWithResult(1);
				}
			}
			break;
		case ON_INPUT_AP_PASSWORD:
			// Cancelling the first password prompt returns to the cached access-point list.
			// Cancelling the re-entry prompt restarts the Wi-Fi connect step.
			showCameraList();
			break;
		case ON_RE_INPUT_AP_PASSWORD:
			if (connectManager != null) {
				connectManager.startWifiConnect(false);
			}
			break;
		case ON_SYNC_ID_TO_CAMERA:
		case ON_SYNC_ID_FROM_CAMERA:
			// Declining the sync-ID exchange still completes as a successful connection.
			finishWithResult(0);
			break;
		case WifiConnectConfirm:
			finishWithResult(1);
			break;
		case ConnectCancel:
			showAppDialog(DialogType.NfcResetHistroy, null);
			break;
		case ON_CAMERA_LIST:
			break;

		default:
			super.onNegativeButton(dialogState);
			break;
		}
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	// ボタンの処理とか
	/**
	 * ダイアログでキャンセルボタンを押した時の処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態
	 */
	@Override
	public void onCancelButton(DialogType dialogState) {
		switch (dialogState) {
			case ConnectCancel:
				finishWithResult(1);
				break;
			case ON_CONNECT_CAMERA_BUSY:
				if (connectManager != null) {
					// Finishes only when the manager still exists; otherwise the dialog simply
					// closes.
					connectManager.cancelConnectCamera();
					finishWithResult(1);
				}
				break;
				
			default:
				super.onCancelButton(dialogState);
				break;
		}
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	/**
	 * ダイアログのタイムアップ処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態
	 */
	@Override
	public void onDialogTimeout(DialogType dialogState) {
		super.onDialogTimeout(dialogState);
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	/**
	 * ダイアログのボタンを押した時の処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態 which Step are button been pushed.
	 * @param which
	 *           どのボタンが押されたか Which button.
	 */
	@Override
	public void onDialogButton(DialogType dialogState, int which) {
		super.onDialogButton(dialogState, which);
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	/**
	 * ダイアログのチェックボックス選択時の処理を行う。
	 * 
	 * @param dialogState
	 *           ダイアログ状態 which Step are checkbox been checked.
	 * @param which
	 *           どのボタンが押されたか 
	 *           which checkbox is cliked.
	 * @param isChecked
	 *           チェックされたか
	 *           checked or not
	 */
	@Override
	public void onDialogChecked(DialogType dialogState, int which, boolean isChecked) {
		super.onDialogChecked(dialogState, which, isChecked);
	}

	// ---------------- ダイアログ（ュ）コールバック処理 ---------------------//
	/**
	 * ダイアログの一覧選択時の処理を行う。
	 * 
	 * @param dialogState  
	 *           ダイアログ状態 which Step are list been selected.
	 * @param which
	 *           何番目が選択されたか Which option.
	 */
	@Override
	public void onDialogItemSelected(DialogType dialogState, int which) {

		switch(dialogState){
		case ON_AP_LIST:
			// The index matches accessPoints because showCameraList gave that same list to the
			// dialog. A secured access point with a non-zero auth type asks for a password first.
			selectedAccessPoint = accessPoints.get(which);
			if(selectedAccessPoint.isSecured() && selectedAccessPoint.getAuthType() != 0){
				ListDialogHelper.showPasswordInput(this, DialogType.ON_INPUT_AP_PASSWORD, this, selectedAccessPoint);
				break;
			}
			connectManager.connectAccessPoint(selectedAccessPoint);
			break;
		case ON_CAMERA_LIST:
			// Camera choices index into cameraList, the list OnFinishSearchCamera stored before
			// showing the chooser.
			connectManager.connectCamera(cameraList.get(which), nfcConnecting);
			break;
		default:
			super.onDialogItemSelected(dialogState, which);
			break;
		}
	}

	/**
	 * Each start callback shows a progress dialog, and each finish callback closes it before
	 * choosing the next stage. Callbacks that end the screen post finishWithResult through the
	 * handler.
	 */
	private class ConnectCallbacks implements ConnectManager.Listener {

		@Override
		public void OnStartWifiOff() {
			DialogHelper.show(CameraConnectActivity.this, DialogType.ON_PROGRESS, null);
		}

		@Override
		public void OnFinishWifiOff(boolean aSuccess) {
			closeDialog();
			// Success finishes as cancelled; failure shows an error dialog whose positive button
			// finishes without a result code.
			if(aSuccess){
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							finishWithResult(1);
						}
					});
				}
			}else{
				showAppDialog(DialogType.ON_WIFI_OFF_ERROR, null);
			}
		}

		@Override
		public void OnStartStartWifiCheck() {
			AppLog.debug("CameraConnectActivity", "OnStartStartWifiCheck()");
			DialogHelper.show(CameraConnectActivity.this, DialogType.ON_PROGRESS, null);
		}

		@Override
		public void OnFinishStartWifiCheck(final int aCheckResult, boolean isCanceled) {
			AppLog.debug("CameraConnectActivity", String.format("OnFinishStartWifiCheck(cancel=%b)", isCanceled)); 
			closeDialog();
			// A cancel during the first automatic pass only clears autoRetry; a later cancel ends
			// the screen.
			if(isCanceled){
				if(autoRetry){
					autoRetry = false;
				} else {
					// 接続-カメラ選択画面を終了する。
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								finishWithResult(1);
							}
						});
					}
				}
				waitingWifiSettings = false;
			} else {
				// Result 1 marks selection done and searches for a camera in navigation mode, or
				// when no camera is current. Result 2 under the same condition opens the Wi-Fi
				// connect, and otherwise waits in the background. Result 3 waits in the background
				// when reconnecting with a current camera, and otherwise offers the Wi-Fi setting
				// choice.
				switch (aCheckResult) {
				case 1:
					cameraSelectionDone = true;
					autoRetry = false;
					if (!reconnect || (reconnect && ModelRegistry.getCameraHolder().getCurrentCamera() == null)) {
						if(connectManager != null){
							if(nfcConnecting){
								connectManager.searchCamera(nfcConnecting, 3, retryInterval);
							} else {
								connectManager.searchCamera(nfcConnecting, retryInterval);
							}
						}
					} else {
						autoRetry = false;
					}
					break;
				case 2:
					if (!waitingWifiSettings) {
						if (!reconnect || (reconnect && ModelRegistry.getCameraHolder().getCurrentCamera() == null)) {
							if(connectManager != null){
								connectManager.startWifiConnect(false);
							}
						} else {
							autoRetry = false;
							// A worker thread is used because waitForNfcCheck can sleep for 10 s.
							// The Wi-Fi connect opens only when neither NFC nor QR is available;
							// otherwise the screen waits for the user to pick a method.
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (!waitForNfcCheck() && !qrCodeEnabled) {
										if(connectManager != null){
											connectManager.startWifiConnect(false);
										}
									}
								}
							}).start();
						}
					} else {
						// システム設定画面から復帰しての接続要求の場合
						if(connectManager != null){
							// Returning from system settings starts a new automatic pass, with
							// true passed to the manager.
							autoRetry = true;
							connectManager.startWifiConnect(true);
						}
					}
					break;
				case 3:
					// The condition reduces to reconnect mode with a current camera; everything
					// else shows the Wi-Fi setting selection.
					if (reconnect && (!reconnect || ModelRegistry.getCameraHolder().getCurrentCamera() != null)) {
						if(reconnect){
							autoRetry = false;
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (!waitForNfcCheck() && !qrCodeEnabled) {
										if(connectManager != null){
											connectManager.startWifiConnect(false);
										}
									}
								}
							}).start();
						} else {
							autoRetry = false;
						}
					} else {
						ListDialogHelper.showWifiSettingSelect(CameraConnectActivity.this);
					}
					break;
				default:
					break;
				}
				// Cleared after every non-cancelled result, so the next check is not treated as a
				// return from settings.
				waitingWifiSettings = false;
			}
		}

		@Override
		public void OnStartSetWifiEnable() {
			AppLog.debug("CameraConnectActivity", "OnStartSetWifiEnable()");
			DialogHelper.show(CameraConnectActivity.this, DialogType.ON_PROGRESS, null);
		}

		@Override
		public void OnFinishSetWifiEnable(boolean aIsSuccess, int aError, boolean aIsCanceled) {
			AppLog.debug("CameraConnectActivity", String.format("OnFinishSetWifiEnable(cancel=%b)", aIsCanceled)); 
			closeDialog();
			if(aIsCanceled){
				if(autoRetry){
					autoRetry = false;
				} else {
					// 接続-カメラ選択画面を終了する。
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								finishWithResult(1);
							}
						});
					}					
				}
			} else if (aIsSuccess) {
				// 成功の場合、AP一覧を取得する。
				if(connectManager != null){
					// Success moves on to the access-point scan, whose results arrive in
					// OnFinishUpdateAccessPointList.
					connectManager.updateAccessPointList(30000);
				}
			} else {
				if (reconnect) {
					showAppDialog(DialogType.WiFiReconnectFailed, null);
				} else {
					showAppDialog(DialogType.WiFiFailed, null);
				}
			}
		}

		@Override
		public void OnStartUpdateAccessPointList() {
			AppLog.debug("CameraConnectActivity", "OnStartUpdateAccessPointList()");
			// During the first NFC pass the scan dialog is suppressed and only autoRetry is
			// cleared; the same pattern repeats in the later start callbacks.
			if (autoRetry && nfcConnecting) {
				autoRetry = false;
			} else {
				DialogHelper.show(CameraConnectActivity.this, DialogType.ON_SEARCHING_AP, null);

			}
		}

		@Override
		public void OnFinishUpdateAccessPointList(List<AccessPoint> aList) {
			AppLog.debug("CameraConnectActivity", "OnFinishUpdateAccessPointList()"); 
			closeDialog();

			// A non-null list replaces the cache. On the automatic pass, if any access point is a
			// target, the camera search starts at once with interval 1 and no list is shown.
			// Otherwise the automatic pass falls back to the background NFC wait, and a manual
			// pass shows the list.
			if (autoRetry && nfcConnecting) {
				autoRetry = false;
			} else {
				if (aList != null) {
					accessPoints = aList;
					if (autoRetry) {
						boolean existsTargetPoint = false;
						for (Iterator<AccessPoint> i = accessPoints.iterator(); i.hasNext();) {
							AccessPoint current = i.next();
							if (!current.isTarget())
								continue;
							existsTargetPoint = true;
							break;
						}
						if (existsTargetPoint) {
							if (nfcConnecting) {
								connectManager.searchCamera(nfcConnecting, 3, 1);
							} else {
								connectManager.searchCamera(nfcConnecting, 1);
							}
							return;
						}
					}
				}

				if (autoRetry) {
					autoRetry = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!waitForNfcCheck() && !qrCodeEnabled) {
								if (handler != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											showCameraList();
										}
									});
								}
							}
						}
					}).start();
				} else {
					// アクセスポイントを表示する。
					showCameraList();
				}
			}
		}

		@Override
		public void OnStartConnectAccessPoint() {
			AppLog.debug("CameraConnectActivity", "OnStartConnectAccessPoint()");
			showConnectState(DialogType.ON_CONNECTING_AP);
		}

		@Override
		public void OnFinishConnectAccessPoint(AccessPoint aAccessPoint, int aConnectResult, boolean isCanceled, boolean isOwnCamera) {
			AppLog.debug("CameraConnectActivity", String.format("OnFinishConnectAccessPoint(cancel=%b)", isCanceled)); 
			// The timer is stopped before the dialog closes, so no tick updates a dialog that is
			// going away.
			cancelProgressTimer();
			closeDialog();
			if(isCanceled){
				if(autoRetry){
					autoRetry = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!waitForNfcCheck() && !qrCodeEnabled) {
								if(connectManager != null){
									connectManager.startWifiConnect(false);
								}
							}
						}
					}).start();
				} else {
					// 接続-カメラ選択画面を終了する。
					if (handler != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {

								finishWithResult(1);
							}

						});
					}
				}
			} else {
				// Results 3 and 8 go on to the camera search. Result 6 asks for the password again
				// for selectedAccessPoint, and result 7 offers to reset the NFC history. Any other
				// result counts as a failure.
				switch (aConnectResult) {
				case 3:
				case 8:
					if(connectManager != null){
						if(nfcConnecting){
							connectManager.searchCamera(nfcConnecting, 3, retryInterval);
						} else {
							connectManager.searchCamera(nfcConnecting, retryInterval);
						}
					}
					break;
				case 6:
					// パスワード再入力
					ListDialogHelper.showPasswordInput(CameraConnectActivity.this, DialogType.ON_RE_INPUT_AP_PASSWORD,
							CameraConnectActivity.this, selectedAccessPoint);
					break;
				case 7:
					// NFC履歴の初期化
					CameraConnectActivity.this.showAppDialog(DialogType.NfcResetHistroy, null);
					break;
				default:
					if (autoRetry) {
						autoRetry = false;
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (!waitForNfcCheck() && !qrCodeEnabled) {
									if(connectManager != null){
										connectManager.startWifiConnect(false);
									}
								}
							}
						}).start();
					} else if (nfcConnecting) {
						// NFC failures clear the controller's intent data before the timeout
						// dialog, whose positive button finishes with code 4 and so clears the NFC
						// history.
						if (nfcController != null) {
							nfcController.resetIntentInfo(true);
						}
						CameraConnectActivity.this.showAppDialog(DialogType.WiFiFailedNfcTimeout2, null);
					} else {
						// AP接続Failed処理
						DialogHelper.show(CameraConnectActivity.this, DialogType.ConnectAPFailed, null);
					}
					break;
				}
			}
		}

		@Override
		public void OnStartSearchCamera() {
			AppLog.debug("CameraConnectActivity", "OnStartSearchCamera()");
			if (autoRetry && nfcConnecting) {
				autoRetry = false;
			} else {
				showConnectState(DialogType.ON_SEARCHING_CAMERA);
			}
		}

		@Override
		public void OnFinishSearchCamera(final List<CameraDevice> aList, boolean isCanceled, boolean isEasyWifiAuthorized) {
			AppLog.debug("CameraConnectActivity", String.format("OnFinishSearchCamera(cancel=%b)", isCanceled)); 
			cancelProgressTimer();
			closeDialog();
			// During the first NFC pass the search result is discarded and only autoRetry is
			// cleared.
			if (autoRetry && nfcConnecting) {
				autoRetry = false;
			} else if (isCanceled) {
				if (autoRetry) {
					autoRetry = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!waitForNfcCheck() && !qrCodeEnabled) {
								if (connectManager != null) {
									
									connectManager.startWifiConnect(false);
								}
							}
						}
					}).start();
				} else {
					// 接続-カメラ選択画面を終了する。
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								finishWithResult(1);
							}
						});
					}
				}
			} else {
				// One camera connects at once. Several cameras open the chooser unless this is the
				// automatic pass and the manager does not allow selection. A null list, an empty
				// list, or several cameras without a chooser fall through to failure handling.
				cameraList = aList;
				if(cameraList != null) {
					int size = cameraList.size();
					if(size == 1) {
						if(connectManager != null) {
							connectManager.connectCamera(cameraList.get(0), nfcConnecting);
							return;
						}
					} else if(size > 1) {
						if(!autoRetry || (connectManager != null && connectManager.isCameraSelectable())) {
							int size2 = cameraList.size();
							if(size2 == 1) {
								if(connectManager != null) {
									connectManager.connectCamera(cameraList.get(0), nfcConnecting);
									return;
								}
							} else if(size2 > 1) {
								ListDialogHelper.showCameraList(CameraConnectActivity.this, CameraConnectActivity.this, cameraList);
								return;
							}
						}
					}
				}
				
				// On failure, the automatic pass falls back to the background NFC wait. NFC shows
				// the timeout dialog. Reconnect mode reports that no camera was found. A pending
				// camera of device type 0 gets the unsupported dialog, and anything else gets the
				// general failure.
				if (autoRetry) {
					autoRetry = false;
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!waitForNfcCheck() && !qrCodeEnabled) {
								if(connectManager != null){
									connectManager.startWifiConnect(false);
								}
							}
						}
					}).start();
				} else if (nfcConnecting) {
					if (nfcController != null) {
						nfcController.resetIntentInfo(true);
					}
					CameraConnectActivity.this.showAppDialog(DialogType.WiFiFailedNfcTimeout2, null);
				} else {
					// カメラ選択失敗処理を行う。
					if (reconnect) {
						CameraConnectActivity.this.showAppDialog(DialogType.ON_NO_CAMERA_FOUND, null);
					}
					else if (pendingCamera != null && pendingCamera.deviceType == 0) {
						CameraConnectActivity.this.showAppDialog(DialogType.UnsupportDevice, null);
					}
					else {
						CameraConnectActivity.this.showAppDialog(DialogType.WiFiFailed, null);
					}
				}
			}
		}

		@Override
		public void OnStartConnectCamera() {
			AppLog.debug("CameraConnectActivity", "OnStartConnectCamera()");
			if (autoRetry && nfcConnecting) {
				autoRetry = false;
			} else {
				showConnectState(DialogType.ON_CONNECTING_CAMERA);
			}
		}

		@Override
		public void OnFinishConnectCamera(final boolean aIsSuccess, final CameraDevice aConnectedCamera, boolean isCanceled, int aErrorCode) {
			AppLog.debug("CameraConnectActivity", String.format("OnFinishConnectCamera(cancel=%b)", isCanceled)); 
			// The last progress dialog is pushed to 100 before it closes, using the type recorded
			// when that dialog was created.
			updateProgress(currentDialogState, 100);
			cancelProgressTimer();
			closeDialog();

			if (autoRetry && nfcConnecting) {
				autoRetry = false;
			} else if (isCanceled) {
				if(autoRetry){
					autoRetry = false;
				} else {
					// 接続-カメラ選択画面を終了する。
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								finishWithResult(1);
							}
						});
					}
				}
			} else {
				if (pendingPasswordlessRetry) {
					closeDialog();
					pendingPasswordlessRetry = false;
					autoRetry = false;
				}
				// A failure on the automatic pass is dropped without a dialog; a success carries
				// on as normal.
				if(autoRetry){
					autoRetry = false;
					if(aIsSuccess == false){
						return;
					}
				}
				// Error 1 means already connected, with a separate DSC dialog. Error 2 shows the
				// unsupported dialog. Errors 7, 5 and 6 show passwordless dialogs naming the
				// camera, and 5 and 6 show nothing when no name is known. Error 9 is the
				// passwordless timeout. Any other error finishes reconnect mode with code 2, or
				// shows the general failure.
				if (!aIsSuccess) {
					if(nfcConnecting){
						if(nfcController != null){
							nfcController.resetIntentInfo(true);
						}
						CameraConnectActivity.this.showAppDialog(DialogType.WiFiFailedNfcTimeout2, null);
					}else if(aErrorCode == 1){
						if (aConnectedCamera != null && aConnectedCamera.isDsc()) {
							showAppDialog(DialogType.WiFiFailedAlreadyConnected_DSC, null);
						} else {
							showAppDialog(DialogType.WiFiFailedAlreadyConnected, null);
						}
					}else if(aErrorCode == 2){
						showAppDialog(DialogType.UnsupportDevice, null);
					}else if(aErrorCode == 7){

						if(passwordlessCameraName != null){
							Bundle bundle = new Bundle();
							String msgString = String.format(getString(R.string.msg_pwless_authentification_fail), passwordlessCameraName);
							bundle.putString(DialogParam.MESSAGE_STRING.name(), msgString);
							DialogHelper.show(CameraConnectActivity.this, DialogType.PWDLESS_ERROR, bundle);
						}else{
							if (reconnect) {
								CameraConnectActivity.this.showAppDialog(DialogType.WiFiReconnectFailed, null);
							} else {
								CameraConnectActivity.this.showAppDialog(DialogType.WiFiFailed, null);
							}
						}
					}else if(aErrorCode == 9){
						DialogHelper.show(CameraConnectActivity.this, DialogType.PWDLESS_ERROR_TIMEOUT, null);
					}else if(aErrorCode == 5){
						if(passwordlessCameraName != null){
							Bundle bundle = new Bundle();
							String msgString = String.format(getString(R.string.msg_pwless_authentification_deny), passwordlessCameraName);
							bundle.putString(DialogParam.MESSAGE_STRING.name(), msgString);
							DialogHelper.show(CameraConnectActivity.this, DialogType.PWDLESS_REFUSED, bundle);
						}
					}else if(aErrorCode == 6){
						if(passwordlessCameraName != null){
							Bundle bundle = new Bundle();
							String msgString = String.format(getString(R.string.msg_pwless_other_sp_authentification), passwordlessCameraName);
							bundle.putString(DialogParam.MESSAGE_STRING.name(), msgString);
							DialogHelper.show(CameraConnectActivity.this, DialogType.PWDLESS_OTHER_REQUEST, bundle);
						}
					}else{
						if(reconnect){
							if (handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										finishWithResult(2);
									}
								});
							}
						} else {
							showAppDialog(DialogType.WiFiFailed, null);
						}
					}
				} else {

					// Error 3 on a successful connection shows the high-temperature dialog, whose
					// positive button finishes with code 2.
					if (aErrorCode == 3){
						DialogHelper.show(CameraConnectActivity.this, DialogType.ON_DISCONNECT_BY_HIGH_TEMP_FINISH, null);
					}else{
						// For NFC, the tag's credentials replace the connected camera's values and
						// are saved, so the next smart-app launch can connect from history.
						if (nfcConnecting) {
							if (aConnectedCamera != null) {
								aConnectedCamera.mac = nfcMac;
								aConnectedCamera.ssid = nfcSsid;
								aConnectedCamera.password = nfcPassword;
							}
							if (nfcController != null) {
								nfcController.saveConnectInfo(nfcMac, nfcSsid, nfcPassword);
							}
						}

						if(reconnect){
							// The sync-ID step runs only for a DSC camera other than device type
							// 65537, and only before manual selection was done. In navigation mode
							// a null camera leads nowhere, so the screen stays open.
							if (cameraSelectionDone || aConnectedCamera == null || !aConnectedCamera.isDsc() || aConnectedCamera.deviceType == 65537) {
								finishWithResult(0);
							} else {
								connectToCamera(aConnectedCamera);
							}
						} else if(aConnectedCamera != null){
							if (cameraSelectionDone || !aConnectedCamera.isDsc() || aConnectedCamera.deviceType == 65537) {
								handleResult(0, aConnectedCamera.mac, aConnectedCamera.ssid, aConnectedCamera.password);
							} else {
								connectToCamera(aConnectedCamera);
							}
						}
					}
				}
			}
		}

		@Override
		public void OnStartWaitApConnect() {
			AppLog.debug("CameraConnectActivity", "OnStartWaitApConnect()");
			showConnectState(DialogType.ON_WAITING_AP_CONNECT);
		}

		@Override
		public void OnFinishWaitApConnect() {
			AppLog.debug("CameraConnectActivity", "OnFinishWaitApConnect()");
			// When the wait for the access point ends, the Wi-Fi connect step starts again.
			closeDialog();
			
			if(connectManager != null) {
				connectManager.startWifiConnect(false);
			}
		}
		
		@Override
		public void OnFinishSyncId(boolean aAccepted, CameraDevice aConnectedCamera) {
			// The result is 0 whether or not the exchange was accepted, so the flow continues with
			// the camera's credentials.
			CameraConnectActivity.this.handleResult(0, aConnectedCamera.mac, aConnectedCamera.ssid, aConnectedCamera.password);
		}

		@Override
		public void OnFinishLogin(boolean aSuccess) {
			// no implementation
		}

		@Override
		public void OnFinishLogout(boolean aSuccess) {
			// no implementation
		}

		@Override
		public void OnAcceptPairing(boolean aAccepted) {
			// no implementation
		}

		@Override
		public void OnStartSyncId() {
			// no implementation
		}

		@Override
		public void OnCameraBusy(boolean isBusy) {
			// The busy dialog stays up until the manager reports the camera free; its cancel
			// button stops the connection and finishes.
			if (isBusy) {
				CameraConnectActivity.this.showAppDialog(DialogType.ON_CONNECT_CAMERA_BUSY, null);
			}
			else {
				closeDialog();
			}
		}

		@Override
		public void OnPasswordlessState(int aState, String aCameraName) {
			
			// The name is kept for the passwordless dialogs in OnFinishConnectCamera. State 4
			// shows the authentication wait with progress from 60 to 80, and state 11 posts a
			// generic progress dialog.
			passwordlessCameraName = aCameraName;
			
			switch (aState) {
			case 4:
				showConnectState(DialogType.PWDLESS_UNDER_RESEARCH2);
				break;
			case 11:
				handler.post(new Runnable() {
					@Override
					public void run() {
						showAppDialog(DialogType.ON_PROGRESS, null);
					}
				});
				break;
			default:
				break;
			}
		}
	}
}
