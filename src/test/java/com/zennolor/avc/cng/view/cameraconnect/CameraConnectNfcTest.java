/*
 * Tests the connect screen's NFC paths by handing it NDEF intents whose one MIME record carries
 * key=value lines. One read of a camera tag shows the second-touch prompt and puts the tag in the
 * NFC setting registry. Reading the same tag again connects, finishes with DeviceChangedKey, and
 * saves the SSID and password under preference keys ending in the MAC. Tags of another kind, or
 * camera tags missing data, show a dialog, and tags are read again once it is closed. Smart-app
 * launches and a camera upload are also covered.
 */
package com.zennolor.avc.cng.view.cameraconnect;

import static com.zennolor.avc.cng.testing.CameraNetwork.CAMERA_SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.model.service.NfcService;
import com.zennolor.avc.cng.testing.CameraNetwork;
import com.zennolor.avc.cng.testing.Waits;
import com.zennolor.avc.cng.view.liveview.LiveViewLumixGseriesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CameraConnectNfcTest {

	private static final String MAC = "00:80:45:12:34:56";

	@Before
	public void freshCamera() {
		ModelRegistry.getCameraHolder().setCurrentCamera(null);
		// The registry's NFC setting list is cleared so a tag read in an earlier test is not
		// remembered.
		ModelRegistry.getNfcSettingInfo().nfcSettingList = null;
		CameraNetwork.useCamera();
		CameraNetwork.inRange(CAMERA_SSID);
	}

	@After
	public void standardCamera() {
		System.clearProperty("camera.properties");
	}

	private static Intent tag(String payload) {
		NdefRecord record = NdefRecord.createMime(NfcService.MIME_TYPE, payload.getBytes(StandardCharsets.UTF_8));
		// The record goes into the NDEF messages extra, the way the platform delivers a discovered
		// tag.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(record) });
	}

	private static Intent cameraTag() {
		// A full camera tag: kind, MAC, SSID, password and an ap flag, one per line.
		return tag("kind=camera\nmac=" + MAC + "\nssid=" + CAMERA_SSID + "\npassword=camera123\nap=true\n");
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void assertFinishedWith(Activity screen, String key) {
		Waits.until(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The extra's default is false, so a missing key fails the check.
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(key, false));
	}

	@Test
	public void firstTouchThenSecondTouchConnectsAndSaves() {
		ActivityController<CameraConnectActivity> controller = Robolectric.buildActivity(CameraConnectActivity.class).setup();
		// newIntent delivers a tag to the running screen, as a further scan would.
		controller.newIntent(cameraTag());
		assertNotNull(controller.get().findViewById(R.id.textViewNfcTouch2));
		// After one touch, no SSID is saved for this MAC yet.
		assertEquals("", preferences().getString("ImageApp.Nfc.ConnectSsid." + MAC, ""));

		controller.newIntent(cameraTag());
		assertFinishedWith(controller.get(), "DeviceChangedKey");
		assertEquals(CAMERA_SSID, preferences().getString("ImageApp.Nfc.ConnectSsid." + MAC, ""));
		assertEquals("camera123", preferences().getString("ImageApp.Nfc.ConnectPassword." + MAC, ""));
	}

	@Test
	public void unusableTagsShowTheirDialogThenTagsAreReadAgain() {
		ActivityController<CameraConnectActivity> controller = Robolectric.buildActivity(CameraConnectActivity.class).setup();
		// A tag whose kind is not camera gets the invalid-device message.
		controller.newIntent(tag("kind=printer\n"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(controller.get().getString(R.string.msg_nfc_invalid_device), shadowOf(dialog).getMessage().toString());

		// A camera tag with only an SSID gets the invalid-data message instead.
		controller.newIntent(tag("kind=camera\nssid=" + CAMERA_SSID + "\n"));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(controller.get().getString(R.string.msg_nfc_invalid_data), shadowOf(dialog).getMessage().toString());
		// Once that dialog is closed, a full camera tag again takes two touches to connect.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		controller.newIntent(cameraTag());
		assertNotNull(controller.get().findViewById(R.id.textViewNfcTouch2));
		controller.newIntent(cameraTag());
		assertFinishedWith(controller.get(), "DeviceChangedKey");
	}

	@Test
	public void cameraTagThatOpensTheScreenIsRead() {
		// A tag in the intent that starts the screen is read during setup, which puts its MAC in
		// the registry.
		CameraConnectActivity screen = Robolectric.buildActivity(CameraConnectActivity.class, cameraTag()).setup().get();
		assertNotNull(screen.findViewById(R.id.textViewNfcTouch2));
		assertTrue(ModelRegistry.getNfcSettingInfo().nfcSettingList.containsKey(MAC));
	}

	private static CameraConnectActivity smartAppLaunch() {
		// The smart-app launch passes the MAC, SSID and ap flag as extras instead of a tag, with
		// Reconnect false.
		Intent intent = new Intent().putExtra("Reconnect", false).putExtra("SmartApp", true)
				.putExtra("NfcCameraMac", MAC).putExtra("NfcCameraSsid", CAMERA_SSID).putExtra("NfcCameraApflg", true);
		return Robolectric.buildActivity(CameraConnectActivity.class, intent).setup().get();
	}

	@Test
	public void smartAppLaunchWithSavedConnectionConnects() {
		// With an SSID and password saved for the MAC, the launch connects without a touch and
		// opens live view, and the MAC becomes part of the current camera.
		preferences().edit().putString("ImageApp.Nfc.ConnectSsid." + MAC, CAMERA_SSID)
				.putString("ImageApp.Nfc.ConnectPassword." + MAC, "camera123").commit();
		CameraConnectActivity screen = smartAppLaunch();
		Waits.until(screen::isFinishing);
		assertEquals(LiveViewLumixGseriesActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		CameraDevice camera = ModelRegistry.getCameraHolder().getCurrentCamera();
		assertEquals(MAC, camera.mac);
	}

	@Test
	public void smartAppLaunchWithoutSavedConnectionWaitsForTouch() {
		// With nothing saved, the extras go into the registry and the screen waits for a touch.
		CameraConnectActivity screen = smartAppLaunch();
		assertTrue(ModelRegistry.getNfcSettingInfo().nfcSettingList.containsKey(MAC));
		assertNotNull(screen.findViewById(R.id.textViewNfcTouch2));
	}

	@Test
	public void uploadShowsReceivingThenFinishesToTheBrowser() {
		// The phone is joined, the wrapper is connected (0 is asserted as its result), and a
		// current camera is set before the screen opens.
		CameraNetwork.join(CAMERA_SSID);
		assertEquals(0, DlnaWrapper.connect(CAMERA_SSID));
		CameraDevice camera = new CameraDevice();
		camera.ssid = CAMERA_SSID;
		ModelRegistry.getCameraHolder().setCurrentCamera(camera);
		CameraConnectActivity screen = Robolectric.buildActivity(CameraConnectActivity.class).setup().get();

		// upload() must make the screen show a receiving dialog and then an uploaded notice, whose
		// OK finishes the screen with DmsNewFileBrowser_Finish.
		DlnaWrapper.upload();
		String receiving = screen.getString(R.string.cmn_msg_now_recieve_images_from_camera);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
			// All shown dialogs are searched, because the receiving one is not the latest.
			TextView text = d.findViewById(R.id.text);
			return text != null && receiving.contentEquals(text.getText());
		}));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.msg_dms_file_uploaded), shadowOf((AlertDialog) notice).getMessage().toString());
		((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFinishedWith(screen, "DmsNewFileBrowser_Finish");
	}
}
