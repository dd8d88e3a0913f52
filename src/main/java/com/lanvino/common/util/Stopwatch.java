package com.lanvino.common.util;

import android.os.SystemClock;

/**
 * Measures how long a named piece of work takes; stop() writes it to the log.
 */
public class Stopwatch {
	private final String mName;
	private final long mStart = SystemClock.elapsedRealtime();

	public Stopwatch(String name) {
		mName = name;
	}

	/** Logs and returns the milliseconds since the stopwatch was made. */
	public long stop() {
		long elapsed = SystemClock.elapsedRealtime() - mStart;
		Log.d("Stopwatch", mName + " took " + elapsed + " ms");
		return elapsed;
	}
}
