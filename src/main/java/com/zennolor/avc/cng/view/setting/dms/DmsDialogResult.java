package com.zennolor.avc.cng.view.setting.dms;

/**
 * A screen's answer to a received upload: the upload notice is shown unless it says otherwise.
 */
public class DmsDialogResult {

	public boolean showNotify = true;
}
