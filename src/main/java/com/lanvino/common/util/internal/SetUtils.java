package com.lanvino.common.util.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Set operations that leave their arguments unchanged.
 */
public final class SetUtils {

	private SetUtils() {
	}

	/** A new set of the elements in either set. */
	public static <T> Set<T> union(Set<? extends T> first, Set<? extends T> second) {
		Set<T> result = new HashSet<>(first);
		result.addAll(second);
		return result;
	}

	/** A new set of the elements in both sets. */
	public static <T> Set<T> intersection(Set<? extends T> first, Set<? extends T> second) {
		Set<T> result = new HashSet<>(first);
		result.retainAll(second);
		return result;
	}
}
