package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The smart operation screens' notices, all built as the app's message dialog.
 */
public final class DisconnectDialogHelper {

	private DisconnectDialogHelper() {
	}

	public static Dialog createAlertDialog(Context context, Activity activity, String message) {
		return SmartOperationDialogs.createMessageDialog(context, activity, message);
	}

	public static Dialog createNoticeDialog(Context context, Activity activity, String message) {
		return SmartOperationDialogs.createMessageDialog(context, activity, message);
	}

	public static Dialog createMessageDialog(Activity activity, String message) {
		return SmartOperationDialogs.createMessageDialog(activity, activity, message);
	}
}
