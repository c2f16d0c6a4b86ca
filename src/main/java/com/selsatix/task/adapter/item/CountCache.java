/*
 * Holds one static map from string keys to counts, shared by every subclass; clear() empties it so
 * later lookups recompute.
 */
package com.selsatix.task.adapter.item;

import java.util.HashMap;
import java.util.Map;

public abstract class CountCache {
	protected static Map<String, Integer> countCache = new HashMap<String, Integer>();

	/**
	 * clear caches
	 */
	public static void clear() {
		countCache.clear();
	}

	public static boolean contains(String key) {
		return countCache.containsKey(key);
	}

}
