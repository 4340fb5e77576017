/*
 * Lays a full-screen, translucent black layer with a centred spinner over the activity's content
 * as soon as it is built, and takes it off again in dismiss.
 */
package com.zennolor.avc.cng.view.parts;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner laid over the screen's content while the camera's connection is made.
 */
public class ProgressOverlay {

	private final FrameLayout overlay;

	public ProgressOverlay(Activity activity) {
		overlay = new FrameLayout(activity);
		overlay.setBackgroundColor(0x99000000);
		// Clickable, so taps on the overlay are consumed instead of reaching the views beneath it.
		overlay.setClickable(true);
		overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		activity.addContentView(overlay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		ViewGroup parent = (ViewGroup) overlay.getParent();
		// A null parent means the overlay was already removed, so a second dismiss does nothing.
		if (parent != null) {
			parent.removeView(overlay);
		}
	}
}
