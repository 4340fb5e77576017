package com.zennolor.avc.cng.view.setting;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.cng.application.analytics.EventTracker;
import com.zennolor.avc.cng.view.connection.ConnectionDialogHelper;

/**
 * Base of the screens that work on the connected camera's contents. Their controller is released
 * on destroy unless the screen saved its state to be recreated.
 */
public abstract class BaseSettingActivity extends FragmentActivity {

	/** True for the screens of the settings list; the camera's content screens clear it. */
	protected boolean standardMode = true;

	/** Cleared while the screen's state is saved for recreation. */
	protected boolean releaseOnDestroy = true;

	private int eventCategory;
	private int eventAction;

	protected void initViews() {
	}

	protected abstract Object createItem(int id);

	/** Operations wait while the camera's connection is being made. */
	protected boolean isOperationLocked() {
		return ConnectionDialogHelper.isConnecting();
	}

	/** The analytics category and action the screen reports when it starts. */
	protected void setEventCategories(int category, int action) {
		eventCategory = category;
		eventAction = action;
	}

	@Override
	protected void onStart() {
		super.onStart();
		releaseOnDestroy = true;
		EventTracker.getInstance().sendEvent(this, getClass().getSimpleName() + " " + eventCategory + "/" + eventAction);
	}

	/** Back ends the screen through its own finish(), so its result and clean-up run. */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		releaseOnDestroy = false;
	}
}
