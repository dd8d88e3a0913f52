/*
 * Listens for the system locale-changed broadcast from construction until shutdown. Each broadcast
 * is republished as a GenericSignal on an RxJava subject and on a Kotlin shared flow. The
 * string-lookup streams turn each signal into a new lambda that resolves resource IDs through the
 * Application, so subscribers can re-read text after a language change. Call shutdown to
 * unregister the receiver.
 */
package com.lanvino.common.localization

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.lanvino.common.kotlin.SignalFlowWithInitialValue
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class LocaleChangedObservable(
    private val application: Application,
    private val scope: CoroutineScope
) {
    /**
     * Serialized so that onNext calls from different threads are delivered one at a time. A
     * PublishSubject replays no earlier signals to new subscribers.
     */
    private val mSubject: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    private val mutableSignalStateFlow: MutableSharedFlow<GenericSignal> = SignalFlowWithInitialValue()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Log.d(
                "LocaleChangedObservable",
                intent?.toUri(0)
            )
            mSubject.onNext(GenericSignal)
            // emit suspends, so it runs in a coroutine on the supplied scope and not directly
            // inside onReceive.
            scope.launch {
                mutableSignalStateFlow.emit(GenericSignal)
            }
        }
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, a dynamically registered receiver must declare whether it is
            // exported.
            application.registerReceiver(receiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED), Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(receiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
        }
    }

    fun shutdown() {
        application.unregisterReceiver(receiver)
    }

    val rxObservable: Observable<GenericSignal>
        get() {
            return mSubject
        }

    // A function that takes a string ID and returns the localized string
    val getStringObservable: Observable<(Int) -> String>
        get() = rxObservable
            .map {
                // getString runs when the lambda is called, so it uses the resources current at
                // that moment.
                val result: (Int) -> String = { id -> application.getString(id) }
                result
            }
            .startWith({ id: Int -> application.getString(id) })

    // A function that takes a string ID and returns the localized string
    val getStringStateFlow: Flow<(Int) -> String>
        get() {
            return mutableSignalStateFlow.map {
                val result: (Int) -> String = { id -> application.getString(id) }
                result
            }
        }
}
