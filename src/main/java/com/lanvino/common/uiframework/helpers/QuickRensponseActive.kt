package com.lanvino.common.uiframework.helpers

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

//Provides a Subject that tells when the Quick Response button was clicked.
object QuickRensponseActive {

    /**
     * PublishSubject replays nothing, so only subscribers present at the click see it. It is
     * serialized so that notifyClicked may be called from any thread.
     */
    private val mObservable = PublishSubject.create<Any>().toSerialized()

    /**
     * Active means "the click was just detected and we need to notify this"
     */
    fun notifyClicked() {
        mObservable.onNext(Any());
    }

    fun getObservable(): Observable<Any> = mObservable
}
