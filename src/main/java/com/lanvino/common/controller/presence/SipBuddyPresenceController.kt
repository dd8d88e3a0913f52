/*
 * Keeps presence subscriptions keyed by the SDK's integer subscription handle, each tied to one
 * account and one participant key. The presence API comes from the SIP stack stream in init, which
 * registers the shared handler with it. sipSubscribe records the handle before starting the
 * subscription. Status events for a recorded handle reach observers as a BuddyPresence, and an
 * ended subscription is dropped and reported as Offline. destroy stops the stream and unregisters
 * the handler.
 */
package com.lanvino.common.controller.presence

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.rendator.sdk.SipPhone
import com.rendator.sdk.SipPresenceApi
import com.rendator.sdk.handler.SipPresenceHandler
import com.rendator.sdk.pb.Presence
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap

/**
 * Watches the presence of SIP addresses with SIP SUBSCRIBE, one subscription per address and
 * account, and tells observers each presence that comes in.
 */
class SipBuddyPresenceController {

    interface IObserver {
        fun onRemoteSipEndPresenceChanged(sipChatParticipantKey: SipChatParticipantKey, presence: BuddyPresence)
    }

    /**
     * Pairs the account identifier with the watched key, so two accounts watching the same address
     * hold separate subscriptions.
     */
    private class Subscription(val accountIdentifier: String, val key: SipChatParticipantKey)

    private val observers = SyncObservableDelegate<IObserver>()
    /**
     * Read by the SDK handler callbacks and changed by subscribe calls; a concurrent map lets
     * entries be removed while other code iterates it without a ConcurrentModificationException.
     */
    private val subscriptions = ConcurrentHashMap<Int, Subscription>()
    /**
     * Stays null until the stack stream emits; until then sipSubscribe returns false and
     * sipUnsubscribe does nothing.
     */
    private var presenceApi: SipPresenceApi? = null
    private val stackDisposable: Disposable

    val observable: IObservable<IObserver>
        get() = observers

    private val handler = object : SipPresenceHandler {
        override fun onNewPresenceSubscriptionEvent(subscription: Int, event: Presence.PresenceEvents.NewPresenceSubscriptionEvent): Int = 0

        override fun onIncomingPresenceStatusEvent(subscription: Int, event: Presence.PresenceEvents.IncomingPresenceStatusEvent): Int {
            // Events for handles not in the map are ignored, for example after that subscription
            // was ended here.
            val watched = subscriptions[subscription] ?: return 0
            // A note found in the event's XML wins; when the lookup yields an empty string, the
            // status update's note is used, and otherwise the note is empty.
            val note = findTagValueInXml(event.xml ?: "", "note").ifEmpty { event.statusUpdate?.note ?: "" }
            fire(watched.key, BuddyPresence(mapPresenceStatus(event.status), note))
            return 0
        }

        override fun onPresenceSubscriptionStateChangedEvent(subscription: Int, event: Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent): Int = 0

        override fun onPresenceSubscriptionEndedEvent(subscription: Int, event: Presence.PresenceEvents.PresenceSubscriptionEndedEvent): Int {
            // Removing the entry first makes isSubscribed false and makes later events for this
            // handle be ignored.
            val watched = subscriptions.remove(subscription) ?: return 0
            Log.d("onPresenceSubscriptionEndedEvent - ${watched.key}, reason ${event.endReason}")
            fire(watched.key, BuddyPresence(EPresenceStatus.Offline, ""))
            return 0
        }
    }

    init {
        stackDisposable = SipStackManagerInstanceObservable.getObservable().subscribe({ stackManager ->
            val api = SipPresenceApi.get(stackManager.sipPhone as SipPhone?)
            // Checking for the handler first means a repeated emission of the same stack does not
            // register it twice, which would send each event to observers twice.
            if (api != null && !api.handlers.contains(handler)) api.addHandler(handler)
            presenceApi = api
        }, { Log.e("SIP stack stream - $it") })
    }

    /**
     * Starts watching the address from the account. False when the SIP stack, the account or the
     * subscription can't be had; true also when it is watched already.
     */
    fun sipSubscribe(account: Account, key: SipChatParticipantKey): Boolean {
        val api = presenceApi ?: return false
        val sdkAccount = account.sdkSipAccount ?: return false
        if (account.state != ERegistrationState.Registered) return false
        // An account and key that are already watched create no second SDK subscription.
        if (subscriptions.values.any { it.accountIdentifier == account.identifier && it.key == key }) return true
        return try {
            val subscription = api.createSubscription(sdkAccount.handle())
            // The entry is stored before start, so a status event that arrives while starting can
            // already find its key.
            subscriptions[subscription] = Subscription(account.identifier, key)
            try {
                api.addParticipant(subscription, "sip:${key.formattedAsEmailAddress}")
                api.start(subscription)
            } catch (e: Exception) {
                // Rolls back: forgets the handle, ends the SDK subscription, then rethrows, so the
                // outer catch logs the error and returns false.
                subscriptions.remove(subscription)
                api.end(subscription)
                throw e
            }
            true
        } catch (e: Exception) {
            Log.e("sipSubscribe - $key: $e")
            false
        }
    }

    fun sipUnsubscribe(account: Account, key: SipChatParticipantKey) {
        val api = presenceApi ?: return
        // filter builds a copy of the matching entries, so removing them from the map inside the
        // loop is allowed.
        subscriptions.filter { it.value.accountIdentifier == account.identifier && it.value.key == key }.keys.forEach {
            subscriptions.remove(it)
            api.end(it)
        }
    }

    /**
     * Ends every subscription made from the account, e.g. when it leaves the Registered state.
     */
    fun sipUnsubscribeAll(account: Account) {
        // A key that appears twice triggers a second sipUnsubscribe, which finds nothing left to
        // remove.
        subscriptions.filter { it.value.accountIdentifier == account.identifier }.values.forEach { sipUnsubscribe(account, it.key) }
    }

    fun isSubscribed(account: Account, key: SipChatParticipantKey): Boolean =
        subscriptions.values.any { it.accountIdentifier == account.identifier && it.key == key }

    private fun fire(key: SipChatParticipantKey, presence: BuddyPresence) {
        observers.notifyObservers { it.onRemoteSipEndPresenceChanged(key, presence) }
    }

    fun destroy() {
        // Disposing first stops later stack emissions from registering the handler again.
        stackDisposable.dispose()
        presenceApi?.removeHandler(handler)
    }
}
