/*
 * Builds every notice by delegating to FuncTabAppListActivity.createMessageDialog, so all three
 * methods give the same kind of dialog and differ only in their parameters.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zennolor.avc.cng.view.functab.FuncTabAppListActivity;

/**
 * The smart operation screens' notices, all built as the app's message dialog.
 */
public final class DisconnectDialogHelper {

	private DisconnectDialogHelper() {
	}

	public static Dialog createAlertDialog(Context context, Activity activity, String message) {
		return FuncTabAppListActivity.createMessageDialog(context, activity, message);
	}

	public static Dialog createNoticeDialog(Context context, Activity activity, String message) {
		return FuncTabAppListActivity.createMessageDialog(context, activity, message);
	}

	public static Dialog createMessageDialog(Activity activity, String message) {
		// The activity serves as both the context and the owner of the dialog.
		return FuncTabAppListActivity.createMessageDialog(activity, activity, message);
	}
}
