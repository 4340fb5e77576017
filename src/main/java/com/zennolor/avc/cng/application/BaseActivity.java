package com.zennolor.avc.cng.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.service.NfcService;
import com.zennolor.avc.cng.util.AppLog;
import com.zennolor.avc.cng.view.dialog.DialogHelper;
import com.zennolor.avc.cng.view.dialog.type.DialogType;

/**
 * Base of the app's screens: returns resultExtras to the caller, shows the app's dialogs and takes
 * their buttons, and hands NFC tags to its nfcController.
 */
public abstract class BaseActivity extends FragmentActivity {

	public interface INfcSupportListener {
		void OnSuccess(CameraDevice camera);

		void OnFailed();
	}

	protected Context context;
	protected Handler handler;
	protected Bundle resultExtras;
	protected NfcService nfcController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nfcController = new NfcService(this, createNfcResultListener());
		setupDmsDialogs();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		nfcController.handleIntent(intent);
	}

	/** Makes this the screen that takes the camera's events while it is shown. */
	protected void registerActivity(String name, byte screenId, boolean dmsBlocked) {
		AppLog.debug("BaseActivity", String.format("registerActivity(%s, %d, %b)", name, screenId, dmsBlocked));
	}

	public void showAppDialog(DialogType type, Bundle params) {
		DialogHelper.show(this, type, params);
	}

	public void closeDialog() {
		DialogHelper.close(this);
	}

	/** Hands resultExtras to the caller. */
	protected void prepareFinish() {
		Intent data = new Intent();
		if (resultExtras != null) {
			data.putExtras(resultExtras);
		}
		setResult(RESULT_OK, data);
	}

	protected void setNfcSupportListener(INfcSupportListener listener) {
		nfcController.setSupportListener(listener);
	}

	protected NfcService.INfcResultListener createNfcResultListener() {
		return null;
	}

	protected void setupDmsDialogs() {
	}

	protected void setDmsNotifyDialogs(DialogType notifyDialog, DialogType errorDialog) {
	}

	protected void setDmsErrorDialog(int error, DialogType dialog) {
	}

	protected Object onDmsEvent(int id) {
		return null;
	}

	public void onPositiveButton(DialogType dialogState) {
	}

	public void onNeutralButton(DialogType dialogState) {
	}

	public void onNegativeButton(DialogType dialogState) {
	}

	public void onCancelButton(DialogType dialogState) {
	}

	public void onDialogTimeout(DialogType dialogState) {
	}

	public void onDialogButton(DialogType dialogState, int which) {
	}

	public void onDialogChecked(DialogType dialogState, int which, boolean isChecked) {
	}

	public void onDialogItemSelected(DialogType dialogState, int which) {
	}
}
