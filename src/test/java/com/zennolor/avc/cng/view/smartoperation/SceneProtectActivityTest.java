/*
 * Tests SceneProtectActivity against a connected camera. It checks that tapping a scene changes
 * its protection through DlnaWrapper and that live view finishes with the browse position. It also
 * checks that only request 7 passes a result on, and that the controller survives recreation.
 * Setup clears the shared scene controller, joins the camera network and reuses
 * HighlightActivityTest.connectCamera, so every test starts connected. The starting position comes
 * from the Player_CurrnetIndex_Key extra.
 */
package com.zennolor.avc.cng.view.smartoperation;

import static com.zennolor.avc.cng.testing.CameraNetwork.CAMERA_SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.testing.CameraNetwork;
import com.zennolor.avc.cng.testing.Waits;
import com.zennolor.avc.cng.view.common.SmartOperationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SceneProtectActivityTest {

	@Before
	public void freshCamera() {
		SmartOperationHolder.setSceneController(null);
		CameraNetwork.useCamera();
		CameraNetwork.inRange(CAMERA_SSID);
		CameraNetwork.join(CAMERA_SSID);
		HighlightActivityTest.connectCamera();
	}

	@After
	public void standardCamera() {
		System.clearProperty("camera.properties");
	}

	private static ActivityController<SceneProtectActivity> open(int index) {
		// Returns the controller rather than the activity, so recreationKeepsTheController can
		// recreate it.
		return Robolectric.buildActivity(SceneProtectActivity.class, new Intent().putExtra("Player_CurrnetIndex_Key", index)).setup();
	}

	@Test
	public void tapProtectsTheSceneOnTheCamera() {
		SceneProtectActivity screen = open(0).get();
		GridView grid = screen.findViewById(R.id.sceneProtect_gridView);
		// Tapping 5 moves the current position to 5 and protects that scene on the camera. The
		// protection lands asynchronously, so the test waits for it.
		grid.performItemClick(null, 5, 5);
		Waits.until(() -> DlnaWrapper.isProtected(5));
		assertEquals(5, screen.controller.getCurrentPosition());

		grid.performItemClick(null, 2, 2);
		// The tap on scene 2 is checked by waiting until the camera reports it unprotected.
		Waits.until(() -> !DlnaWrapper.isProtected(2));
	}

	@Test
	public void liveViewReturnsThePosition() {
		SceneProtectActivity screen = open(3).get();
		screen.OnClickLiveView(null);
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("LiveView", result.getStringExtra("MoveToOtherKey"));
		// The starting index 3 comes back as BrowsePositionKey; the -1 default shows up only if
		// the extra is absent.
		assertEquals(3, result.getIntExtra("BrowsePositionKey", -1));
	}

	@Test
	public void requestSevenHandsOnOnlyTheFirstReason() {
		SceneProtectActivity screen = open(0).get();
		Intent data = new Intent().putExtra("DeviceChangedKey", true).putExtra("MoveToOtherKey", "GeoTagging");
		// Request 8 with DeviceChangedKey leaves the screen open. The same data for request 7
		// finishes it, passing DeviceChangedKey on and dropping MoveToOtherKey.
		screen.startActivityForResult(new Intent(screen, SceneProtectActivity.class), 8);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, data);
		assertFalse(screen.isFinishing());

		screen.startActivityForResult(new Intent(screen, SceneProtectActivity.class), 7);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, data);
		assertTrue(screen.isFinishing());
		Bundle extras = shadowOf(screen).getResultIntent().getExtras();
		assertTrue(extras.getBoolean("DeviceChangedKey"));
		assertFalse(extras.containsKey("MoveToOtherKey"));
	}

	@Test
	public void recreationKeepsTheController() {
		ActivityController<SceneProtectActivity> controller = open(4);
		SceneBrowseController kept = controller.get().controller;
		controller.recreate();
		assertSame(kept, controller.get().controller);
		// The position 4 taken from the intent is still reported after recreate.
		assertEquals(4, controller.get().controller.getCurrentPosition());
	}
}
