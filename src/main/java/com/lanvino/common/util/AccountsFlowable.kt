/*
 * Turns account changes and registration state changes of IAccounts into two streams of snapshots,
 * an Rx Flowable and a coroutine Flow. Three observer callbacks each push a GenericSignal into
 * both a BehaviorProcessor and a one-slot shared flow. Each stream debounces these signals for 20
 * ms and then reads the accounts and the primary account fresh, so a burst of changes yields one
 * Data. Both sources start holding a signal, so a new subscriber gets a snapshot without waiting
 * for a change.
 */
package com.lanvino.common.util

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.rx.GenericSignal

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Observes [IAccounts] for any changes and provides it in flow form.
 */
class AccountsFlowable(internal val accounts: IAccounts, private val scope: CoroutineScope) {
    /**
     * Serialized so that onNext calls coming from different observer callbacks reach subscribers
     * one at a time. The default signal gives every new subscriber a first snapshot.
     */
    private val processor = BehaviorProcessor.createDefault(GenericSignal).toSerialized()
    /**
     * Replays one signal and keeps only the newest one (DROP_OLDEST), so emit never suspends and
     * the tryEmit below cannot fail.
     */
    internal val mutableSharedFlow = MutableSharedFlow<GenericSignal>(1, 0, BufferOverflow.DROP_OLDEST)

    init {
        mutableSharedFlow.tryEmit(GenericSignal)
    }

    private val accountsChangeObserver = object : IAccountsChangeObserver {
        override fun onAccountsChanged(changes: AccountsChangeInfo) {
            processor.onNext(GenericSignal)
            scope.launch {
                mutableSharedFlow.emit(GenericSignal)
            }
        }
    }

    private val accountStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            processor.onNext(GenericSignal)
            scope.launch {
                mutableSharedFlow.emit(GenericSignal)
            }
        }

        override fun onChannelStateChanged(account: Account,
                                           channel: AbstractRegistrationManager.RegistrationChannelId,
                                           state: IRegistrationChannelState) {
            processor.onNext(GenericSignal)
            scope.launch {
                mutableSharedFlow.emit(GenericSignal)
            }
        }
    }

    /**
     * Runs after the property initializers above it, so the processor, the flow and both observers
     * already exist before the first callback can arrive.
     */
    init {
        accounts.attachChangeObserver(accountsChangeObserver)
        accounts.attachStateObserver(accountStateObserver)
    }

    val flowable: Flowable<Data> get() {

        // Each read of the property builds a new chain. onBackpressureLatest keeps only the newest
        // snapshot when a subscriber falls behind.
        return processor.debounce(20, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map { _ ->
                    Data(accounts.accounts, accounts.primaryAccount)
                }.onBackpressureLatest()
    }

    val stateFlow: Flow<Data> get() = mutableSharedFlow.debounce(20L).map { _ ->
        Data(accounts.accounts, accounts.primaryAccount)
    }

    class Data(accounts: List<Account?>,
               val primaryAccount: Account?) {
        val accounts: List<Account?> = accounts
    }
}
