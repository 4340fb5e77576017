package com.zennolor.avc.cng.view.dialog.type;

import com.zennolor.avc.cng.imageapp.R;

/**
 * The app's dialogs, each with its message and the texts of its buttons (0 for none).
 */
public enum DialogType {
	ON_OPEN_CAMERA_FAILED(R.string.msg_camera_open_failed, R.string.cmn_btn_ok, 0, 0);

	public final int messageId;
	public final int positiveId;
	public final int negativeId;
	public final int neutralId;

	DialogType(int messageId, int positiveId, int negativeId, int neutralId) {
		this.messageId = messageId;
		this.positiveId = positiveId;
		this.negativeId = negativeId;
		this.neutralId = neutralId;
	}
}
