// Stand-in for the vendor OS service's exception (Honeywell OS extension SDK).
package com.honeywell.osservice.sdk;

public class HonOSException extends Exception {
	private final int mErrorCode;

	public HonOSException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
