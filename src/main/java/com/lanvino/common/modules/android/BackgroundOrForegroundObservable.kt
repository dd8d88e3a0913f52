/*
 * Tracks whether the app is in the foreground or the background and publishes each change both as
 * an RxJava observable and as a Kotlin Flow. State is recalculated from the activities passed to
 * setActivities, both when recalc is called and on screen-off broadcasts. onTrimMemory with
 * TRIM_MEMORY_UI_HIDDEN forces Background. notify is the single place that updates mCurrentState
 * and feeds both streams, and both streams start from Background. shutdown unregisters the
 * receiver and the callbacks that init registers.
 */
package com.lanvino.common.modules.android

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class BackgroundOrForegroundObservable(
    private val scope: CoroutineScope,
    private val application: Application
) {

    /**
     * Starts as Background, so an initial notify(Background) emits nothing and only the first
     * Foreground produces a value.
     */
    private var mCurrentState: BackgroundOrForegroundState = BackgroundOrForegroundState.Background

    private val mutableStateFlow = MutableStateFlow(BackgroundOrForegroundState.Background)

    private val mObservable: Subject<BackgroundOrForegroundState> = PublishSubject.create<BackgroundOrForegroundState>().toSerialized() //TODO change to stream
    /**
     * Each read builds a new chain. A value is emitted only after 1 s without a newer one, so a
     * Background, Foreground, Background flip within a second yields just the final Background.
     * distinctUntilChanged then drops repeats for each subscriber.
     */
    val observable: Observable<BackgroundOrForegroundState>
        get() = mObservable.debounce(1, TimeUnit.SECONDS, Schedulers.computation()) // To be modified as per use-case
            .distinctUntilChanged()

    /**
     * Applies the same 1000 ms debounce to the Flow. Unlike the PublishSubject, the StateFlow
     * hands its current value to each new collector.
     */
    val stateFlow: Flow<BackgroundOrForegroundState> get() = mutableStateFlow.debounce(1000).distinctUntilChanged()

    val currentState get() = mCurrentState

    fun notify(currentState: BackgroundOrForegroundState) {
        Log.i("notify - App is in: $mCurrentState, new state: $currentState")
        // Repeated states stop here, so both streams see only transitions.
        if (mCurrentState != currentState) {
            mObservable.onNext(currentState)
            mCurrentState = currentState
            // The emit runs in a coroutine launched on scope, so the Flow update happens after
            // notify returns rather than inside it.
            scope.launch { mutableStateFlow.emit(currentState) }
        }
    }

    private fun recalcBackgroundOrForegroundState() {
        // Only activities still reachable and implementing LifecycleOwner are counted. One in
        // STARTED or RESUMED means Foreground, and none, including an empty list, means
        // Background.
        val foreignLifecycles = livingActivities
            .mapNotNull { it.get() }
            .filterIsInstance<LifecycleOwner>()
            .map { it.lifecycle.currentState }
            .filter { it.isAtLeast(Lifecycle.State.STARTED) }

        if (foreignLifecycles.any()) {
            notify(BackgroundOrForegroundState.Foreground)
        } else {
            notify(BackgroundOrForegroundState.Background)
        }
    }

    fun shutdown() {
        application.unregisterReceiver(receiver)
        application.unregisterComponentCallbacks(componentCallbacks)
    }

    /**
     * Replaced as a whole by setActivities. Weak references let finished activities be
     * garbage-collected while still listed.
     */
    private var livingActivities: List<WeakReference<Activity>> = emptyList()
    fun setActivities(livingActivities: List<WeakReference<Activity>>) {
        this.livingActivities = livingActivities
    }

    fun recalc() {
        recalcBackgroundOrForegroundState()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("onReceive - Screen turning off - ACTION_SCREEN_OFF)")
            recalcBackgroundOrForegroundState()
        }
    }

    private val componentCallbacks = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun onLowMemory() {
        }

        override fun onTrimMemory(level: Int) {
            Log.d("onTrimMemory - level: $level")
            // The UI-hidden level sets Background directly, without checking activity lifecycles.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                notify(BackgroundOrForegroundState.Background)
            }
        }
    }

    init {
        // Listen for "screen turning off" event and recalc background / foreground state.
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        // On TIRAMISU and later the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            application.registerReceiver(receiver, filter)

        application.registerComponentCallbacks(componentCallbacks)
    }

}
