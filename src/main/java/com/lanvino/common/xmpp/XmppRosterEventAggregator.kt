/*
 * Keeps one SDK roster per registered XMPP account and turns the SDK's roster callbacks into Rx
 * streams of (account, event) pairs. The accounts state observer calls open when an XMPP account
 * reaches Registered and close on any other state; open creates the roster in the account's
 * XmppApiRoster and stores it in the rosters map by userAtDomain. The single handler, added to
 * each api, finds the account for a callback by matching the roster handle in that map, so events
 * from a closed roster are dropped. Every open or close also pushes a fresh snapshot of the map to
 * rostersObservable.
 */
package com.lanvino.common.xmpp

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppApiRoster
import com.rendator.sdk.handler.XmppRosterHandler
import com.rendator.sdk.pb.Xmpproster.XmppRosterEvents
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

/**
 * Owns the SDK roster of each registered XMPP account and hands its events on as Rx streams, each
 * event paired with the account it came from. A roster is created when the account registers and
 * dropped when it leaves the Registered state.
 */
class XmppRosterEventAggregator(private val accounts: IAccounts) {

    /**
     * The SDK roster of one account: the api it lives in and its handle.
     */
    class Roster(val account: Account, val api: XmppApiRoster, val handle: Int)

    /**
     * Keyed by the account's userAtDomain, the same key both getRoster overloads use; since open
     * returns early when the key is present, an account has at most one roster at a time.
     */
    private val rosters = ConcurrentHashMap<String, Roster>()

    /**
     * Seeded with an empty list, so a new subscriber at once gets the current rosters, even before
     * any roster is opened.
     */
    private val rostersSubject: Subject<List<Roster>> = BehaviorSubject.createDefault<List<Roster>>(emptyList()).toSerialized()
    /**
     * The event subjects are PublishSubjects, so a subscriber gets only events that arrive after
     * it subscribes; toSerialized lets onNext be called from several threads.
     */
    private val updateSubject: Subject<Pair<Account, XmppRosterEvents.XmppRosterUpdateEvent>> = PublishSubject.create<Pair<Account, XmppRosterEvents.XmppRosterUpdateEvent>>().toSerialized()
    private val presenceSubject: Subject<Pair<Account, XmppRosterEvents.XmppRosterPresenceEvent>> = PublishSubject.create<Pair<Account, XmppRosterEvents.XmppRosterPresenceEvent>>().toSerialized()
    private val subscriptionRequestSubject: Subject<Pair<Account, XmppRosterEvents.XmppRosterSubscriptionRequestEvent>> = PublishSubject.create<Pair<Account, XmppRosterEvents.XmppRosterSubscriptionRequestEvent>>().toSerialized()
    private val unsubscriptionRequestSubject: Subject<Pair<Account, XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent>> = PublishSubject.create<Pair<Account, XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent>>().toSerialized()
    private val errorSubject: Subject<Pair<Account, String>> = PublishSubject.create<Pair<Account, String>>().toSerialized()

    /**
     * The rosters currently open, emitted again whenever one is opened or dropped.
     */
    val rostersObservable: Observable<List<Roster>> get() = rostersSubject
    val xmppRosterUpdateEventObservable: Observable<Pair<Account, XmppRosterEvents.XmppRosterUpdateEvent>> get() = updateSubject
    val xmppRosterPresenceEventObservable: Observable<Pair<Account, XmppRosterEvents.XmppRosterPresenceEvent>> get() = presenceSubject
    val xmppRosterSubscriptionRequestEventObservable: Observable<Pair<Account, XmppRosterEvents.XmppRosterSubscriptionRequestEvent>> get() = subscriptionRequestSubject
    val xmppRosterUnsubscriptionRequestEventObservable: Observable<Pair<Account, XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent>> get() = unsubscriptionRequestSubject

    /**
     * Roster errors and failed roster updates; the second part is the server's error text, which
     * may be empty.
     */
    val xmppRosterErrorEventObservable: Observable<Pair<Account, String>> get() = errorSubject

