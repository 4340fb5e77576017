/*
 * Robolectric entry point that opens one screen with Wi-Fi on and the camera's network in range.
 * It runs the screen for two seconds of real time while idling the main looper, prints every
 * visible non-empty text, and saves a PNG of the view tree. The screen class comes from the screen
 * system property and defaults to the camera connect screen. When a dialog is showing, the dialog
 * is captured instead of the activity.
 */
package com.zennolor.avc.cng;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.avc.cng.testing.CameraNetwork;
import com.zennolor.avc.cng.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Opens the app's launcher (or the screen named by -Dscreen) with the phone's Wi-Fi on and the
 * stand-in camera in range, prints the texts it shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		CameraNetwork.inRange(CameraNetwork.CAMERA_SSID);
		String name = System.getProperty("screen", "com.zennolor.avc.cng.view.cameraconnect.CameraConnectActivity");
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		long until = System.currentTimeMillis() + 2000L;
		// Waits.until idles the main looper between checks, so work posted from background threads
		// runs during the two seconds.
		Waits.until(() -> System.currentTimeMillis() > until);

		View root = screen.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		printTexts(root);
		// Width and height are held at 1 or more, because createBitmap rejects zero sizes and a
		// view that was never laid out can report them.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
