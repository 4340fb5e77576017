/*
 * Passes the tapped AppItem to the activity's helper, which opens what it names.
 */
package com.zennolor.avc.cng.view.functab;

import android.view.View;
import android.widget.AdapterView;

/** A row tap opens what the row names. */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final FuncTabAppListActivity activity;

	ItemClickListener(FuncTabAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's AppItem; helper.open does nothing for the
		// separator's funcId.
		activity.helper.open((AppItem) parent.getItemAtPosition(position));
	}
}
