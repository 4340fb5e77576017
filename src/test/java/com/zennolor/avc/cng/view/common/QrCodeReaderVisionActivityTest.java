/*
 * Checks QrCodeReaderVisionActivity: the scanning of a QR code, the result it sets on finish, the
 * camera permission request, the dialog shown when the barcode service is unusable, and
 * parseWifiConfig's accepted text forms. Tests that reach the scanner install the PlayServices
 * shadow so the availability check succeeds; the test without it expects the failure dialog.
 * showCode renders a QR image into a raw preview frame and hands it to the scanner fragment's
 * camera preview callback. Camera permission is granted before every test and denied only where
 * the request flow is tested.
 */
package com.zennolor.avc.cng.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennolor.avc.cng.imageapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class QrCodeReaderVisionActivityTest {

	/** Play services on the phone; Robolectric's has none. */
	@Implements(GoogleApiAvailability.class)
	public static class PlayServices {
		/**
		 * Reports success for any context, so the activity goes on to set up the scanner fragment.
		 */
		@Implementation
		protected int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	@Before
	public void cameraAllowed() {
		// Granting permission up front lets setupActivity go straight to the scanner.
		// withoutPermissionItAsksThenScans denies it again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	private static void showCode(QrCodeReaderVisionActivity screen, String text) throws Exception {
		// The fragment sits in R.id.container, and its camera field supplies the preview size and
		// the shadow that feeds frames.
		QrScannerFragment scanner = (QrScannerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
		Camera.Size size = scanner.camera.getParameters().getPreviewSize();
		// The code is square with side equal to the preview height, so it fits in the left part of
		// a frame at least that wide.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// The buffer is sized for YUV 4:2:0: width*height luminance bytes plus half that again for
		// chroma. For example, a 640x480 preview gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is written: 0 for set modules, 255 elsewhere. The x <
				// height check keeps code.get within the matrix's width; columns past it and the
				// chroma bytes stay as set otherwise.
				frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(scanner.camera).invokePreviewCallback(frame);
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void wifiCodeReturnsItsText() throws Exception {
		QrCodeReaderVisionActivity screen = Robolectric.setupActivity(QrCodeReaderVisionActivity.class);
		// Text that doesn't parse as a Wi-Fi config leaves the screen open.
		showCode(screen, "hello");
		assertFalse(screen.isFinishing());

		// A parseable SSID/PASS text finishes with RESULT_OK and returns the raw text, unchanged,
		// under QrKey.
		showCode(screen, "SSID:camera-net PASS:secret");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("SSID:camera-net PASS:secret", shadowOf(screen).getResultIntent().getStringExtra("QrKey"));
	}

	@Test
	public void backReturnsCancelled() {
		QrCodeReaderVisionActivity screen = Robolectric.setupActivity(QrCodeReaderVisionActivity.class);
		// Back finishes as cancelled with QrKey present as an empty string rather than absent.
		screen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("QrKey"));
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void withoutPermissionItAsksThenScans() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		QrCodeReaderVisionActivity screen = Robolectric.setupActivity(QrCodeReaderVisionActivity.class);
		// With permission denied, the activity requests it with code 35 and adds no scanner until
		// answered.
		assertEquals(35, shadowOf(screen).getLastRequestedPermission().requestCode);
		assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.container));

		screen.onRequestPermissionsResult(35, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The fragment is added by a transaction, which is run now so findFragmentById sees it.
		screen.getSupportFragmentManager().executePendingTransactions();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QrScannerFragment);
	}

	@Test
	public void unusableServiceShowsDialogWhoseOkCancels() {
		QrCodeReaderVisionActivity screen = Robolectric.setupActivity(QrCodeReaderVisionActivity.class);
		// Without the PlayServices shadow the availability check fails. Idling the looper runs
		// queued work before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.msg_camera_open_failed), shadowOf(dialog).getMessage().toString());

		// The dialog's positive button finishes the screen as cancelled once the looper runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void parseWifiConfigForms() {
		// A bare instance with no lifecycle is enough, so parsing relies on no state set up by
		// onCreate.
		QrCodeReaderVisionActivity screen = new QrCodeReaderVisionActivity();

		// One-line form: SSID:value and an optional PASS:value map to SSID and PW, and PW defaults
		// to an empty string.
		Hashtable oneLine = screen.parseWifiConfig("SSID:net PASS:pw");
		assertEquals("net", oneLine.get("SSID"));
		assertEquals("pw", oneLine.get("PW"));
		assertEquals("", screen.parseWifiConfig("SSID:net").get("PW"));
		// The result is null when SSID is missing, when PASS comes before SSID, or on null input.
		assertNull(screen.parseWifiConfig("PASS:pw"));
		assertNull(screen.parseWifiConfig("PASS:pw  SSID:net"));
		assertNull(screen.parseWifiConfig(null));

		// Multi-line form of "key: value" lines with values trimmed and a blank line after the
		// first. Without a CRYPT line, CRYPT becomes PLANE, and MDL, SSID, PW and DeviceID are
		// kept.
		Hashtable plane = screen.parseWifiConfig("MDL: CAM-1\n\nSSID: net\nPW: pw\nDeviceID: 42");
		assertEquals("CAM-1", plane.get("MDL"));
		assertEquals("PLANE", plane.get("CRYPT"));
		assertEquals("net", plane.get("SSID"));
		assertEquals("pw", plane.get("PW"));
		assertEquals("42", plane.get("DeviceID"));

		// With CRYPT: AES, the first line after the blank becomes BODY, the following line is not
		// part of it, and no SSID is parsed. An AES header with nothing after it gives null.
		Hashtable aes = screen.parseWifiConfig("CRYPT: AES\n\nENCODED\nMORE");
		assertEquals("ENCODED", aes.get("BODY"));
		assertFalse(aes.containsKey("SSID"));
		assertNull(screen.parseWifiConfig("MDL: X\nCRYPT: AES\n"));
	}
}
