package com.lanvino.common.util;

/**
 * Base64 text of bytes, as used in HTTP Basic credentials.
 */
public final class Base64 {

	private Base64() {
	}

	/** The standard Base64 alphabet, padded, on one line. */
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
