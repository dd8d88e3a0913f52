package com.lanvino.common.util

import java.lang.ref.WeakReference

/**
 * A thread-safe list of observers, held weakly or strongly. notifyObservers runs the action for
 * each observer attached when it starts, outside the lock, so an observer may attach or detach
 * others while it is notified. An observer is attached at most once.
 */
class SyncObservableDelegate<T> : IObservable<T> {

    private val mObservers = ArrayList<Reference<T>>()

    override fun attachWeakObserver(observer: T) {
        attach(WeakRef(observer))
    }

    /** Holds the observer until it is detached. */
    fun attachObserver(observer: T) {
        attach(StrongRef(observer))
    }

    private fun attach(reference: Reference<T>) {
        synchronized(mObservers) {
            mObservers.removeAll { it.get() == null }
            if (mObservers.none { it.get() === reference.get() }) {
                mObservers.add(reference)
            }
        }
    }

    override fun detachObserver(observer: T) {
        synchronized(mObservers) {
            mObservers.removeAll { it.get() == null || it.get() === observer }
        }
    }

    /** True while an observer that is still reachable is attached. */
    fun hasObservers(): Boolean = synchronized(mObservers) { mObservers.any { it.get() != null } }

    fun notifyObservers(action: INotificationAction<T>) {
        val observers = synchronized(mObservers) {
            mObservers.removeAll { it.get() == null }
            mObservers.mapNotNull { it.get() }
        }
        for (observer in observers) {
            action.execute(observer)
        }
    }

    private interface Reference<T> {
        fun get(): T?
    }

    private class WeakRef<T>(observer: T) : Reference<T> {
        private val ref = WeakReference(observer)
        override fun get(): T? = ref.get()
    }

    private class StrongRef<T>(private val observer: T) : Reference<T> {
        override fun get(): T? = observer
    }
}
