package com.zennolor.avc.cng.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A screen's logic, kept apart from the screen so it can outlive a recreation. It tells the
 * registry it is attached to when what it watches changes.
 */
public abstract class ViewController {

	private ViewRegistry registry;

	public void attach(ViewRegistry registry) {
		this.registry = registry;
	}

	protected ViewRegistry getRegistry() {
		return registry;
	}

	protected void notifyChanged() {
		if (registry != null) {
			registry.notifyChanged();
		}
	}

	/** Builds the controller's own dialogs; null for an id it doesn't know. */
	protected Dialog createDialog(Activity activity, Bundle params, int id) {
		return null;
	}
}
