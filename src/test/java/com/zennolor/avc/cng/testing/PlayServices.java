package com.zennolor.avc.cng.testing;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the phone's Play services for the availability check: it answers with the code set here. */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

	public static int availability;

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}
}
