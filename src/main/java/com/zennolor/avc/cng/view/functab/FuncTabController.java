package com.zennolor.avc.cng.view.functab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.view.common.ViewController;

/**
 * Watches the camera for the function tab: when its session ends, the camera's functions leave
 * the list and the screen shows the lost connection (30001).
 */
public class FuncTabController extends ViewController implements DlnaWrapper.NoticeListener {

	public static final String STORE_KEY = "FuncTabController";

	private Context context;
	private Handler handler;

	public FuncTabController(Context context, Handler handler, FuncTabHelper helper) {
		init(context, handler);
		DlnaWrapper.addNoticeListener(this);
	}

	/** Takes the screen's context and handler, also after the screen was recreated. */
	public void init(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void release() {
		DlnaWrapper.removeNoticeListener(this);
	}

	@Override
	public void onNotice(String notice) {
		if (!notice.equals("disconnected")) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyChanged();
				if (getRegistry() != null && getRegistry().getView(3) instanceof Activity) {
					((Activity) getRegistry().getView(3)).showDialog(30001);
				}
			}
		});
	}

	/** 50011: the external app of a row is not installed. */
	@Override
	protected Dialog createDialog(Activity activity, Bundle params, int id) {
		if (id != 50011) {
			return null;
		}
		return FuncTabAppListActivity.createMessageDialog(context, activity, context.getString(R.string.msg_app_not_installed));
	}
}
