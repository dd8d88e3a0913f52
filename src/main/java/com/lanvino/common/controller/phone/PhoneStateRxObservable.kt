package com.lanvino.common.controller.phone

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * PhoneController state events observable. Latest value with a subscribe() function as entry point.
 */
object PhoneStateRxObservable {
    /**
     * Subscribers receive the current state immediately, which is eIdle before anything is
     * published. Serialized so publishValue is thread-safe.
     */
    private val publishSubject: Subject<IPhoneCtrlEvents.EPhoneState> =
        BehaviorSubject.createDefault(IPhoneCtrlEvents.EPhoneState.eIdle).toSerialized()

    fun getObservable(): Observable<IPhoneCtrlEvents.EPhoneState> = publishSubject

    fun publishValue(phoneState: IPhoneCtrlEvents.EPhoneState) = publishSubject.onNext(phoneState)
}
