/*
 * Opens the default camera while the fragment is resumed and feeds each preview frame's luminance
 * to a ZXing QR reader. It tells the host activity when scanning starts, when a code is read, and
 * when no camera can be had. The camera is held only between onResume and onPause, and onPause
 * stops the frame callbacks before releasing it.
 */
package com.zennolor.avc.cng.view.common;

import android.hardware.Camera;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads QR codes from the camera's preview frames and reports them to its activity, which
 * implements Listener.
 */
public class QrScannerFragment extends Fragment implements Camera.PreviewCallback {

	public enum CancelReason {
		CAMERA_UNAVAILABLE
	}

	public interface Listener {
		void onScanStarted();

		void onCodeScanned(String text);

		void onScannerCancelled(CancelReason cancelReason);
	}

	private final QRCodeReader reader = new QRCodeReader();

	/**
	 * Non-null only from a successful open in onResume until onPause releases it.
	 */
	Camera camera;

	@Override
	public void onResume() {
		super.onResume();
		// The host activity must implement Listener, or this cast fails.
		Listener listener = (Listener) getActivity();
		try {
			// Camera.open gives null when there is no back-facing camera and throws when it can't
			// connect; both end in the cancel path.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			listener.onScannerCancelled(CancelReason.CAMERA_UNAVAILABLE);
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
		listener.onScanStarted();
	}

	@Override
	public void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		// The first width times height bytes are read as luminance over the whole frame,
		// unmirrored. Every frame that holds a code reports it, so one code may arrive many times.
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// The fragment may already be detached when a frame arrives.
			if (getActivity() != null) {
				((Listener) getActivity()).onCodeScanned(text);
			}
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Reset in every case so no state from this frame carries to the next.
			reader.reset();
		}
	}
}
