/*
 * Covers the function-tab list screen. It checks which rows show with and without a connected
 * camera and under a Japanese locale, and what tapping each kind of row opens. It also checks how
 * results for request code 25 are routed, what a disconnect notice does, and that the controller
 * outlives recreation. Each test starts with no current camera, no stored controller and
 * CameraNetwork.useCamera's default setup. connectCamera joins the camera, connects DlnaWrapper
 * and makes current a CameraDevice whose function list comes from the camera's "functions" value.
 * The default locale is restored and camera.properties is cleared after each test.
 */
package com.zennolor.avc.cng.view.functab;

import static com.zennolor.avc.cng.testing.CameraNetwork.CAMERA_SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.model.function.FunctionList;
import com.zennolor.avc.cng.testing.CameraNetwork;
import com.zennolor.avc.cng.view.common.ViewStateStore;
import com.zennolor.avc.cng.view.play.browser.MainBrowserActivity;
import com.zennolor.avc.cng.view.smartoperation.HighlightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FuncTabAppListActivityTest {

	/**
	 * Captured when the test instance is built, so restore can put back the locale that some tests
	 * switch to JAPAN.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void noCamera() {
		ModelRegistry.getCameraHolder().setCurrentCamera(null);
		// Drops any controller stored under STORE_KEY. recreationKeepsTheController shows a
		// controller is otherwise carried over, so without this each test could inherit the
		// previous one.
		ViewStateStore.remove(FuncTabController.STORE_KEY);
		CameraNetwork.useCamera();
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
		System.clearProperty("camera.properties");
	}

	private static void connectCamera() {
		CameraNetwork.inRange(CAMERA_SSID);
		CameraNetwork.join(CAMERA_SSID);
		DlnaWrapper.connect(CAMERA_SSID);
		CameraDevice camera = new CameraDevice();
		// The rows depend on what the camera returns for "functions", which in turn follows the
		// useCamera setup chosen by the test.
		camera.functions.setFunctionList(new FunctionList(DlnaWrapper.get("functions")));
		ModelRegistry.getCameraHolder().setCurrentCamera(camera);
	}

	private static FuncTabAppListActivity open() {
		return Robolectric.setupActivity(FuncTabAppListActivity.class);
	}

	private static List<String> rows(FuncTabAppListActivity screen) {
		ListView list = screen.findViewById(R.id.appListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppItem item = (AppItem) list.getAdapter().getItem(i);
			// App rows carry a package name and function rows only a funcId, so the label falls
			// back to funcId.
			rows.add(item.packageName != null ? item.packageName : item.funcId);
		}
		return rows;
	}

	private static void tap(FuncTabAppListActivity screen, String row) {
		ListView list = screen.findViewById(R.id.appListView);
		// The position is found by label, so a tap follows its row wherever the ordering puts it.
		int position = rows(screen).indexOf(row);
		// No view is passed; the click gets the row index as both position and id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void rowsWithoutCamera() {
		FuncTabAppListActivity screen = open();
		// Without a camera only two function rows show, the main function button is visible and
		// the home button is gone.
		assertEquals(Arrays.asList("func_id_photo_collage", "func_id_home_monitor"), rows(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mainFunctionButton).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.HomeButton).getVisibility());
	}

	@Test
	public void rowsOfTheConnectedCamera() {
		connectCamera();
		FuncTabAppListActivity screen = open();
		// The connected camera's function list gives these six rows in this order and shows the
		// home button.
		assertEquals(Arrays.asList("func_id_geotag_setting", "func_id_photo_collage", "func_id_highlight_photo_collage",
				"func_id_movie_slideshow", "func_id_stop_motion_animation_assist", "func_id_snap_movie"), rows(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.HomeButton).getVisibility());
	}

	@Test
	public void japaneseRowsAndTheRestriction() {
		Locale.setDefault(Locale.JAPAN);
		List<String> rows = rows(open());
		// Under the Japanese locale, positions 2 to 4 hold a separator and two app rows.
		assertEquals(Arrays.asList("func_id_sepatate_line", "com.zennolor.avc.picmate", "com.zennolor.smart.gemini"),
				rows.subList(2, 5));

		// With this camera setup, picmate stays, gemini is dropped, and the camera's geotag
		// function leads the list.
		CameraNetwork.useCamera("smartAppRestricted=true", "smartAppAllowed=false", "capabilities=");
		connectCamera();
		rows = rows(open());
		assertTrue(rows.contains("com.zennolor.avc.picmate"));
		assertEquals(-1, rows.indexOf("com.zennolor.smart.gemini"));
		assertEquals("func_id_geotag_setting", rows.get(0));
	}

	@Test
	public void tapsOpenWhatTheRowsName() {
		Locale.setDefault(Locale.JAPAN);
		connectCamera();
		FuncTabAppListActivity screen = open();
		tap(screen, "com.zennolor.avc.picmate");
		// With no launcher activity for the package, the tap shows dialog 50011 with the
		// not-installed message.
		AlertDialog missing = (AlertDialog) shadowOf(screen).getDialogById(50011);
		assertEquals(screen.getString(R.string.msg_app_not_installed), shadowOf(missing).getMessage().toString());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zennolor.avc.picmate");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.zennolor.avc.picmate";
		info.activityInfo.name = "com.zennolor.avc.picmate.Main";
		// Registering a launcher activity for the package makes the same tap start that package.
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(launch, info);
		tap(screen, "com.zennolor.avc.picmate");
		assertEquals("com.zennolor.avc.picmate", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

		tap(screen, "func_id_movie_slideshow");
		// The slideshow row starts HighlightActivity, and the stop-motion row brings up dialog
		// 90700.
		assertEquals(HighlightActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		tap(screen, "func_id_stop_motion_animation_assist");
		assertNotNull(shadowOf(screen).getDialogById(90700));
	}

	@Test
	public void resultTwentyFiveWithBrowserOpensTheBrowser() {
		FuncTabAppListActivity screen = open();
		screen.startActivityForResult(new Intent(screen, HighlightActivity.class), 25);
		// receiveResult delivers this to onActivityResult for request 25. Browser=true finishes
		// the screen and starts MainBrowserActivity.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Browser", true));
		assertTrue(screen.isFinishing());
		assertEquals(MainBrowserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void disconnectionRebuildsTheListAndTellsTheUser() {
		connectCamera();
		FuncTabAppListActivity screen = open();
		DlnaWrapper.notice("disconnected");
		// Once the disconnected notice is handled on the main looper, the list falls back to the
		// camera-less rows and dialog 30001 shows.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("func_id_photo_collage", "func_id_home_monitor"), rows(screen));
		assertNotNull(shadowOf(screen).getDialogById(30001));

		screen.startActivityForResult(new Intent(screen, HighlightActivity.class), 25);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("LiveView", true));
		// With the camera gone, a LiveView result shows dialog 20001 and starts no activity.
		assertNotNull(shadowOf(screen).getDialogById(20001));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void recreationKeepsTheController() {
		ActivityController<FuncTabAppListActivity> controller = Robolectric.buildActivity(FuncTabAppListActivity.class).setup();
		FuncTabController kept = controller.get().controller;
		controller.recreate();
		// The controller must be the same instance after recreate, so the state it holds survives
		// configuration changes.
		assertSame(kept, controller.get().controller);
	}
}
