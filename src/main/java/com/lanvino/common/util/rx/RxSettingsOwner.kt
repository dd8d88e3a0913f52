/*
 * Turns settings owner changes into an Rx stream. A BehaviorSubject seeded with the current owner
 * gets the new owner each time the settings call the observer back, so each subscriber first
 * receives the latest owner and then every later change.
 */
package com.lanvino.common.util.rx

import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class RxSettingsOwner(settings: Settings) {

    /**
     * toSerialized keeps concurrent onNext calls from overlapping.
     */
    private val subject: Subject<String> = BehaviorSubject.createDefault(settings.getOwner()).toSerialized()

    private val ownerObserver = object : ISettingsOwnerObserver {
        override fun onOwnerChanged() {
            subject.onNext(settings.getOwner())
        }
    }

    init {
        settings.attachWeakOwnerObserver(ownerObserver)
    }

    val behaviorObservable: Observable<String>
        get() = subject

    /** Kotlin callers use both forms (property and getter call). */
    @JvmName("behaviorObservableOf")
    fun getBehaviorObservable(): Observable<String> = subject
}
