package com.lanvino.common.javashims;

/**
 * Takes one value. Kotlin passes a lambda for it.
 */
@FunctionalInterface
public interface JavaConsumer<T> {
	void accept(T value);
}
