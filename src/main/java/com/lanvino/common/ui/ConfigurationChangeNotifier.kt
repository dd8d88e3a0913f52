/*
 * Forwards application configuration changes to two kinds of listener: observers registered on a
 * SyncObservableDelegate and subscribers of an Rx stream. Constructing an instance registers
 * component callbacks with the Application. For each change, the observers are notified first and
 * then the value is emitted on the subject. Only onConfigurationChanged does any work; the memory
 * callbacks are no-ops.
 */
package com.lanvino.common.ui

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ConfigurationChangeNotifier(
    private val application: Application
) {

    private val mObservers = SyncObservableDelegate<IObserver>()
    /**
     * A PublishSubject sends only changes made after a subscriber joins and does not replay the
     * current configuration. toSerialized serializes concurrent onNext calls.
     */
    private val mSubject: Subject<Configuration> = PublishSubject.create<Configuration>().toSerialized()

    private val componentCallbacks: ComponentCallbacks2 = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {
            Log.d("onConfigurationChanged - newConfig: $newConfig")
            notify(newConfig)
        }

        @Deprecated("Deprecated in Java")
        override fun onLowMemory() {
            // No-op
        }

        override fun onTrimMemory(level: Int) {
            // No-op
        }
    }

    init {
        application.registerComponentCallbacks(componentCallbacks)
    }

    private fun notify(newConfig: Configuration) {
        // Observers are called before Rx subscribers receive the same configuration.
        mObservers.notifyObservers {
            observer ->
            observer.accept(newConfig)
        }
        mSubject.onNext(newConfig)
    }

    val observable: SyncObservableDelegate<IObserver>
        get() = mObservers

    /**
     * It is exposed as a plain Observable, so callers can subscribe but cannot push values into
     * the subject.
     */
    val rxObservable: Observable<Configuration>
        get() = mSubject

    interface IObserver {
        fun accept(newConfig: Configuration)
    }

}
