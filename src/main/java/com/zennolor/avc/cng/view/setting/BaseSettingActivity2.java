package com.zennolor.avc.cng.view.setting;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the setting screens that set up their views once their layout is set, under a header
 * and over a footer chosen by the screen (-1 for none).
 */
public abstract class BaseSettingActivity2 extends FragmentActivity {

	protected Handler handler;

	protected int headerLeft = -1;
	protected int headerRight = -1;
	protected int footerLeft = -1;
	protected int footerRight = -1;

	protected abstract void initViews();

	protected abstract Object resolveItem(int key);

	protected void setHeader(int left, int right) {
		headerLeft = left;
		headerRight = right;
	}

	protected void setFooter(int left, int right) {
		footerLeft = left;
		footerRight = right;
	}

	/** Back ends the screen through its own finish(), so its result and clean-up run. */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		initViews();
	}
}
