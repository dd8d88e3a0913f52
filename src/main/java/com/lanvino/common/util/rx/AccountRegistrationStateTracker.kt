/*
 * Republishes account registration callbacks as RxJava streams, with one stream for each account's
 * overall state and one each for the SIP, XMPP and XMPP proxy channels. A single state observer is
 * attached to IAccounts during construction and pushes into serialized publish subjects.
 * Subscribers therefore see only changes made after they subscribe, and the current state is never
 * replayed.
 */
package com.lanvino.common.util.rx

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy.EXmppProxyRegistrationState

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class AccountRegistrationStateTracker(accounts: IAccounts) {
    /**
     * Each state is paired with its account because all accounts share the same streams.
     */
    data class AccountState(val account: Account, val state: ERegistrationState)
    data class SipChannelAccountState(val account: Account, val state: ESipRegistrationState)
    data class XmppChannelAccountState(val account: Account, val state: EXmppRegistrationState)
    data class XmppProxyChannelAccountState(val account: Account, val state: EXmppProxyRegistrationState)

    private val stateObserver = object : IAccountsStateObserver {
        /**
         * The generic channel state is cast to its channel's enum, so a state of a different type
         * for that channel throws ClassCastException. Channels other than these three emit
         * nothing.
         */
        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
            if (channel.getChannel() == ERegistrationChannel.Sip) {
                sipSubject.onNext(SipChannelAccountState(account, state as ESipRegistrationState))
            }
            if (channel.getChannel() == ERegistrationChannel.Xmpp) {
                xmppSubject.onNext(XmppChannelAccountState(account, state as EXmppRegistrationState))
            }
            if (channel.getChannel() == ERegistrationChannel.XmppProxy) {
                xmppProxySubject.onNext(XmppProxyChannelAccountState(account, state as EXmppProxyRegistrationState))
            }
        }

        /**
         * The overall account state arrives through this separate callback and is not derived from
         * the channel states.
         */
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            accountStateSubject.onNext(AccountState(account, state))
        }
    }

    init {
        accounts.attachStateObserver(stateObserver)
    }

    /**
     * Serialized so that callbacks from different channels cannot interleave emissions to
     * subscribers.
     */
    private val accountStateSubject: Subject<AccountState> = PublishSubject.create<AccountState>().toSerialized()
    private val sipSubject: Subject<SipChannelAccountState> = PublishSubject.create<SipChannelAccountState>().toSerialized()
    private val xmppSubject: Subject<XmppChannelAccountState> = PublishSubject.create<XmppChannelAccountState>().toSerialized()
    private val xmppProxySubject: Subject<XmppProxyChannelAccountState> = PublishSubject.create<XmppProxyChannelAccountState>().toSerialized()

    /**
     * These getters expose the subjects only as Observable, so callers cannot push states.
     */
    fun getAccountStateObservable(): Observable<AccountState> {
        return accountStateSubject
    }

    fun getSipChannelObservable(): Observable<SipChannelAccountState> {
        return sipSubject
    }

    fun getXmppChannelObservable(): Observable<XmppChannelAccountState> {
        return xmppSubject
    }

    fun getXmppProxyChannelObservable(): Observable<XmppProxyChannelAccountState> {
        return xmppProxySubject
    }
}
