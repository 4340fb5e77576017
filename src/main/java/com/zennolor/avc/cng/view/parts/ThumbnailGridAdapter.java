/*
 * Fills the CheckedTextView that ArrayAdapter inflates from layoutId with a scene's label and
 * check state; the root of that layout must be a CheckedTextView or the cast fails.
 */
package com.zennolor.avc.cng.view.parts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Shows each scene in the grid, checked when it is selected or protected.
 */
public class ThumbnailGridAdapter extends ArrayAdapter<ThumbnailList.Item> {

	public ThumbnailGridAdapter(Context context, int layoutId, ThumbnailList list) {
		super(context, layoutId, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		ThumbnailList.Item item = getItem(position);
		view.setText(item.label);
		// A protected scene shows as checked even when it is not selected: selected false with
		// protect true gives a checked row.
		view.setChecked(item.selected || item.protect);
		return view;
	}
}
