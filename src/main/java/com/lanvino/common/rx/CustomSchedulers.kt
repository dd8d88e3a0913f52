package com.lanvino.common.rx

import android.os.HandlerThread
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object CustomSchedulers {

    /*
     * Scheduler running on a dedicated background thread that has its own {@link android.os.Looper}.
     * */
    val backgroundThreadWithLooper: Scheduler by lazy {
        val thread = HandlerThread("BackgroundThreadWithLooper")
        // Start before reading the looper; an unstarted HandlerThread has no looper to schedule
        // on.
        thread.start()
        AndroidSchedulers.from(thread.looper)
    }
}
