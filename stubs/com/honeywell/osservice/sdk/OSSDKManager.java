// Stand-in for the vendor OS service binding (Honeywell OS extension SDK): it binds only when the vendor's service package is installed, which it is not on other devices.
package com.honeywell.osservice.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class OSSDKManager {
	/** The package of the vendor's OS service. */
	static final String SERVICE_PACKAGE = "com.honeywell.osservice";
	public static final int ERROR_NOT_CONNECTED = 10001;

	private static OSSDKManager sInstance;
	private final Context mContext;
	private boolean mConnected;

	private OSSDKManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized OSSDKManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OSSDKManager(context);
		}
		return sInstance;
	}

	private boolean serviceInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Here connected only means that the vendor package is installed: no service is bound, and the
	 * listener is called at once on the calling thread, where the SDK binds the vendor's service.
	 */
	public synchronized void bindOSService(StatusListener listener) {
		mConnected = serviceInstalled();
		if (listener == null) {
			return;
		}
		if (mConnected) {
			listener.onReady();
		} else {
			listener.onError("OS service " + SERVICE_PACKAGE + " is not installed");
		}
	}

	public synchronized void unbindOSService() {
		mConnected = false;
	}

	public synchronized boolean isConnected() {
		return mConnected;
	}

	private void check() throws HonOSException {
		if (!mConnected) {
			throw new HonOSException(ERROR_NOT_CONNECTED, "OS service not connected");
		}
	}

	public synchronized String getOSExtensionSDKVersion() throws HonOSException {
		check();
		try {
			return mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new HonOSException(ERROR_NOT_CONNECTED, e.getMessage());
		}
	}

	/** Runs a method of the service; without the service it throws. */
	public synchronized Bundle executeMethod(String module, String method, Bundle task, int code) throws HonOSException {
		// After the connection check, every call throws, whatever the module, method or task, so
		// executeMethodForAsyncResult never calls its callback and executeMethodForSingleResult
		// never returns a value; the SDK runs the method in the vendor's service.
		check();
		throw new HonOSException(code, module + "." + method + " is not available");
	}

	public synchronized void executeMethodForAsyncResult(String module, String method, Bundle task, int code, OSSDKCallback callback) throws HonOSException {
		executeMethod(module, method, task, code);
	}

	public synchronized Object executeMethodForSingleResult(String module, String method, Bundle task, int code, String resultKey) throws HonOSException {
		Bundle result = executeMethod(module, method, task, code);
		return result == null ? null : result.get(resultKey);
	}
}
