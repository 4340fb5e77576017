/*
 * Turns AppItems into list rows using two view types, so the ListView recycles row views only for
 * rows and separator views only for separators. An item counts as a separator when its titleId is
 * -1. Separators are disabled, so they take no taps, and getView fills in only real rows.
 */
package com.zennolor.avc.cng.view.functab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.avc.cng.imageapp.R;

import java.util.List;

/**
 * Shows each function as a row with its icon, title and detail, and separator items as a line.
 */
class AppListAdapter extends ArrayAdapter<AppItem> {

	private final int rowLayoutId;
	private final int separatorLayoutId;

	AppListAdapter(Context context, int rowLayoutId, int separatorLayoutId, List<AppItem> items) {
		super(context, rowLayoutId, items);
		this.rowLayoutId = rowLayoutId;
		this.separatorLayoutId = separatorLayoutId;
	}

	private static boolean isSeparator(AppItem item) {
		// Only titleId is checked; the iconId and detailId of a separator are never read.
		return item.titleId == -1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSeparator(getItem(position)) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSeparator(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem item = getItem(position);
		boolean separator = isSeparator(item);
		// convertView can be used as it is because the ListView hands back only a view of the same
		// item type.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(separator ? separatorLayoutId : rowLayoutId, parent, false);
		if (!separator) {
			((ImageView) view.findViewById(R.id.appIcon)).setImageResource(item.iconId);
			((TextView) view.findViewById(R.id.appTitle)).setText(item.titleId);
			((TextView) view.findViewById(R.id.appDetail)).setText(item.detailId);
		}
		return view;
	}
}
