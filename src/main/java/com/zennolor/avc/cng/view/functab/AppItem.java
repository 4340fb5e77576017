package com.zennolor.avc.cng.view.functab;

/**
 * A row of the function tab; -1 resources make the separator row.
 */
class AppItem {

	final int iconId;
	final int titleId;
	final int detailId;
	final String funcId;
	final String packageName;

	AppItem(int iconId, int titleId, int detailId, String funcId, String packageName) {
		this.iconId = iconId;
		this.titleId = titleId;
		this.detailId = detailId;
		this.funcId = funcId;
		this.packageName = packageName;
	}
}
