package com.zennolor.avc.cng.view.functab;

import android.content.Intent;

import com.zennolor.avc.cng.view.smartoperation.HighlightActivity;

/**
 * Opens what a row of the function tab names.
 */
public class FuncTabHelper {

	private final FuncTabAppListActivity activity;

	public FuncTabHelper(FuncTabAppListActivity activity) {
		this.activity = activity;
	}

	/**
	 * An external app by its package (50011 when it isn't installed), the highlight screen for the
	 * movie slideshow (request 25), and the not-supported dialog (90700) for functions whose
	 * screens this program doesn't hold.
	 */
	void open(AppItem item) {
		if (item.funcId.equals("func_id_intent_package")) {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(item.packageName);
			if (intent == null) {
				activity.showDialog(50011);
			} else {
				activity.startActivity(intent);
			}
		} else if (item.funcId.equalsIgnoreCase("func_id_movie_slideshow")) {
			Intent intent = new Intent(activity, HighlightActivity.class);
			intent.putExtra("SelectMediaType_Key", activity.selectMediaType);
			activity.startActivityForResult(intent, 25);
		} else if (!item.funcId.equals("func_id_sepatate_line")) {
			activity.showDialog(90700);
		}
	}
}
