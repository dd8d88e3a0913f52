package com.lanvino.common.sdkwrapper

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Hands the SIP stack manager to those who need it once the SDK is started. Late subscribers get
 * the current instance at once.
 */
object SipStackManagerInstanceObservable {

    private val subject: BehaviorSubject<SipStackManager> = BehaviorSubject.create()

    @JvmStatic
    fun notifyNewValue(sipStackManager: SipStackManager) {
        subject.onNext(sipStackManager)
    }

    @JvmStatic
    fun getObservable(): Observable<SipStackManager> = subject
}
