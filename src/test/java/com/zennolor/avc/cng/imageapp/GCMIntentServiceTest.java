/*
 * Tests the push receiver service by starting it with a receive intent and checking which
 * activity, if any, it starts. A loc-key naming a known string resource opens PushNotifyActivity
 * with that resource's id and the intentapp flag. A missing or empty key, or notifications set to
 * hidden, starts nothing. An unknown name sends 0, and the notice screen then finishes at once.
 */
package com.zennolor.avc.cng.imageapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private Intent push(String locKey) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// An unrelated extra is always present, so only loc-key decides the outcome.
		intent.putExtra("other", "x");
		if (locKey != null) {
			intent.putExtra("loc-key", locKey);
		}
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		// Returns null when the service started no activity, which the null assertions rely on.
		return shadowOf(app).getNextStartedActivity();
	}

	@After
	public void showAgain() {
		// Passing true is what stops pushes in these tests, so each test ends with the flag set
		// back to false for the next one.
		GCMIntentService.setShowNotifications(false);
	}

	@Test
	public void messageOpensNoticeScreenWithItsText() {
		Intent started = push("app_name");
		assertEquals(PushNotifyActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.string.app_name, started.getIntExtra("messageid", -1));
		assertTrue(started.getBooleanExtra("intentapp", false));

		PushNotifyActivity screen = Robolectric.buildActivity(PushNotifyActivity.class, started).setup().get();
		android.view.ViewGroup content = screen.findViewById(android.R.id.content);
		// The notice screen's first content child shows the resource's text.
		assertEquals("Image App", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void hiddenNotificationsOrNoLocKeyStartNothing() {
		assertNull(push(null));
		assertNull(push(""));
		GCMIntentService.setShowNotifications(true);
		assertNull(push("app_name"));
	}

	@Test
	public void unknownLocKeySendsZeroAndTheScreenCloses() {
		Intent started = push("no_such_message");
		assertEquals(0, started.getIntExtra("messageid", -1));
		ActivityController<PushNotifyActivity> screen = Robolectric.buildActivity(PushNotifyActivity.class, started).setup();
		assertTrue(screen.get().isFinishing());
	}
}
