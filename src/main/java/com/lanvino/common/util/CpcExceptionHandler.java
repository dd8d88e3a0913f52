/*
 * Records that the app crashed so the user can be asked to send logs on the next start. register
 * installs an instance as the process-wide default uncaught-exception handler and keeps the
 * previous default. On a crash, the handler writes "yes" to a small file in the app's files
 * directory, logs the exception with general and memory info, and then passes the crash on to the
 * previous handler. On the next start, checkIfCrashedAndResetStatus reads that flag and rewrites
 * it to "no".
 */
package com.lanvino.common.util;

import android.content.Context;

import com.lanvino.common.mdm.Factories;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.ref.WeakReference;

public class CpcExceptionHandler implements UncaughtExceptionHandler {

	private final static String TAG = "CpcExceptionHandler";

	private final static String FILE_NAME = "sendLogs";
	/**
	 * Only the short "yes"/"no" flag is ever written or read, so a tiny buffer suffices.
	 */
	private final static int    BUFFER_SIZE = 8;
	private final static String VALUE_YES   = "yes";
	private final static String VALUE_NO    = "no";

	/**
	 * Held weakly so that the process-lifetime handler does not keep the Context alive. If the
	 * Context has been collected, setCrashed only logs an error.
	 */
	private WeakReference<Context>     mContextRef;
	private UncaughtExceptionHandler defaultUEH;

	public CpcExceptionHandler(Context context) {
		mContextRef = new WeakReference<Context>(context);
		// Captured at construction, before register replaces it, so it holds the handler that was
		// in place before this one.
		defaultUEH  = Thread.getDefaultUncaughtExceptionHandler();
		Log.d(TAG, "Default exception handler: " + defaultUEH);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		setCrashed(mContextRef.get(), true);
		logException(mContextRef.get(), exception);

		/* Try to invoke default unhandled exception handler after saving crash log */
		try {
			// If there was no earlier default handler, defaultUEH is null and this call throws;
			// the catch logs that instead of letting the handler itself fail.
			defaultUEH.uncaughtException(thread, exception);
		} catch (Throwable ex) {
			Log.e(TAG, "Default exception handler not invoked", ex);
		}
	}

	public static void logException(Context context, Throwable exception) {
		Log.e(TAG, "########## Cpc unexpected exception ##########");
		Log.e(TAG, exception.toString(), exception);
		LogUtils.logGeneralInfo(context);
		LogUtils.logMemoryInfo(context);
	}

	public static void register(Context context) {
		// Skips installation when the current default is already one of these, so a handler never
		// wraps another instance of itself.
		if (!isRegistered()) {
			Thread.setDefaultUncaughtExceptionHandler(new CpcExceptionHandler(context));
			Log.d(TAG, "Registered new exception handler: " + Thread.getDefaultUncaughtExceptionHandler());
		}
	}

	public static boolean isRegistered() {
		UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		return (currentHandler instanceof CpcExceptionHandler);
	}

	/**
	 * Overwrites the flag file with "yes" or "no". Write failures are logged and otherwise
	 * ignored.
	 */
	private static void setCrashed(Context context, boolean crashed) {
		if (context == null) {
			Log.e(TAG, "setCrashed: context is NULL!");
			return;
		}
		String filePath = Utils.getFilesDirectory(context) + "/" + FILE_NAME;
		try {
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(Factories.getIOFactory().newFileOutputStream(filePath)), BUFFER_SIZE);
			out.write(crashed ? VALUE_YES : VALUE_NO);
			out.flush();
			out.close();
			if (crashed) {
				Log.d(TAG, "User will be asked to send logs on next application start");
			}
		} catch(IOException ex) {
			Log.e(TAG, "Unable to write settings to file: " + FILE_NAME, ex);
		}
	}

	public static boolean checkIfCrashed(Context context) {
		boolean isCrashed = false;
		if (context == null) {
			Log.e(TAG, "checkIfCrashed: context is NULL!");
			return isCrashed;
		}
		String filePath = Utils.getFilesDirectory(context) + "/" + FILE_NAME;
		if (Utils.fileExists(filePath)) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(Factories.getIOFactory().newFileInputStream(filePath)), BUFFER_SIZE);
				String line = in.readLine();
				// Only a first line exactly equal to "yes" counts as a crash; a missing file, an
				// empty file or a read error all give false.
				boolean lineCrashed = (line != null) ? line.contentEquals(VALUE_YES) : false;
				in.close();
				isCrashed = lineCrashed;
			} catch(IOException ex) {
				Log.w(TAG, "Unable to read settings file: " + FILE_NAME);
			}
		}
		Log.d(TAG, "checkIfCrashed: " + isCrashed);
		return isCrashed;
	}

	public static boolean checkIfCrashedAndResetStatus(Context context) {
		if (context == null) {
			Log.e(TAG, "checkIfCrashedAndResetStatus: context is NULL!");
			return false;
		}
		Log.d(TAG, "Checking for crashes and resetting status");
		boolean isCrashed = checkIfCrashed(context);
		// The flag is rewritten only when it was set, so each crash is reported on a single later
		// start.
		if (isCrashed) {
			setCrashed(context, false);
		}
		return isCrashed;
	}

}
