// Stand-in for the platform's scanning-service check: the service counts as available (0) when the
// device has a camera, and as unusable (9) when it has none. Its error dialog only offers OK, which
// cancels it.
package services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class ServiceAvailability {

	private static final ServiceAvailability instance = new ServiceAvailability();

	public static ServiceAvailability getInstance() {
		return instance;
	}

	public int getErrorCode(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? 0 : 9;
	}

	public void showErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		new AlertDialog.Builder(activity)
				.setMessage("Scanning service error " + errorCode)
				.setOnCancelListener(cancelListener)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
