package com.lanvino.common.permission

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * Whether the READ_PHONE_STATE permission is granted. The SDK start waits for true; the screen
 * that asks for the permission reports the grant.
 */
object PhoneStatePermissionObservable {
    private val mSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    @JvmStatic
    fun getObservable(): Observable<Boolean> = mSubject

    @JvmStatic
    fun setNewValue(granted: Boolean) {
        mSubject.onNext(granted)
    }
}
