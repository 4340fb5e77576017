/*
 * Builds AlertDialogs from a DialogType's cancelable flag and resource ids and keeps each shown
 * dialog in a per-activity map keyed by type. Clicks and cancels are routed back to the activity's
 * BaseActivity or BaseGtmActivity callbacks. Calls made off the UI thread are reposted to it. The
 * map lets later calls find a dialog's views by type, replace a dialog of the same type and close
 * all of a screen's dialogs. An entry is dropped when its dialog is clicked or cancelled.
 */
package com.zennolor.avc.cng.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolor.avc.cng.application.BaseActivity;
import com.zennolor.avc.cng.application.gtm.BaseGtmActivity;
import com.zennolor.avc.cng.view.dialog.listener.DialogCreatedListener;
import com.zennolor.avc.cng.view.dialog.param.DialogParam;
import com.zennolor.avc.cng.view.dialog.type.DialogType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the app's dialogs by type, reaches their views, and hands their buttons back to the
 * screen that showed them. May be called from any thread; the dialogs live on the UI thread.
 */
public final class DialogHelper {

	/**
	 * Keys are weakly held. Each activity has at most one tracked dialog per type, in the EnumMap
	 * that dialogsOf makes.
	 */
	private static final Map<Activity, Map<DialogType, Dialog>> shownDialogs = new WeakHashMap<Activity, Map<DialogType, Dialog>>();

	private DialogHelper() {
	}

	public static void show(Activity activity, DialogType type, Bundle params) {
		show(activity, type, params, null);
	}

	public static void show(Activity activity, DialogType type, Bundle params, DialogCreatedListener listener) {
		show(activity, type, params, listener, null);
	}

