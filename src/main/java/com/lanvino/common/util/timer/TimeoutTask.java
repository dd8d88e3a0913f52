/*
 * Moves timer expiry from the java.util.Timer thread to the main thread: run posts mTick to a
 * main-looper Handler, and mTick calls onTimeout and logs anything it throws.
 */
package com.lanvino.common.util.timer;

import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.util.Log;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    private static final String TAG = "TimeoutTask";
    private ITimerTask mTimerTask = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TimeoutTask(ITimerTask task) {
        mTimerTask = task;
    }

    @Override
    public boolean cancel() {
        // Removing the posted runnable also stops a timeout that has fired but not yet run on the
        // main thread.
        mHandler.removeCallbacks(mTick);
        return super.cancel();
    }

    @Override
    public void run() {
        mHandler.post(mTick);
    }

    private Runnable mTick = () -> {
        try {
            mTimerTask.onTimeout();
        } catch (Throwable e) {
            Log.e(TAG, "Timer exception: ", e);
        }
    };
}
