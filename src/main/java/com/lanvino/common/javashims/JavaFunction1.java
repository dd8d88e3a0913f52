package com.lanvino.common.javashims;

/**
 * A function Java code can take, called with one value. Kotlin passes a lambda for it.
 */
@FunctionalInterface
public interface JavaFunction1<T, R> {
	R apply(T value);
}
