/*
 * Maps int ids to view objects in a SparseArray and keeps the observers that a ViewController
 * reaches through notifyChanged. Dialog creation is passed on to the given controller.
 */
package com.zennolor.avc.cng.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a screen, by id, and the observers its controller tells of changes.
 */
public class ViewRegistry {

	public interface Observer {
		void onChanged();
	}

	private final SparseArray<Object> views = new SparseArray<Object>();
	private final List<Observer> observers = new ArrayList<Observer>();

	/**
	 * Registering an id again replaces its view.
	 */
	public void register(int id, Object view) {
		views.put(id, view);
	}

	public void register(Observer observer) {
		observers.add(observer);
	}

	public Object getView(int id) {
		return views.get(id);
	}

	void notifyChanged() {
		// Iterates a copy so an observer may register another during the call without a
		// ConcurrentModificationException.
		for (Observer observer : new ArrayList<Observer>(observers)) {
			observer.onChanged();
		}
	}

	public Dialog createDialog(Activity activity, ViewController controller, Bundle params, int id) {
		return controller == null ? null : controller.createDialog(activity, params, id);
	}
}
