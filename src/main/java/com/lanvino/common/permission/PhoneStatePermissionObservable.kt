package com.lanvino.common.permission

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * Whether the READ_PHONE_STATE permission is granted. The SDK start waits for true; the screen
 * that asks for the permission reports the grant.
 */
object PhoneStatePermissionObservable {
    @Volatile
    private var mSubject: Subject<Boolean> = newSubject()

    private fun newSubject(): Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    /**
     * A new application starts from "not granted" with waiters of its own (a test host makes
     * several applications in one process; a former one's waiting start must not wake).
     */
    @JvmStatic
    fun reset() {
        mSubject = newSubject()
    }

    @JvmStatic
    fun getObservable(): Observable<Boolean> = mSubject

    @JvmStatic
    fun setNewValue(granted: Boolean) {
        mSubject.onNext(granted)
    }
}
