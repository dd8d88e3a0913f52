/*
 * Relays push message bundles to subscribers through a serialized BehaviorSubject. A subscriber
 * joining late still receives the latest bundle, or an empty Bundle if dispatch has not yet been
 * called.
 */
package com.lanvino.common.modules

import android.os.Bundle
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object PushMessageDispatcher {
    private val publisher: Subject<Bundle> = BehaviorSubject.createDefault(Bundle()).toSerialized()
    val observable: Observable<Bundle> get() = publisher.share()

    fun dispatch(message: Bundle) {
        Log.d(TAG, "dispatch - hasObservers: ${publisher.hasObservers()}")
        // toSerialized makes concurrent onNext calls safe, so dispatch may be called from any
        // thread.
        publisher.onNext(message)
    }

    private const val TAG = "PushMessageDispatcher"
}
