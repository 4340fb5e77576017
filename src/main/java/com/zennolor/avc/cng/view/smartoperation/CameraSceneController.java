package com.zennolor.avc.cng.view.smartoperation;

import android.content.Context;
import android.os.Handler;
import android.widget.GridView;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.view.parts.ThumbnailList;

/**
 * What the smart operation screens share: the camera's scenes, its notices while started, and
 * the grid's scroll position across recreation.
 */
abstract class CameraSceneController implements DlnaWrapper.NoticeListener {

	protected Context context;
	protected Handler handler;
	protected final ThumbnailList thumbnails = new ThumbnailList();
	private int scrollPosition;

	CameraSceneController(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		for (int i = 0; i < DlnaWrapper.getSceneCount(); i++) {
			thumbnails.add(new ThumbnailList.Item(i, context.getString(R.string.ply_scene_label, i + 1)));
		}
	}

	void rebind(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public ThumbnailList getThumbnailList() {
		return thumbnails;
	}

	public void setScrollPosition(int position) {
		scrollPosition = position;
	}

	/** Registered once however often its screen starts, so release() unregisters it. */
	public void start() {
		DlnaWrapper.removeNoticeListener(this);
		DlnaWrapper.addNoticeListener(this);
	}

	public void release() {
		DlnaWrapper.removeNoticeListener(this);
	}

	public void destroy() {
		release();
		thumbnails.clear();
	}

	@Override
	public void onNotice(final String notice) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onCameraNotice(notice);
			}
		});
	}

	protected abstract void onCameraNotice(String notice);

	/** Scrolls the grid back to where it was before the screen was recreated. */
	static void restoreScroll(final GridView grid, final CameraSceneController controller) {
		grid.post(new Runnable() {
			@Override
			public void run() {
				grid.setSelection(controller.scrollPosition);
			}
		});
	}
}
