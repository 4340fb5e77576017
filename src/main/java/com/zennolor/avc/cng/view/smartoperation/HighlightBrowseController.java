package com.zennolor.avc.cng.view.smartoperation;

import android.content.Context;
import android.os.Handler;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.view.parts.ThumbnailList;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks scenes on the camera, up to its limit, and has the camera make a highlight of them in the
 * chosen media and format.
 */
public class HighlightBrowseController extends CameraSceneController {

	public class Settings {
		private int mediaIndex;
		private int formatIndex;

		public String[] getMediaItems() {
			return context.getResources().getStringArray(R.array.highlight_media_items);
		}

		public int getMediaIndex() {
			return mediaIndex;
		}

		public void setMediaType(int type) {
			mediaIndex = Math.max(0, Math.min(type, getMediaItems().length - 1));
		}

		public String[] getFormatItems() {
			return context.getResources().getStringArray(R.array.highlight_format_items);
		}

		public int getFormatIndex() {
			return formatIndex;
		}

		public void setFormatIndex(int index) {
			formatIndex = index;
		}
	}

	private final Settings settings = new Settings();
	private HighlightListener listener;
	private HighlightPlayerListener playerListener;

	public HighlightBrowseController(Context context, Handler handler, HighlightListener listener,
			HighlightPlayerListener playerListener) {
		super(context, handler);
		this.listener = listener;
		this.playerListener = playerListener;
	}

	public void rebind(Context context, Handler handler, HighlightListener listener, HighlightPlayerListener playerListener) {
		rebind(context, handler);
		this.listener = listener;
		this.playerListener = playerListener;
	}

	public Settings getSettings() {
		return settings;
	}

	/** Selects or unselects a scene; past the camera's limit the listener is told instead. */
	void toggleSelection(int position) {
		ThumbnailList.Item item = thumbnails.get(position);
		if (!item.selected && thumbnails.getSelectedCount() >= DlnaWrapper.getNumber("highlightMax")) {
			listener.onSelectLimit();
			return;
		}
		item.selected = !item.selected;
		listener.onThumbnailsChanged();
	}

	/** One run on the camera; errors come back as the screen's dialog ids 50104, 50106, 50107. */
	public void executeHighlight() {
		final List<Integer> scenes = new ArrayList<Integer>();
		for (ThumbnailList.Item item : thumbnails) {
			if (item.selected) {
				scenes.add(item.index);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int[] indexes = new int[scenes.size()];
				for (int i = 0; i < indexes.length; i++) {
					indexes[i] = scenes.get(i);
				}
				final int result = DlnaWrapper.createHighlight(indexes, settings.mediaIndex, settings.formatIndex);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == 0) {
							for (ThumbnailList.Item item : thumbnails) {
								item.selected = false;
							}
							playerListener.onHighlightMade();
						} else {
							listener.onHighlightError(result == 2 ? 50106 : result == 3 ? 50107 : 50104);
						}
					}
				});
			}
		}).start();
	}

	/** The highlight's settings are its media and format: the media choice comes first. */
	public void openHighlightSetting() {
		listener.onSettingRequested();
	}

	@Override
	protected void onCameraNotice(String notice) {
		listener.onNotice(notice);
	}
}
