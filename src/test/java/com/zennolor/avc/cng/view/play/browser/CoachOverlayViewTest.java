/*
 * Renders CoachOverlayView into a 200x200 bitmap with native graphics and reads single pixels. The
 * checks confirm it covers everything with 0x99000000, black at alpha 0x99, except inside the hole
 * rectangle, which stays transparent. Setting the hole to null restores full coverage.
 */
package com.zennolor.avc.cng.view.play.browser;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoachOverlayViewTest {

	private static int drawAndRead(CoachOverlayView view, int x, int y) {
		// A fresh transparent bitmap for each draw, so a pixel shows only what this draw painted.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void darkensAllButTheHole() {
		CoachOverlayView view = new CoachOverlayView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		// Measured and laid out at exactly 200x200, so the overlay fills the bitmap and the pixel
		// at 10,10 is outside the 50..150 hole.
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);

		assertEquals(0x99000000, drawAndRead(view, 100, 100));

		view.setHoleRect(new RectF(50, 50, 150, 150));
		assertEquals(Color.TRANSPARENT, drawAndRead(view, 100, 100));
		assertEquals(0x99000000, drawAndRead(view, 10, 10));

		view.setHoleRect(null);
		assertEquals(0x99000000, drawAndRead(view, 100, 100));
	}
}
