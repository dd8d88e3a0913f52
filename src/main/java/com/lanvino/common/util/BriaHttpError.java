package com.lanvino.common.util;

/**
 * A failed HTTP request: the status the server answered (0 when none came) and why.
 */
public class BriaHttpError extends BriaError {
	private final int mStatus;

	public BriaHttpError(int status, String description) {
		super(description);
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}
}
