/*
 * Shares the latest Settings, so each subscriber gets the last value notified and every later one.
 * The serialized subject lets several threads call notifyNewValue.
 */
package com.lanvino.common.controller.settings.core

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlin.jvm.JvmStatic

object SettingsObservable {
    private val mBehaviorSubject: Subject<Settings> = BehaviorSubject.create<Settings>().toSerialized()

    @JvmStatic
    fun getObservable(): Observable<Settings> {
        return mBehaviorSubject
    }

    @JvmStatic
    fun notifyNewValue(settings: Settings) {
        mBehaviorSubject.onNext(settings)
    }
}
