package com.zennolor.avc.cng.view.dialog.param;

/**
 * Keys of the Bundle handed to DialogHelper.show.
 */
public enum DialogParam {
	MESSAGE_STRING
}
