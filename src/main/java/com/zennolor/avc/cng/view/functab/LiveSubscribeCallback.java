package com.zennolor.avc.cng.view.functab;

/** With no camera to show live, the function tab reports the lost connection. */
public class LiveSubscribeCallback {

	private final FuncTabAppListActivity activity;

	LiveSubscribeCallback(FuncTabAppListActivity activity) {
		this.activity = activity;
	}

	public void onLiveViewUnavailable() {
		activity.showDialog(20001);
	}
}
