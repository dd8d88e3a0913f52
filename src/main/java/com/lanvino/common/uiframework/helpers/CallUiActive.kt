/*
 * Keeps a serialized behavior subject holding the in-call UI flag, so new subscribers get the
 * latest value at once, starting with false.
 */
package com.lanvino.common.uiframework.helpers

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object CallUiActive {
    private val mObservable = BehaviorSubject.createDefault(false).toSerialized()

    /**
     * Active means "In-Call UI" is active.
     */
    fun setActive(value: Boolean) {
        mObservable.onNext(value);
    }

    fun getObservable(): Observable<Boolean> = mObservable
}
