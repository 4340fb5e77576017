package com.zennolor.avc.cng.view.parts;

import java.util.ArrayList;

/**
 * The scenes on the camera's card as a grid shows them: each one selected or protected or not.
 */
public class ThumbnailList extends ArrayList<ThumbnailList.Item> {

	public static class Item {
		public final int index;
		public final String label;
		public boolean selected;
		public boolean protect;

		public Item(int index, String label) {
			this.index = index;
			this.label = label;
		}
	}

	public int getSelectedCount() {
		int count = 0;
		for (Item item : this) {
			if (item.selected) {
				count++;
			}
		}
		return count;
	}
}