	/** Shows the dialog, with items to choose from when they are given. */
	static void show(final Activity activity, final DialogType type, final Bundle params,
			final DialogCreatedListener listener, final CharSequence[] items) {
		// Off the UI thread, the whole call is reposted with the same arguments and returns at
		// once, so the listener runs later on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(activity, type, params, listener, items);
				}
			});
			return;
		}
		// A finishing activity gets no new dialog.
		if (activity.isFinishing()) {
			return;
		}
		// Showing a type that is already shown closes the old dialog first, so only the newest of
		// a type is tracked.
		dismiss(activity, type);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(type.cancelable);
		// Text precedence is items, then a MESSAGE_STRING param, then the type's messageId; with
		// items, messageId becomes the title. Example: params holding MESSAGE_STRING "x" show "x"
		// even when messageId is nonzero.
		String message = params == null ? null : params.getString(DialogParam.MESSAGE_STRING.name());
		ButtonListener buttons = new ButtonListener(activity, type);
		if (items != null) {
			builder.setTitle(type.messageId).setItems(items, buttons);
		} else if (message != null) {
			builder.setMessage(message);
		} else if (type.messageId != 0) {
			builder.setMessage(type.messageId);
		}
		// A zero id here and in the button checks below means the type has no such layout or
		// button.
		if (type.layoutId != 0) {
			builder.setView(activity.getLayoutInflater().inflate(type.layoutId, null));
		}
		if (type.positiveId != 0) {
			builder.setPositiveButton(type.positiveId, buttons);
		}
		if (type.negativeId != 0) {
			builder.setNegativeButton(type.negativeId, buttons);
		}
		if (type.neutralId != 0) {
			builder.setNeutralButton(type.neutralId, buttons);
		}
		// The same listener gets cancels, so back or an outside tap on a cancelable dialog reaches
		// onCancelButton.
		builder.setOnCancelListener(buttons);
		Dialog dialog = builder.create();
		// Tracked before it is shown, so setters called from the listener or the screen's
		// callbacks can find it.
		dialogsOf(activity).put(type, dialog);
		dialog.show();
		// onCreated runs after show, once the dialog's views exist for the setters.
		if (listener != null) {
			listener.onCreated();
		}
	}

	/** Closes every dialog the screen shows. */
	public static void close(final Activity activity) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					close(activity);
				}
			});
			return;
		}
		Map<DialogType, Dialog> dialogs = dialogsOf(activity);
		// Walks a copy of the values, then clears the map, so every tracked dialog of the screen
		// is closed and forgotten.
		for (Dialog dialog : new ArrayList<Dialog>(dialogs.values())) {
			dialog.dismiss();
		}
		dialogs.clear();
	}

	private static void dismiss(Activity activity, DialogType type) {
		Dialog dialog = dialogsOf(activity).remove(type);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Synchronized on the class around lookup and insert. It makes the screen's EnumMap on first
	 * use, so it never returns null.
	 */
	private static synchronized Map<DialogType, Dialog> dialogsOf(Activity activity) {
		Map<DialogType, Dialog> dialogs = shownDialogs.get(activity);
		if (dialogs == null) {
			dialogs = new EnumMap<DialogType, Dialog>(DialogType.class);
			shownDialogs.put(activity, dialogs);
		}
		return dialogs;
	}

	/** Drops a closed dialog unless its button already showed another of its type. */
	private static void forget(Activity activity, DialogType type, DialogInterface dialog) {
		// The two-argument remove drops the entry only while it still maps to this very dialog.
		dialogsOf(activity).remove(type, dialog);
	}

	private static View findView(Activity activity, DialogType type, int viewId) {
		// A null type, no tracked dialog, or no view with that id all give null, which the setters
		// ignore.
		Dialog dialog = type == null ? null : dialogsOf(activity).get(type);
		return dialog == null ? null : dialog.findViewById(viewId);
	}

	public static void setText(Activity activity, DialogType type, int viewId, CharSequence text) {
		View view = findView(activity, type, viewId);
		// The instanceof test also turns a missing view, or a view of another kind, into a silent
		// no-op.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	public static void setTextResource(Activity activity, DialogType type, int viewId, int textId) {
		setText(activity, type, viewId, activity.getText(textId));
	}

	public static void setImageResource(Activity activity, DialogType type, int viewId, int imageId) {
		View view = findView(activity, type, viewId);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(imageId);
		}
	}

	public static void setVisibility(Activity activity, DialogType type, int viewId, int visibility) {
		View view = findView(activity, type, viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public static void setOnClickListener(Activity activity, DialogType type, int viewId, View.OnClickListener listener) {
		View view = findView(activity, type, viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/** The bar's value, or null when the dialog has no such bar. */
	public static Integer getProgress(Activity activity, DialogType type, int viewId) {
		View view = findView(activity, type, viewId);
		return view instanceof ProgressBar ? Integer.valueOf(((ProgressBar) view).getProgress()) : null;
	}

	public static void setProgress(Activity activity, DialogType type, int viewId, int progress) {
		View view = findView(activity, type, viewId);
		if (view instanceof ProgressBar) {
			((ProgressBar) view).setProgress(progress);
		}
	}

	public static Editable getEditableText(Activity activity, DialogType type, int viewId) {
		View view = findView(activity, type, viewId);
		// The EditText's live Editable, or null when the dialog has no such EditText.
		return view instanceof EditText ? ((EditText) view).getText() : null;
	}

	private static final class ButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		private final Activity activity;
		private final DialogType type;

		ButtonListener(Activity activity, DialogType type) {
			this.activity = activity;
			this.type = type;
		}

		/** which is a button, or the position of a chosen item. */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item positions are 0 or more and DialogInterface's button constants are negative, so
			// the sign splits the cases. Example: picking the third item gives 2, which calls
			// onDialogItemSelected(type, 2).
			if (which >= 0) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).onDialogItemSelected(type, which);
				}
			} else if (activity instanceof BaseGtmActivity) {
				// Reached only for a BaseGtmActivity, which is tested before BaseActivity: it
				// hears only the positive button, and its negative and neutral clicks call
				// nothing.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					((BaseGtmActivity) activity).onPositiveButtonClick(type);
				}
			} else if (activity instanceof BaseActivity) {
				BaseActivity screen = (BaseActivity) activity;
				if (which == DialogInterface.BUTTON_POSITIVE) {
					screen.onPositiveButton(type);
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					screen.onNegativeButton(type);
				} else {
					// Any other negative value is taken as the neutral button.
					screen.onNeutralButton(type);
				}
			}
			// Runs after every click, whichever callback ran. A new dialog of this type shown by
			// that callback keeps its entry.
			forget(activity, type, dialog);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// The activity's onCancelButton hears the cancel, and then the entry is dropped like a
			// click's.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onCancelButton(type);
			}
			forget(activity, type, dialog);
		}
	}
}
