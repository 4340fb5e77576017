package com.zennolor.avc.cng.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.service.NfcService;
import com.zennolor.avc.cng.util.AppLog;
import com.zennolor.avc.cng.view.dialog.DialogHelper;
import com.zennolor.avc.cng.view.dialog.type.DialogType;
import com.zennolor.avc.cng.view.setting.dms.DmsDialogResult;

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

	private DialogType dmsNotifyDialog;
	private DialogType dmsUploadErrorDialog;
	private final SparseArray<DialogType> dmsErrorDialogs = new SparseArray<DialogType>();
	private boolean dmsNotifyShown;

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

	/**
	 * Makes this the screen that takes the camera's uploads while it is shown, unless dmsBlocked.
	 * A camera that can't take the subscription reports event 10.
	 */
	protected void registerActivity(String name, byte screenId, boolean dmsBlocked) {
		AppLog.debug("BaseActivity", String.format("registerActivity(%s, %d, %b)", name, screenId, dmsBlocked));
		if (!dmsBlocked && !DlnaWrapper.subscribeDms(new DmsEvents())) {
			onDmsEvent(10);
		}
	}

	@Override
	protected void onStop() {
		DlnaWrapper.subscribeDms(null);
		super.onStop();
	}

	/**
	 * Turns the camera's uploads into onDmsEvent ids: 1 receiving, 2 received (then the notice
	 * unless the screen's DmsDialogResult says otherwise), 4 another upload while the notice is
	 * open, 3 once the notice is confirmed; errors show their dialog.
	 */
	private class DmsEvents implements DlnaWrapper.DmsListener {
		@Override
		public void onDmsEvent(final int id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dmsNotifyShown) {
						BaseActivity.this.onDmsEvent(id == 2 ? 4 : id);
						return;
					}
					Object result = BaseActivity.this.onDmsEvent(id);
					if (id == 2 && dmsNotifyDialog != null
							&& (!(result instanceof DmsDialogResult) || ((DmsDialogResult) result).showNotify)) {
						dmsNotifyShown = true;
						showAppDialog(dmsNotifyDialog, null);
					}
				}
			});
		}

		@Override
		public void onDmsError(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogType dialog = dmsErrorDialogs.get(error, dmsUploadErrorDialog);
					if (dialog != null) {
						showAppDialog(dialog, null);
					}
				}
			});
		}
	}

	/** Back ends the screen through its own finish(), so its result and clean-up run. */
	@Override
	public void onBackPressed() {
		finish();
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
		dmsNotifyDialog = notifyDialog;
		dmsUploadErrorDialog = errorDialog;
	}

	protected void setDmsErrorDialog(int error, DialogType dialog) {
		dmsErrorDialogs.put(error, dialog);
	}

	protected Object onDmsEvent(int id) {
		return null;
	}

	public void onPositiveButton(DialogType dialogState) {
		if (dialogState == dmsNotifyDialog && dmsNotifyShown) {
			dmsNotifyShown = false;
			onDmsEvent(3);
		}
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
