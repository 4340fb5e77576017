/*
 * Opens SetupAccessPointInfoActivity with a use-case number, priority and SSID in its intent. It
 * checks what leaving does and which dialog each id builds. Leaving with back finishes with
 * RESULT_OK, echoes the SSID and leaves AccessPointUtils reporting valid data. Dialog ids 0, 1 and
 * 2 give a progress dialog, the disconnected message and the invalid SSID-or-password message.
 */
package com.zennolor.avc.cng.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zennolor.avc.cng.imageapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetupAccessPointInfoActivityTest {

	private static SetupAccessPointInfoActivity open() {
		Intent intent = new Intent().putExtra("APINFO_USECASE_NUM", 2).putExtra("APINFO_PRIORITY_NUM", 1)
				.putExtra("APINFO_SSID", "home-net");
		return Robolectric.buildActivity(SetupAccessPointInfoActivity.class, intent).setup().get();
	}

	@Test
	public void leavingSavesAndReturnsOk() {
		// An empty bundle is saved first, so the validity checked afterwards comes from what the
		// screen saves on leaving.
		AccessPointUtils.save(new Bundle());
		SetupAccessPointInfoActivity screen = open();
		// With these extras the OK button is hidden, and the test leaves through back.
		assertEquals(View.GONE, screen.findViewById(R.id.setup_ok_button).getVisibility());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("home-net", shadowOf(screen).getResultIntent().getStringExtra("APINFO_SSID"));
		assertTrue(AccessPointUtils.isValid(screen));
	}

	@Test
	public void eachDialogIdBuildsItsDialog() {
		SetupAccessPointInfoActivity screen = open();
		screen.showDialog(0);
		assertTrue(shadowOf(screen).getDialogById(0) instanceof ProgressDialog);

		screen.showDialog(1);
		Dialog disconnected = shadowOf(screen).getDialogById(1);
		assertEquals(screen.getString(R.string.cmn_msg_disconnected), shadowOf((AlertDialog) disconnected).getMessage().toString());

		screen.showDialog(2);
		AlertDialog invalid = (AlertDialog) shadowOf(screen).getDialogById(2);
		assertEquals(screen.getString(R.string.msg_network_invalid_ssid_or_pass), shadowOf(invalid).getMessage().toString());
		// The invalid-entry dialog closes from its positive button once the looper has run.
		invalid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(invalid.isShowing());
	}
}
