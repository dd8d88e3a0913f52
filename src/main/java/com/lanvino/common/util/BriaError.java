package com.lanvino.common.util;

/**
 * An error to show the user: its description in words.
 */
public class BriaError {
	private final String mDescription;

	public BriaError(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "BriaError: " + mDescription;
	}
}
