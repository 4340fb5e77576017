package com.zennolor.avc.cng.application.gtm;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.cng.view.dialog.type.DialogType;

/**
 * Base of screens that take activity results through onActivityLauncherResult and dialog buttons
 * through onPositiveButtonClick.
 */
public abstract class BaseGtmActivity extends FragmentActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActivityLauncherResult(requestCode, resultCode, data);
	}

	protected void onActivityLauncherResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPositiveButtonClick(DialogType dialogType) {
	}
}
