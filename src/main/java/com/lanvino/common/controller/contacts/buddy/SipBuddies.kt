/*
 * Keeps the SIP buddy list by rebuilding it from ContactsDB extensions and fetched contacts. A
 * rebuild runs once at start and again on each refresh, ContactsDB change or address-book change,
 * always on the io scheduler, and @Synchronized keeps rebuilds one at a time. Each buddy is
 * subscribed for presence through the registered account of its server. Presence updates from
 * SipBuddyPresenceController are cached by key, so rebuilt buddies keep them, and are pushed to
 * observers and the Rx processors. Account registration switches subscriptions on for all buddies
 * or off for that account, and destroy stops the stream and detaches both observers.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.contacts.FormattedContactNames
import com.lanvino.common.controller.contacts.local.ContactFetcher
import com.lanvino.common.controller.contacts.local.ContactNameFormatterHolder
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.im.Server
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.SipBuddyPresenceController
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * The SIP buddies: address-book contacts with a presence extension in ContactsDB. Each is watched
 * over SIP from the registered account of its server.
 */
class SipBuddies(
    private val accounts: IAccounts,
    private val contactsDB: ContactsDB,
    private val contactFetcher: ContactFetcher,
    private val nameFormatterHolder: ContactNameFormatterHolder,
    private val sipBuddyAccounts: SipBuddyAccounts,
    private val presenceController: SipBuddyPresenceController,
    addressBookChanges: Flowable<GenericSignal>
) {
    interface IObserver {
        fun onBuddyListUpdated()
        fun onBuddyRemoved(buddy: SipBuddy)
        fun onBuddyPresenceChanged(buddy: SipBuddy)
    }

    /**
     * By contact id.
     */
    @Volatile
    private var buddies: Map<String, SipBuddy> = emptyMap()
    /**
     * Last known presence per key, read by reload so a rebuilt buddy keeps its presence instead of
     * starting Offline.
     */
    private val presences = ConcurrentHashMap<SipChatParticipantKey, BuddyPresence>()
    private val observers = SyncObservableDelegate<IObserver>()
    /**
     * Starts with an empty list so a new subscriber gets the current list at once; it is
     * serialized because reload and presence callbacks both call onNext.
     */
    private val buddiesProcessor: FlowableProcessor<List<SipBuddy>> = BehaviorProcessor.createDefault<List<SipBuddy>>(emptyList()).toSerialized()
    /**
     * A publish processor, so subscribers only get signals sent after they subscribe.
     */
    private val listUpdatedProcessor: FlowableProcessor<GenericSignal> = PublishProcessor.create<GenericSignal>().toSerialized()
    private val presenceChangedProcessor: FlowableProcessor<SipBuddy> = PublishProcessor.create<SipBuddy>().toSerialized()
    private val disposables = CompositeDisposable()
    /**
     * refresh() pushes here, and the signal is merged into the reload stream set up in init.
     */
    private val reloads: FlowableProcessor<GenericSignal> = PublishProcessor.create<GenericSignal>().toSerialized()

    val observable: IObservable<IObserver>
        get() = observers

    val allBuddies: List<SipBuddy>
        get() = buddies.values.toList()

    /**
     * A slow consumer skips straight to the newest list.
     */
    val buddiesFlowable: Flowable<List<SipBuddy>>
        get() = buddiesProcessor.onBackpressureLatest()

    val buddyListUpdatedFlowable: Flowable<GenericSignal>
        get() = listUpdatedProcessor.onBackpressureLatest()

    /**
     * Buffered rather than latest, because each emission may concern a different buddy and
     * dropping one would lose that buddy's change.
     */
    val buddyPresenceChangedFlowable: Flowable<SipBuddy>
        get() = presenceChangedProcessor.onBackpressureBuffer()

    private val presenceObserver = object : SipBuddyPresenceController.IObserver {
        override fun onRemoteSipEndPresenceChanged(sipChatParticipantKey: SipChatParticipantKey, presence: BuddyPresence) {
            // The cache is written even when no buddy has this key yet, so a buddy added later
            // starts with this presence.
            presences[sipChatParticipantKey] = presence
            // Buddies are mapped by contact id, so several contacts can share one key; each of
            // them gets the presence and its own notification.
            buddies.values.filter { it.key == sipChatParticipantKey }.forEach { buddy ->
                buddy.presence = presence
                observers.notifyObservers { it.onBuddyPresenceChanged(buddy) }
                presenceChangedProcessor.onNext(buddy)
            }
            // The whole list is emitted once, after all the per-buddy signals.
            buddiesProcessor.onNext(allBuddies)
        }
    }

    private val accountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            // Only SIP accounts matter: Registered subscribes every buddy that now has an account,
            // and any other state unsubscribes all of this account's watches.
            if (account.type != EAccountType.Sip) return
            if (state == ERegistrationState.Registered) {
                subscribeAll()
            } else {
                presenceController.sipUnsubscribeAll(account)
            }
        }

        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
        }
    }

    init {
        presenceController.observable.attachWeakObserver(presenceObserver)
        accounts.attachStateObserver(accountsStateObserver)
        // startWith triggers the first reload at construction, and onBackpressureLatest folds a
        // burst of signals into one pending reload; errors are logged.
        disposables.add(
            Flowable.merge(reloads, contactsDB.changesFlowable, addressBookChanges)
                .startWith(GenericSignal)
                .onBackpressureLatest()
                .observeOn(Schedulers.io())
                .subscribe({ reload() }, { Log.e("reload stream - $it") })
        )
    }

    /**
     * A linear scan that returns the first of possibly several contacts with this key.
     */
    fun getBuddy(key: SipChatParticipantKey): SipBuddy? = buddies.values.firstOrNull { it.key == key }

    fun getSipBuddyByContactId(contactId: String): SipBuddy? = buddies[contactId]

    /**
     * Takes the presence extension off the buddy's contact; the contact itself stays.
     */
    fun removeBuddy(buddy: SipBuddy?) {
        if (buddy == null) {
            Log.w("removeBuddy - No buddy.")
            return
        }
        // The watch is dropped only when a registered account serves the buddy's server.
        sipBuddyAccounts.findRegisteredAccountForServer(buddy.key.server).asNullable()?.let { presenceController.sipUnsubscribe(it, buddy.key) }
        // The buddy list itself is not changed here; it changes on the next reload.
        contactsDB.removeExtension(buddy.contactId)
    }

    /**
     * Builds the buddies again from ContactsDB and the address book; new ones are watched, gone
     * ones reported removed.
     */
    @Synchronized
    private fun reload() {
        // The formatter is read once, so every name in one rebuild uses the same name settings.
        val formatter = nameFormatterHolder.current
        val rebuilt = LinkedHashMap<String, SipBuddy>()
        contactsDB.allExtensions.forEach { extension ->
            val contact = contactFetcher.fetchById(extension.contactId) ?: return@forEach
            val server = Server.tryCreateFromString(extension.domain) ?: return@forEach
            val key = SipChatParticipantKey(extension.extension, server)
            val names = FormattedContactNames(
                formatter.formatNameForDisplay(contact).toString(),
                formatter.formatNameForDisplayAndSignifySortOrder(contact.firstName, contact.lastName, contact.displayName),
                formatter.formatNameForSorting(contact.firstName, contact.lastName, contact.displayName)
            )
            // A key with no cached presence starts as Offline with an empty note.
            rebuilt[contact.id] = SipBuddy(key, contact, names, presences[key] ?: BuddyPresence(EPresenceStatus.Offline, ""))
        }
        // A buddy counts as removed when its contact is gone or its key changed. For example, if
        // contact "12" moves from extension 100 to 200, the old buddy is unsubscribed and reported
        // removed, and subscribeAll then watches the new key.
        val removed = buddies.values.filter { old -> rebuilt[old.contactId]?.key != old.key }
        // The new map is set before notifying, so observers that read allBuddies see the rebuilt
        // list; @Volatile makes the write visible to readers on other threads.
        buddies = rebuilt
        removed.forEach { buddy ->
            sipBuddyAccounts.findRegisteredAccountForServer(buddy.key.server).asNullable()?.let { presenceController.sipUnsubscribe(it, buddy.key) }
            observers.notifyObservers { it.onBuddyRemoved(buddy) }
        }
        // Runs after the swap so new buddies get watched; keys already subscribed are skipped.
        subscribeAll()
        observers.notifyObservers { it.onBuddyListUpdated() }
        listUpdatedProcessor.onNext(GenericSignal)
        buddiesProcessor.onNext(allBuddies)
    }

    /**
     * Buddies whose server has no registered account are skipped; they are picked up when such an
     * account registers.
     */
    private fun subscribeAll() {
        buddies.values.forEach { buddy ->
            sipBuddyAccounts.findRegisteredAccountForServer(buddy.key.server).asNullable()?.let { account ->
                if (!presenceController.isSubscribed(account, buddy.key)) presenceController.sipSubscribe(account, buddy.key)
            }
        }
    }

    fun refresh() {
        // Asynchronous: the reload runs later on the io scheduler.
        reloads.onNext(GenericSignal)
    }

    fun destroy() {
        disposables.dispose()
        accounts.detachStateObserver(accountsStateObserver)
        presenceController.observable.detachObserver(presenceObserver)
    }
}
