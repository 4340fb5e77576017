/*
 * Drives the camera connect screen under Robolectric against the camera properties file: the Wi-Fi
 * list, QR codes, automatic start, lens-out, no camera found, back, and the progress dialog. Each
 * test sets which networks are in range or joined before it opens the screen, because the screen's
 * work begins in setup. Opened with Reconnect true, a result is read from the finished screen's
 * result code and DeviceChangedKey extra; opened with Reconnect false, it is the next started
 * activity.
 */
package com.zennolor.avc.cng.view.cameraconnect;

import static com.zennolor.avc.cng.testing.CameraNetwork.CAMERA_SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.testing.CameraNetwork;
import com.zennolor.avc.cng.testing.Waits;
import com.zennolor.avc.cng.view.common.QrCodeReaderVisionActivity;
import com.zennolor.avc.cng.view.dialog.type.DialogType;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixGseriesActivity;
import com.zennolor.avc.cng.view.play.browser.MainBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CameraConnectActivityTest {

	@Before
	public void freshCamera() {
		// The current camera lives in a shared registry, so it is cleared before each test.
		// useCamera with no changes writes a copy of the standard camera file and points
		// camera.properties at it.
		ModelRegistry.getCameraHolder().setCurrentCamera(null);
		CameraNetwork.useCamera();
	}

	@After
	public void standardCamera() {
		System.clearProperty("camera.properties");
	}

	private static CameraConnectActivity open(boolean reconnect) {
		Intent intent = new Intent().putExtra("Reconnect", reconnect);
		return Robolectric.buildActivity(CameraConnectActivity.class, intent).setup().get();
	}

	private static AlertDialog awaitDialog(int messageId) {
		// The expected text comes from the resource and may appear anywhere in the message or the
		// title, so a message built around it still matches.
		String message = RuntimeEnvironment.getApplication().getString(messageId);
		Waits.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && text(dialog).contains(message);
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog) {
		CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
		CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
		return String.valueOf(message) + String.valueOf(title);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posted before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	/** The automatic pass at start leaves the screen waiting for the user once Wi-Fi is listed. */
	private static void awaitAutomaticPass() {
		// A searching dialog that was shown and has since closed marks the end of the pass; one
		// that is still showing does not count.
		Waits.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
				d -> text(d).contains("Searching for networks") && !d.isShowing()));
	}

	private static void assertDeviceChanged(Activity screen, boolean changed) {
		Waits.until(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The default is the opposite of the expected value, so a missing extra fails the check
		// either way.
		assertEquals(changed, shadowOf(screen).getResultIntent().getBooleanExtra("DeviceChangedKey", !changed));
	}

	@Test
	public void wifiButtonConnectsForTheCaller() {
		CameraNetwork.inRange(CAMERA_SSID, "home");
		CameraConnectActivity screen = open(true);
		awaitAutomaticPass();

		screen.OnWifiClick(null);
		shadowOf(awaitDialog(R.string.msg_select_access_point)).clickOnItem(0);
		AlertDialog password = awaitDialog(R.string.msg_input_password);
		((EditText) password.findViewById(R.id.wifiPassword)).setText("camera123");
		press(password, DialogInterface.BUTTON_POSITIVE);

		assertDeviceChanged(screen, true);
		assertEquals(CAMERA_SSID, ModelRegistry.getCameraHolder().getCurrentCamera().ssid);
	}

	@Test
	public void startModeOpensLiveView() {
		CameraNetwork.inRange(CAMERA_SSID);
		// Joining the camera's network before the screen opens lets start mode reach live view
		// with no user step.
		CameraNetwork.join(CAMERA_SSID);
		CameraConnectActivity screen = open(false);
		Waits.until(screen::isFinishing);
		assertEquals(LiveViewLumixGseriesActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lensOutWarnsThenOpensLiveViewOrBrowser() {
		// lensOut=true changes one fact of the camera file and makes the screen warn. The positive
		// button leads to live view and the negative button to the browser.
		CameraNetwork.useCamera("lensOut=true");
		CameraNetwork.inRange(CAMERA_SSID);
		CameraNetwork.join(CAMERA_SSID);
		CameraConnectActivity screen = open(false);
		press(awaitDialog(R.string.msg_warn_lens_out), DialogInterface.BUTTON_POSITIVE);
		assertEquals(LiveViewLumixGseriesActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		ModelRegistry.getCameraHolder().setCurrentCamera(null);
		screen = open(false);
		press(awaitDialog(R.string.msg_warn_lens_out), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainBrowserActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qrCodeConnectsDirectlyAfterOfferingTheSyncId() {
		// The saved sync id is offered to the camera; after OK it must read back from the wrapper
		// as syncId.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ImageApp.SyncId", "user-7").commit();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraNetwork.inRange(CAMERA_SSID);
		CameraConnectActivity screen = open(true);
		awaitAutomaticPass();

		screen.OnQrCodeClick(null);
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(QrCodeReaderVisionActivity.class.getName(), reader.getComponent().getClassName());
		// The reader's result is fed back by hand, as a QR text carrying the password and the
		// camera's SSID.
		shadowOf(screen).receiveResult(reader, Activity.RESULT_OK,
				new Intent().putExtra("QrKey", "PASS:camera123 SSID:" + CAMERA_SSID));

		press(awaitDialog(R.string.msg_sync_id_to_camera), DialogInterface.BUTTON_POSITIVE);
		assertDeviceChanged(screen, true);
		assertEquals("user-7", DlnaWrapper.get("syncId"));
	}

	@Test
	public void qrCodeWithItsSsidBeforeIndexFiveConnectsWithNoPassword() {
		// In this QR text, SSID: begins at index 5, right after PASS and a space, with no password
		// between them.
		CameraNetwork.useCamera("password=");
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraNetwork.inRange(CAMERA_SSID);
		CameraConnectActivity screen = open(true);
		awaitAutomaticPass();

		screen.OnQrCodeClick(null);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("QrKey", "PASS SSID:" + CAMERA_SSID));
		assertDeviceChanged(screen, true);
	}

	@Test
	public void noCameraFoundEndsWithoutChange() {
		// Only a non-camera network is in range and joined, so the search ends in the no-camera
		// dialog, whose OK finishes with no change.
		CameraNetwork.inRange("home");
		CameraNetwork.join("home");
		CameraConnectActivity screen = open(true);
		press(awaitDialog(R.string.msg_no_camera_found), DialogInterface.BUTTON_POSITIVE);
		assertDeviceChanged(screen, false);
	}

	@Test
	public void backInEachMode() {
		CameraNetwork.inRange(CAMERA_SSID);
		CameraConnectActivity caller = open(true);
		awaitAutomaticPass();
		// Back after the automatic pass in caller mode finishes with RESULT_OK and
		// DeviceChangedKey false.
		caller.onBackPressed();
		assertTrue(caller.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
		assertFalse(shadowOf(caller).getResultIntent().getBooleanExtra("DeviceChangedKey", false));

		// With Wi-Fi off, start mode shows the Wi-Fi-off dialog; back from there opens the browser
		// and finishes.
		CameraNetwork.wifi().setWifiEnabled(false);
		CameraConnectActivity start = open(false);
		awaitDialog(R.string.msg_wifi_is_off);
		start.onBackPressed();
		assertEquals(MainBrowserActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void progressBarNeverFallsAndStopsAtHundred() throws Exception {
		CameraNetwork.inRange(CAMERA_SSID);
		CameraConnectActivity screen = open(true);
		awaitAutomaticPass();
		// Reflection reaches two private methods so the progress rules can be driven directly.
		Method show = CameraConnectActivity.class.getDeclaredMethod("showConnectState", DialogType.class);
		Method update = CameraConnectActivity.class.getDeclaredMethod("updateProgress", DialogType.class, int.class);
		show.setAccessible(true);
		update.setAccessible(true);
		show.invoke(screen, DialogType.ON_SEARCHING_CAMERA);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ProgressBar bar = dialog.findViewById(R.id.progressBar2);
		// Showing the searching state moves progress to 60. A later update to 40 leaves both bar
		// and text at 60, so progress never falls, and an update to 104 stops at 100.
		Waits.until(() -> bar.getProgress() == 60);

		update.invoke(screen, DialogType.ON_SEARCHING_CAMERA, 40);
		Waits.until(() -> "60%".contentEquals(((TextView) dialog.findViewById(R.id.textViewProgress)).getText()));
		assertEquals(60, bar.getProgress());
		update.invoke(screen, DialogType.ON_SEARCHING_CAMERA, 104);
		Waits.until(() -> bar.getProgress() == 100);
		assertFalse(screen.isFinishing());
		// The screen is still open here, so the test finishes it itself.
		screen.finish();
	}
}
