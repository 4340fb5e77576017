/*
 * Holds controllers in one static map keyed by string, with each access synchronized on the class.
 */
package com.zennolor.avc.cng.view.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps screens' controllers by key while the screens are recreated.
 */
public final class ViewStateStore {

	private static final Map<String, Object> store = new HashMap<String, Object>();

	private ViewStateStore() {
	}

	/**
	 * Null for an absent key. get keeps the entry, so only remove drops it.
	 */
	public static synchronized Object get(String key) {
		return store.get(key);
	}

	public static synchronized void put(String key, Object value) {
		store.put(key, value);
	}

	public static synchronized void remove(String key) {
		store.remove(key);
	}
}
