package com.zennolor.avc.cng.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zennolor.avc.cng.application.gtm.BaseGtmActivity;
import com.zennolor.avc.cng.view.dialog.listener.DialogCreatedListener;
import com.zennolor.avc.cng.view.dialog.param.DialogParam;
import com.zennolor.avc.cng.view.dialog.type.DialogType;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the app's dialogs by type and hands their buttons back to the screen that showed them.
 */
public final class DialogHelper {

	private static final Map<Activity, Map<DialogType, Dialog>> shownDialogs = new WeakHashMap<Activity, Map<DialogType, Dialog>>();

	private DialogHelper() {
	}

	public static void show(Activity activity, DialogType type, Bundle params) {
		show(activity, type, params, null);
	}

	public static void show(Activity activity, DialogType type, Bundle params, DialogCreatedListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
		String message = params == null ? null : params.getString(DialogParam.MESSAGE_STRING.name());
		if (message != null) {
			builder.setMessage(message);
		} else if (type.messageId != 0) {
			builder.setMessage(type.messageId);
		}
		ButtonListener buttons = new ButtonListener(activity, type);
		if (type.positiveId != 0) {
			builder.setPositiveButton(type.positiveId, buttons);
		}
		if (type.negativeId != 0) {
			builder.setNegativeButton(type.negativeId, buttons);
		}
		if (type.neutralId != 0) {
			builder.setNeutralButton(type.neutralId, buttons);
		}
		Dialog dialog = builder.create();
		dialogsOf(activity).put(type, dialog);
		dialog.show();
		if (listener != null) {
			listener.onCreated();
		}
	}

	private static synchronized Map<DialogType, Dialog> dialogsOf(Activity activity) {
		Map<DialogType, Dialog> dialogs = shownDialogs.get(activity);
		if (dialogs == null) {
			dialogs = new EnumMap<DialogType, Dialog>(DialogType.class);
			shownDialogs.put(activity, dialogs);
		}
		return dialogs;
	}

	private static final class ButtonListener implements DialogInterface.OnClickListener {
		private final Activity activity;
		private final DialogType type;

		ButtonListener(Activity activity, DialogType type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialogsOf(activity).remove(type);
			if (which == DialogInterface.BUTTON_POSITIVE && activity instanceof BaseGtmActivity) {
				((BaseGtmActivity) activity).onPositiveButtonClick(type);
			}
		}
	}
}
