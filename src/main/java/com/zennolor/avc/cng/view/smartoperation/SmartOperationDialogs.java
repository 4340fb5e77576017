package com.zennolor.avc.cng.view.smartoperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.zennolor.avc.cng.imageapp.R;

public final class SmartOperationDialogs {

	private SmartOperationDialogs() {
	}

	public static Dialog createMessageDialog(Context context, Activity activity, String message) {
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.cmn_btn_ok, null).create();
	}
}