    /**
     * One handler object for every roster api; each callback looks up the account by roster handle
     * and emits nothing when no open roster has that handle.
     */
    private val handler = object : XmppRosterHandler {
        override fun onRosterUpdate(roster: Int, event: XmppRosterEvents.XmppRosterUpdateEvent): Int {
            accountOf(roster)?.let { updateSubject.onNext(it to event) }
            return 0
        }

        override fun onRosterPresence(roster: Int, event: XmppRosterEvents.XmppRosterPresenceEvent): Int {
            accountOf(roster)?.let { presenceSubject.onNext(it to event) }
            return 0
        }

        override fun onSubscriptionRequest(roster: Int, event: XmppRosterEvents.XmppRosterSubscriptionRequestEvent): Int {
            accountOf(roster)?.let { subscriptionRequestSubject.onNext(it to event) }
            return 0
        }

        override fun onUnsubscriptionRequest(roster: Int, event: XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent): Int {
            accountOf(roster)?.let { unsubscriptionRequestSubject.onNext(it to event) }
            return 0
        }

        override fun onRosterUpdateFailed(roster: Int, event: XmppRosterEvents.XmppRosterUpdateFailedEvent): Int {
            Log.w("onRosterUpdateFailed - ${event.errorCode} ${event.errorText}")
            // A null errorText becomes an empty string, so the pair never holds null.
            accountOf(roster)?.let { errorSubject.onNext(it to (event.errorText ?: "")) }
            return 0
        }

        override fun onError(roster: Int, event: XmppRosterEvents.XmppRosterErrorEvent): Int {
            Log.w("onError - ${event.errorText}")
            accountOf(roster)?.let { errorSubject.onNext(it to (event.errorText ?: "")) }
            return 0
        }
    }

    private val accountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            if (account.type == EAccountType.Xmpp) {
                // Any state other than Registered closes the roster; close does nothing when none
                // is open.
                if (state == ERegistrationState.Registered) open(account) else close(account)
            }
        }

        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
        }
    }

    /**
     * The observer is attached before the scan of current accounts, so an account that registers
     * during the scan is still opened; a second open for the same account returns early.
     */
    init {
        accounts.attachStateObserver(accountsStateObserver)
        accounts.getAccounts()
            .filter { it.type == EAccountType.Xmpp && it.state == ERegistrationState.Registered }
            .forEach { open(it) }
    }

    /**
     * Finds a roster only while the account is open, since close removes the entry.
     */
    fun getRoster(account: Account): Roster? = rosters[account.userAtDomain]

    /**
     * By the account's user@domain, as XMPP buddy keys name it.
     */
    fun getRoster(accountUserAtDomain: String): Roster? = rosters[accountUserAtDomain]

    /**
     * A snapshot copy: later opens and closes do not change the returned list.
     */
    fun getRosters(): List<Roster> = rosters.values.toList()

    /**
     * Linear scan of the open rosters; a handle that was closed or never opened gives null.
     */
    private fun accountOf(roster: Int): Account? = rosters.values.firstOrNull { it.handle == roster }?.account

    /**
     * Synchronized with close, so the containsKey check, the put and the snapshot emission cannot
     * interleave with another open or close.
     */
    @Synchronized
    private fun open(account: Account) {
        if (rosters.containsKey(account.userAtDomain)) return
        val sdkAccount = account.sdkXmppAccount
        if (sdkAccount == null) {
            Log.e("open - No SDK account for ${account.identifier}")
            return
        }
        val api = XmppApiRoster.get(sdkAccount)
        // The contains check keeps the handler from being added twice to the same api, for example
        // when an account registers again after being closed.
        if (!api.handlers.contains(handler)) api.addHandler(handler)
        val handle = api.createRoster()
        rosters[account.userAtDomain] = Roster(account, api, handle)
        Log.d("open - Roster $handle for ${account.identifier}")
        // Emits a copy of the values, so subscribers do not see later map changes through it.
        rostersSubject.onNext(rosters.values.toList())
    }

    @Synchronized
    private fun close(account: Account) {
        // remove returns null when no roster is open for the account, so a repeated close returns
        // here and emits nothing.
        val roster = rosters.remove(account.userAtDomain) ?: return
        Log.d("close - Roster ${roster.handle} of ${account.identifier}")
        rostersSubject.onNext(rosters.values.toList())
    }
}
