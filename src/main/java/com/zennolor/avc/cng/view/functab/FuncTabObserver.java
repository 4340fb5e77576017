package com.zennolor.avc.cng.view.functab;

import com.zennolor.avc.cng.view.common.ViewRegistry;

/** Rebuilds the list when the controller reports a change. */
public class FuncTabObserver implements ViewRegistry.Observer {

	private final FuncTabAppListActivity activity;

	FuncTabObserver(FuncTabAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.populateAppList();
	}
}
