/*
 * Sends one log-upload request on a daemon thread and reports its outcome to the observer through
 * a handler on the main thread. Callers set the fields through the setters and then call
 * sendRequest. The worker thread reads those fields, so they should be set before sendRequest.
 * perform opens the connection through the app's factory and sets the method, timeouts and
 * headers. It streams the optional body file, then reads the status: 2xx posts success, and any
 * other status or exception goes to fail. cancel and the volatile mCanceled flag together keep
 * callbacks from reaching the observer once the operation is canceled.
 */
package com.lanvino.common.util.http.sendlog;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.BriaHttpError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.EHttpOperationType;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

/**
 * One request of the log upload, sent on a thread of its own; the observer hears the outcome on
 * the main thread. A 2xx status is success; anything else, or no answer, is a BriaHttpError.
 */
public class HttpOperation {
	private final EHttpOperationType mType;
	private final String mUrl;
	private final String mUserAgent;
	private IHttpOperationObserver mObserver;
	private String mUserDataString;
	private int mConnectTimeout = 30000;
	private int mReadTimeout = 30000;
	private File mRequestBodyFile;
	private String mPostUsername;
	private String mPostPassword;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because cancel may be called on a thread other than the main thread that checks it
	 * inside the posted callbacks.
	 */
	private volatile boolean mCanceled;

	public HttpOperation(EHttpOperationType type, String url, String userAgent) {
		mType = type;
		mUrl = url;
		mUserAgent = userAgent;
	}

	public void setObserver(IHttpOperationObserver observer) {
		mObserver = observer;
	}

	public void setUserDataString(String userData) {
		mUserDataString = userData;
	}

	public String getUserDataString() {
		return mUserDataString;
	}

	public void setConnectTimeout(int timeoutMillis) {
		mConnectTimeout = timeoutMillis;
	}

	public void setReadTimeout(int timeoutMillis) {
		mReadTimeout = timeoutMillis;
	}

	public void setRequestBodyFile(File file) {
		mRequestBodyFile = file;
	}

	public void setPostUsernameAndPass(String username, String password) {
		mPostUsername = username;
		mPostPassword = password;
	}

	/** Starts the request; false when it could not be started. */
	public boolean sendRequest() {
		try {
			// Each call starts a new thread, so calling sendRequest twice sends the request twice.
			Thread thread = new Thread(this::perform, "HttpOperation-" + mType.name());
			thread.setDaemon(true);
			thread.start();
			return true;
		} catch (RuntimeException e) {
			Log.e("sendRequest - unable to start", e);
			return false;
		}
	}

	/** The observer hears nothing more of this operation. */
	public void cancel() {
		mCanceled = true;
		// Removes only this operation's pending posts, because the handler belongs to this
		// instance; the flag stops any post made after this line.
		mMainHandler.removeCallbacksAndMessages(null);
	}

	private void perform() {
		CpcHttpConnection connection = null;
		try {
			// A malformed URL throws an IOException and is reported through fail with status 0.
			connection = Factories.getHttpClientFactory().newHttpConnection(new URL(mUrl));
			try {
				connection.setRequestMethod(mType.getMethod());
			} catch (ProtocolException e) {
				// java.net knows no WebDAV methods: ask for it through the override header
				connection.setRequestMethod("POST");
				connection.setRequestProperty("X-HTTP-Method-Override", mType.getMethod());
			}
			connection.setConnectTimeout(mConnectTimeout);
			connection.setReadTimeout(mReadTimeout);
			if (!TextUtils.isEmpty(mUserAgent)) {
				connection.setRequestProperty("User-Agent", mUserAgent);
			}
			if (!TextUtils.isEmpty(mPostUsername)) {
				connection.setRequestProperty("Authorization", HttpBasicUtility.getBasicAuthorization(mPostUsername, mPostPassword));
			}
			if (mRequestBodyFile != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/zip");
				// The length is fixed before getOutputStream, so the body streams with a
				// Content-Length instead of being buffered in memory.
				connection.setFixedLengthStreamingMode((int) mRequestBodyFile.length());
				// Closing the output stream ends the body before the status is read.
				try (InputStream in = new FileInputStream(mRequestBodyFile); OutputStream out = connection.getOutputStream()) {
					byte[] buffer = new byte[65536];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				}
			}
			// Blocks until the server answers; on this connection it also stores the response
			// cookies.
			int status = connection.getResponseCode();
			// For example, 201 from a PUT or MKCOL counts as success, while a 3xx, 404 or 405 is
			// reported with that status.
			if (status >= 200 && status < 300) {
				mMainHandler.post(() -> {
					if (mObserver != null && !mCanceled) mObserver.onHttpOperationSucceeded(this);
				});
			} else {
				fail(status, connection.getResponseMessage());
			}
		} catch (IOException | RuntimeException e) {
			Log.e("perform - " + mType + " " + mUrl + " failed", e);
			// Status 0 marks a request that got no HTTP answer at all.
			fail(0, e.getLocalizedMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(int status, String message) {
		// Both the response message and the exception message may be null, so the error falls back
		// to an empty string.
		BriaHttpError error = new BriaHttpError(status, message == null ? "" : message);
		mMainHandler.post(() -> {
			if (mObserver != null && !mCanceled) mObserver.onHttpOperationFailed(this, error);
		});
	}
}
