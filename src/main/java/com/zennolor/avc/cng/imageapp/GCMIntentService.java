/*
 * Turns incoming push messages into an on-screen activity: when the shared static flag allows it,
 * the message's "loc-key" extra is resolved to a string resource id and handed to
 * PushNotifyActivity. Method b only logs its arguments, while c and d do nothing.
 */
package com.zennolor.avc.cng.imageapp;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.zennolor.avc.cng.util.AppLog;

public class GCMIntentService extends GCMBaseIntentService {
	private static boolean showNotifications = true;
	
	/**
	 * The argument is inverted, so passing true stops later messages from opening the activity.
	 */
	public static void setShowNotifications (boolean hideNotifications) {
		GCMIntentService.showNotifications = !hideNotifications;
	}
	
	@Override
	protected String[] getSenderIds(Context context) {
		return new String[]{ "YOUR_GCM_SENDER_ID" };
	}

	@Override
	protected void b(Context context, String string) {
		AppLog.debug(
				"GCMIntentService",
				context + ", " + string);
	}

	@Override
	protected void c(Context context, String string) {
		// ignore
	}

	@Override
	protected void onMessage(Context aContext, Intent anIntent) {
		try {
			if (showNotifications) {
				String	locKeyStr	= anIntent.getExtras().getString("loc-key");
				if ((null != locKeyStr) && (true != locKeyStr.isEmpty()))
				{
					Intent	intent	= new Intent();
					// When no string resource matches, getIdentifier returns 0, and 0 is still
					// sent as the messageid.
					int		objKey	= aContext.getResources().getIdentifier( locKeyStr,"string", aContext.getPackageName());
					intent.setClassName(aContext, "com.zennolor.avc.cng.imageapp.PushNotifyActivity");
					intent.putExtra("messageid", objKey);	// Push:messageid
					intent.putExtra("intentapp", true);
					// NEW_TASK is required because the activity is started from a service rather
					// than an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
		catch (Exception e) {
			// Any failure, such as a message without extras, is printed and the message is
			// dropped.
			e.printStackTrace();
		}
	}

	@Override
	protected void d(Context context, String string) {
		// ignore
	}
}
