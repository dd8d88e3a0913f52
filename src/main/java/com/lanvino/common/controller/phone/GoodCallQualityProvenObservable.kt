/*
 * Relays proven or not-proven events for good call quality to subscribers.
 */
package com.lanvino.common.controller.phone

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlin.jvm.JvmStatic

/** Publishes whether good call quality has been proven (Proven or NotProven).
 */
object GoodCallQualityProvenObservable {

    /**
     * A PublishSubject keeps no value, so subscribers see only events published after they
     * subscribe.
     */
    private val mPublishSubject: Subject<CallQuality> = PublishSubject.create<CallQuality>().toSerialized()

    @JvmStatic
    fun getObservable(): Observable<CallQuality> {
        return mPublishSubject
    }

    @JvmStatic
    fun publishValue(callQuality: CallQuality) {
        mPublishSubject.onNext(callQuality)
    }


    /**
     * This nested enum shadows the package-level CallQuality inside this object, so the subject
     * and methods here carry Proven or NotProven, not SDK quality levels.
     */
    enum class CallQuality {
        Proven, NotProven
    }
}
