package com.lanvino.common.util.http;

/**
 * The requests of the log upload: check a directory (HEAD), make one (WebDAV MKCOL), put the
 * archive (PUT), or post it with credentials to a log server (POST).
 */
public enum EHttpOperationType {
	EHttpHead("HEAD"),
	EHttpMakeDir("MKCOL"),
	EHttpPut("PUT"),
	EHttpPost4Simplified("POST");

	private final String mMethod;

	EHttpOperationType(String method) {
		mMethod = method;
	}

	public String getMethod() {
		return mMethod;
	}
}
