/*
 * Guard helpers that throw at once when a condition fails, using the caller's message or value
 * name.
 */
package com.lanvino.common.util;

/**
 * Argument checks that throw at once with the caller's message.
 */
public final class Preconditions {

	private Preconditions() {
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static <T> T checkNotNull(T reference, String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}

	public static float checkArgumentInRange(float value, float lower, float upper, String valueName) {
		// Both bounds are inclusive: checkArgumentInRange(1.5f, 0f, 1f, "alpha") throws with
		// "alpha is out of range [0.0, 1.0]: 1.5".
		if (value < lower || value > upper) {
			throw new IllegalArgumentException(valueName + " is out of range [" + lower + ", " + upper + "]: " + value);
		}
		return value;
	}
}
