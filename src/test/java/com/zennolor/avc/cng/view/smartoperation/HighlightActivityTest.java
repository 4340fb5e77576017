/*
 * Exercises HighlightActivity: choosing scenes in its grid, running highlight creation on the
 * camera, the selection limit, error and notice dialogs, media choice, finishing for live view,
 * and keeping the controller across recreation. Before each test the current camera and the shared
 * highlight controller are cleared, and the camera network is set up, in range and joined without
 * a session. connectCamera opens the DlnaWrapper session and makes a CameraDevice with that SSID
 * current. Runs finish asynchronously, so tests poll DlnaWrapper's count of highlights made or the
 * selection with Waits.until.
 */
package com.zennolor.avc.cng.view.smartoperation;

import static com.zennolor.avc.cng.testing.CameraNetwork.CAMERA_SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HighlightActivityTest {

	@Before
	public void freshCamera() {
		ModelRegistry.getCameraHolder().setCurrentCamera(null);
		// SmartOperationHolder keeps the controller that recreation reuses, so it is cleared to
		// keep selections from passing between tests.
		SmartOperationHolder.setHighlightController(null);
		CameraNetwork.useCamera();
		CameraNetwork.inRange(CAMERA_SSID);
		CameraNetwork.join(CAMERA_SSID);
	}

	@After
	public void standardCamera() {
		System.clearProperty("camera.properties");
	}

	/** The camera the app is connected to, as the connect screen leaves it. */
	static void connectCamera() {
		// Requires the session to open with result 0 before the camera is made current.
		assertEquals(0, DlnaWrapper.connect(CAMERA_SSID));
		CameraDevice camera = new CameraDevice();
		camera.ssid = CAMERA_SSID;
		ModelRegistry.getCameraHolder().setCurrentCamera(camera);
	}

	private static HighlightActivity open() {
		// Media index 1 goes in through the intent, and the controller's settings report it back.
		return Robolectric.buildActivity(HighlightActivity.class, new Intent().putExtra("SelectMediaType_Key", 1)).setup().get();
	}

	private static void tap(HighlightActivity screen, int... positions) {
		GridView grid = screen.findViewById(R.id.highlight_gridView);
		for (int position : positions) {
			// Each tap toggles its position. For example, tapping 0, 3, 3 and 4 leaves 0 and 4
			// selected, a count of 2.
			grid.performItemClick(null, position, position);
		}
	}

	@Test
	public void selectedScenesBecomeHighlightsOneAfterAnother() {
		connectCamera();
		HighlightActivity screen = open();
		assertEquals(1, screen.controller.getSettings().getMediaIndex());
		GridView grid = screen.findViewById(R.id.highlight_gridView);
		// Position 2 starts unchecked. After a run clears the selection, tapping 1 and 2 checks
		// it.
		assertFalse(((CheckedTextView) grid.getAdapter().getView(2, null, grid)).isChecked());
		tap(screen, 0, 3, 3, 4);
		assertEquals(2, screen.controller.getThumbnailList().getSelectedCount());

		// One run makes one highlight and then empties the selection. A second run after new taps
		// brings the count to 2.
		screen.OnClickHighlightExecute(null);
		Waits.until(() -> DlnaWrapper.getHighlightsMade() == 1);
		Waits.until(() -> screen.controller.getThumbnailList().getSelectedCount() == 0);
		tap(screen, 1, 2);
		assertTrue(((CheckedTextView) grid.getAdapter().getView(2, null, grid)).isChecked());
		screen.OnClickHighlightExecute(null);
		Waits.until(() -> DlnaWrapper.getHighlightsMade() == 2);
	}

	@Test
	public void selectionStopsAtTheCameraLimit() {
		HighlightActivity screen = open();
		// Six taps reach a limit of five: the count stays at 5 and dialog 50116 shows.
		tap(screen, 0, 1, 2, 3, 4, 5);
		assertEquals(5, screen.controller.getThumbnailList().getSelectedCount());
		assertNotNull(shadowOf(screen).getDialogById(50116));
	}

	@Test
	public void executeWithNothingSelectedAsksForScenes() {
		HighlightActivity screen = open();
		// Executing with nothing selected shows dialog 50103 with the select-scenes message.
		screen.OnClickHighlightExecute(null);
		AlertDialog dialog = (AlertDialog) shadowOf(screen).getDialogById(50103);
		assertEquals(screen.getString(R.string.ply_highlight_not_select_sceane), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void dismissedErrorAllowsAnotherRun() {
		HighlightActivity screen = open();
		tap(screen, 0, 1);
		// Without a session the run ends in dialog 50104. A second execute while it shows, then
		// OK, must still leave the screen able to run once connected.
		screen.OnClickHighlightExecute(null);
		Waits.until(() -> shadowOf(screen).getDialogById(50104) != null && shadowOf(screen).getDialogById(50104).isShowing());
		screen.OnClickHighlightExecute(null);
		((AlertDialog) shadowOf(screen).getDialogById(50104)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		connectCamera();
		screen.OnClickHighlightExecute(null);
		Waits.until(() -> DlnaWrapper.getHighlightsMade() == 1);
	}

	@Test
	public void mediaChoiceIsKeptAndChecked() {
		HighlightActivity screen = open();
		// The media dialog opens with the current index checked. Picking item 2 stores it, and
		// reopening checks 2.
		screen.OnClickMediaSelect(null);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) shadowOf(screen).getDialogById(50114);
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(2);
		assertEquals(2, screen.controller.getSettings().getMediaIndex());
		screen.OnClickMediaSelect(null);
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((AlertDialog) shadowOf(screen).getDialogById(50114)).getListView().getCheckedItemPosition());
	}

	@Test
	public void closedSessionIsReopenedThenNoticesShow() {
		connectCamera();
		// A disconnected notice before opening makes the screen reopen the session behind a
		// progress dialog, and DlnaWrapper is connected once the dialog hides.
		DlnaWrapper.notice("disconnected");
		HighlightActivity screen = open();
		assertNotNull(screen.progressDialog);
		Waits.until(() -> !screen.progressDialog.isShowing());
		assertTrue(DlnaWrapper.isConnected());

		// A later hot notice, handled on the main looper, shows dialog 60021 with the
		// high-temperature warning.
		DlnaWrapper.notice("hot");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) shadowOf(screen).getDialogById(60021);
		assertEquals(screen.getString(R.string.msg_high_temperature_warning), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void liveViewFinishesWithItsKey() {
		HighlightActivity screen = open();
		// Live view finishes with RESULT_OK and "LiveView" under MoveToOtherKey.
		screen.OnClickLiveView(null);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("LiveView", shadowOf(screen).getResultIntent().getStringExtra("MoveToOtherKey"));
	}

	@Test
	public void recreationKeepsTheController() {
		ActivityController<HighlightActivity> controller = Robolectric.buildActivity(HighlightActivity.class).setup();
		HighlightBrowseController kept = controller.get().controller;
		// One selected scene is still counted after recreate, because the same controller instance
		// is kept.
		tap(controller.get(), 2);
		controller.recreate();
		assertSame(kept, controller.get().controller);
		assertEquals(1, controller.get().controller.getThumbnailList().getSelectedCount());
	}
}
