package com.lanvino.common.uiframework.screens;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects the screens keep while their activity is re-created (they may be views, stacks, any
 * object); kept in memory for the life of the process.
 */
public class UiStorage {

	private final Map<String, Object> mObjects = new ConcurrentHashMap<>();

	/** Keeps the value under the key; null removes it. */
	public void save(String key, Object value) {
		if (value == null) {
			mObjects.remove(key);
		} else {
			mObjects.put(key, value);
		}
	}

	public Object restore(String key) {
		return mObjects.get(key);
	}

	public void clear(String key) {
		mObjects.remove(key);
	}
}
