package com.lanvino.common.javashims;

/**
 * Hands out a value each time it is asked. Kotlin passes a lambda for it.
 */
@FunctionalInterface
public interface JavaSupplier<T> {
	T get();
}
