package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zennolor.avc.cng.view.functab.FuncTabAppListActivity;

/**
 * The smart operation screens' message dialog: the app's one message dialog.
 */
public final class SmartOperationDialogs {

	private SmartOperationDialogs() {
	}

	public static Dialog createMessageDialog(Context context, Activity activity, String message) {
		return FuncTabAppListActivity.createMessageDialog(context, activity, message);
	}
}
