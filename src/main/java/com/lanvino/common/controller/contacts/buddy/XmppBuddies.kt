/*
 * Keeps an in-memory map of XMPP buddies per account, fed by the roster streams subscribed in
 * init, and sends roster commands (add, remove, rename, subscribe, vCard fetch, accept or reject
 * requests) through each account's roster handle. The commands change nothing locally; the roster
 * update or presence event that follows rebuilds the buddy and recomputes its presence from stored
 * per-resource presences. Changes reach both the observers and the Rx processors; additionalInit
 * attaches the billing observer after construction, and destroy ends the stream subscriptions and
 * detaches it.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.billing.IBillingCtrlObserver
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.buddy.XmppBuddyObservables
import com.lanvino.common.controller.contacts.FormattedContactNames
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.xmpp.BareJid
import com.lanvino.common.xmpp.XmppRosterEventAggregator
import com.lanvino.common.xmpp.XmppSubscriptionState
import com.rendator.sdk.pb.Xmpproster
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.ConcurrentHashMap

/**
 * Rank used by presenceOf, where the highest wins: a buddy with one resource Available (100) and
 * one OnThePhone (700) shows OnThePhone, while Offline (-100) loses even to an unlisted status,
 * which ranks 0.
 */
internal fun getAggregationPriority(status: EPresenceStatus): Int {
    return when (status) {
        EPresenceStatus.Available, EPresenceStatus.Connected -> 100
        EPresenceStatus.Idle, EPresenceStatus.OutToLunch, EPresenceStatus.Away -> 50
        EPresenceStatus.BeRightBack, EPresenceStatus.Busy, EPresenceStatus.OnVacation -> 300
        EPresenceStatus.OnThePhone -> 700
        EPresenceStatus.DoNotDisturb -> 900
        EPresenceStatus.AppearOffline -> 1000
        EPresenceStatus.Offline -> -100
        else -> 0
    }
}

/**
 * Several codes share a status (0 and 1, 2 and 3, 8 and 15, and 4 and 11 both give Busy); any code
 * not listed, such as 13, is logged and becomes Unknown.
 */
internal fun getXmppUIPresenceStatusFromSDKCannedStatus(presence: Int): EPresenceStatus {
    return when (presence) {
        0, 1 -> EPresenceStatus.Available
        2, 3 -> EPresenceStatus.Away
        4 -> EPresenceStatus.Busy
        5 -> EPresenceStatus.OutToLunch
        6 -> EPresenceStatus.OnVacation
        7 -> EPresenceStatus.OnHoliday
        8, 15 -> EPresenceStatus.Other
        9 -> EPresenceStatus.OnThePhone
        10 -> EPresenceStatus.DoNotDisturb
        11 -> EPresenceStatus.Busy
        12 -> EPresenceStatus.AppearOffline
        14 -> EPresenceStatus.Offline
        else -> {
            Log.e("getXmppUIPresenceStatusFromSDKCannedStatus - Unknown status: $presence")
            EPresenceStatus.Unknown
        }
    }
}

/**
 * Only code 3 looks at the activity pair; unlisted codes such as 1 or 6 are logged as unknown,
 * while 9 yields Unknown without a log.
 */
internal fun getXmppUIPresenceStatusFromJni(
        presence: Int,
        userActivityGeneralType: Int,
        userActivitySpecificType: Int
): EPresenceStatus {
    return when (presence) {
        0 -> EPresenceStatus.Available
        2 -> EPresenceStatus.Away
        // Code 3 is DoNotDisturb unless both values match one exact pair; 8 with 37 gives
        // OnThePhone, but 8 with any other value still gives DoNotDisturb.
        3 -> {
            when {
                userActivityGeneralType == 11 && userActivitySpecificType == 40 -> EPresenceStatus.Busy
                userActivityGeneralType == 8 && userActivitySpecificType == 37 -> EPresenceStatus.OnThePhone
                userActivityGeneralType == 2 && userActivitySpecificType == 25 -> EPresenceStatus.OutToLunch
                userActivityGeneralType == 6 && userActivitySpecificType == 38 -> EPresenceStatus.OnVacation
                userActivityGeneralType == 6 && userActivitySpecificType == 48 -> EPresenceStatus.OnHoliday
                else -> EPresenceStatus.DoNotDisturb
            }
        }
        4 -> EPresenceStatus.AppearOffline
        5 -> EPresenceStatus.Offline
        9 -> EPresenceStatus.Unknown
        else -> {
            Log.e("getXmppUIPresenceStatusFromJni- Unknown code: $presence")
            EPresenceStatus.Unknown
        }
    }
}

/**
 * Buddies are built with blank names; this fills the display form, the display form showing sort
 * order, and the sort key, all read from the buddy itself.
 */
internal fun updateFormattedNames(xmppBuddy: XmppBuddy, xmppBuddyNameFormatter: XmppBuddyNameFormatter ) {
    xmppBuddy.formattedNames =
            FormattedContactNames(
                    xmppBuddyNameFormatter.formatNameForDisplay(xmppBuddy).toString(),
                    xmppBuddyNameFormatter.formatNameForDisplayAndSignifySortOrder(
                            xmppBuddy
                    ),
                    xmppBuddyNameFormatter.formatNameForSorting(xmppBuddy)
            )
}

/**
 * The XMPP buddies of all registered XMPP accounts, kept from their rosters: adds, renames and
 * removes roster items, follows their presence and turns incoming subscription requests into
 * buddy requests.
 */
class XmppBuddies(
    private val accounts: IAccounts,
    private val rosterEvents: XmppRosterEventAggregator,
    private val buddyRequests: BuddyRequests,
    private val nameFormatterHolder: XmppBuddyNameFormatterHolder
) {
    /**
     * onBuddyRemoved fires for each removed buddy before the list update that follows it.
     */
    interface IObserver {
        fun onBuddyListUpdated()
        fun onBuddyRemoved(buddy: XmppBuddy)
        fun onBuddyPresenceChanged(buddy: XmppBuddy)
    }

    enum class PreconditionsForEditBuddyName {
        OK,
        AccountMissingOrInactive,
        OtherError
    }

    /**
     * Keyed by the account's own address plus the buddy's bare address, so one contact in two
     * accounts is two entries; each roster update replaces the stored object.
     */
    private val buddies = ConcurrentHashMap<XmppChatParticipantKey, XmppBuddy>()

    /**
     * Presence of each resource of a buddy, so that the best one can be shown.
     */
    private val resourcePresences = ConcurrentHashMap<XmppChatParticipantKey, MutableMap<String, BuddyPresence>>()
    private val observers = SyncObservableDelegate<IObserver>()
    /**
     * Replays the latest list to new subscribers, starting with an empty one; toSerialized lets
     * onNext be called from several threads.
     */
    private val buddiesProcessor: FlowableProcessor<List<XmppBuddy>> = BehaviorProcessor.createDefault<List<XmppBuddy>>(emptyList()).toSerialized()
    private val presenceChangedProcessor: FlowableProcessor<XmppBuddy> = PublishProcessor.create<XmppBuddy>().toSerialized()
    private val disposables = CompositeDisposable()
    /**
     * Kept only so destroy can detach billingObserver; null until additionalInit runs.
     */
    private var billingObservable: IObservable<IBillingCtrlObserver>? = null

    private val billingObserver = object : IBillingCtrlObserver {
        override fun onInitialisationFinished() {}
        override fun onBillingNotificationPending() {}
        override fun onSubscriptionStateChanged() {}
        override fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean) {
            // A purchase may change what the lists may show, so they are drawn again.
            fireListUpdated()
        }
    }

    val observable: IObservable<IObserver>
        get() = observers

    /**
     * The buddies of all accounts, in no particular order.
     */
    val allBuddies: List<XmppBuddy>
        get() = buddies.values.toList()

    /**
     * The current buddies, emitted again on every change of the list, a name or a presence.
     */
    val buddiesFlowable: Flowable<List<XmppBuddy>>
        get() = buddiesProcessor.onBackpressureLatest()

    /**
     * Slow subscribers receive only the most recent changed buddy.
     */
    fun getBuddyPresenceChangedFlowable(): Flowable<XmppBuddy> = presenceChangedProcessor.onBackpressureLatest()

    /**
     * One entry per registered XMPP account: the user as the roster would show them.
     */
    val selfInfos: List<XmppBuddy>
        get() = rosterEvents.getRosters().map { selfInfoOf(it.account) }

    /**
     * An error only logs and, as Rx subscriptions do, ends that one stream's subscription.
     */
    init {
        disposables.add(rosterEvents.xmppRosterUpdateEventObservable.subscribe(
            { (account, event) -> onRosterUpdate(account, event) }, { Log.e("roster update stream - $it") }))
        disposables.add(rosterEvents.xmppRosterPresenceEventObservable.subscribe(
            { (account, event) -> onRosterPresence(account, event) }, { Log.e("roster presence stream - $it") }))
        disposables.add(rosterEvents.xmppRosterSubscriptionRequestEventObservable.subscribe(
            { (account, event) -> onSubscriptionRequest(account, event.address, event.msg) }, { Log.e("subscription request stream - $it") }))
        // An unsubscription withdraws any pending request from that address for the account.
        disposables.add(rosterEvents.xmppRosterUnsubscriptionRequestEventObservable.subscribe(
            { (account, event) -> buddyRequests.removeBuddyRequest(BareJid.from(event.address).rawValue, account.identifier) }, { Log.e("unsubscription request stream - $it") }))
        // Each emission lists the rosters still open; buddies of every other account are dropped.
        disposables.add(rosterEvents.rostersObservable.subscribe(
            { rosters -> dropBuddiesOfClosedRosters(rosters.map { it.account.userAtDomain }.toSet()) }, { Log.e("rosters stream - $it") }))
    }

    /**
     * Follows purchases, which BriaGraph can hand over only after both are built.
     */
    fun additionalInit(billingObservable: IObservable<IBillingCtrlObserver>) {
        this.billingObservable = billingObservable
        billingObservable.attachWeakObserver(billingObserver)
    }

    /**
     * The property allBuddies already compiles to a getAllBuddies() getter, so this function needs
     * another JVM name to avoid a clash.
     */
    @JvmName("getAllBuddies\$twin")
    fun getAllBuddies(): List<XmppBuddy> = allBuddies

    fun getBuddy(key: XmppChatParticipantKey): XmppBuddy? = buddies[key]

    /**
     * The first buddy with this address, in any account; a resource part is ignored.
     */
    fun findByJid(jid: String): XmppBuddy? {
        val bareJid = BareJid.from(jid)
        // Compares bare addresses, so a full address with a resource still matches; if several
        // accounts hold it, map order decides.
        return buddies.values.firstOrNull { it.key.jid == bareJid }
    }

    fun getXmppBuddyByDisplayName(displayName: String): XmppBuddy? =
        buddies.values.firstOrNull { it.formattedNames.nameForDisplay == displayName || it.displayName == displayName }

    /**
     * Built fresh on each call and never stored in the buddies map.
     */
    fun getSelfInfoFor(account: Account): XmppBuddy? =
        if (account.type == EAccountType.Xmpp) selfInfoOf(account) else null

    /**
     * Adds the address to the account's roster and asks to see its presence. The buddy shows up
     * once the roster reports it.
     */
    fun addXmppBuddy(account: Account, username: String, displayName: String): AddNewXmppBuddyResult {
        if (account.type != EAccountType.Xmpp) return AddNewXmppBuddyResult.OtherError
        val roster = rosterEvents.getRoster(account) ?: return AddNewXmppBuddyResult.AccountNotRegistered
        // A name without '@' gets the domain part of the account's own address; one with '@' is
        // used as given.
        val address = if (username.contains("@")) username else "$username@${account.userAtDomain.substringAfter('@')}"
        val jid = BareJid.from(address)
        if (jid.local.isEmpty() || jid.domain.isEmpty()) return AddNewXmppBuddyResult.InvalidAddress
        if (jid == BareJid.from(account.userAtDomain)) return AddNewXmppBuddyResult.InvalidAddress
        // Only buddies already reported by this account's roster count; the same address under
        // another account may still be added.
        if (buddies.containsKey(XmppChatParticipantKey(account.userAtDomain, jid))) return AddNewXmppBuddyResult.BuddyAlreadyExists
        return try {
            // Reached only after every check passes; an exception from either call is logged and
            // returned as OtherError.
            roster.api.addRosterItem(roster.handle, jid.rawValue, displayName, emptyList())
            roster.api.subscribePresence(roster.handle, jid.rawValue, displayName, emptyList())
            AddNewXmppBuddyResult.OK
        } catch (e: Exception) {
            Log.e("addXmppBuddy - $e")
            AddNewXmppBuddyResult.OtherError
        }
    }

    /**
     * Takes the buddy off its account's roster, which also ends both presence subscriptions.
     */
    fun removeBuddy(buddy: XmppBuddy) {
        // Without a roster only a warning is logged; the buddy stays until a roster update or the
        // roster closing removes it.
        val roster = rosterEvents.getRoster(buddy.key.accountIdentifier)
        if (roster == null) {
            Log.w("removeBuddy - Account of ${buddy.key} not registered.")
            return
        }
        roster.api.removeRosterItem(roster.handle, buddy.key.jid.rawValue)
    }

    /**
     * Checks in order: account known, then registered with an open roster, then buddy still in the
     * map; the first failure decides.
     */
    fun verifyPreconditionsForEditBuddyName(buddy: XmppBuddy): PreconditionsForEditBuddyName {
        val account = accounts.getAccount(buddy.key.accountIdentifier) ?: return PreconditionsForEditBuddyName.AccountMissingOrInactive
        if (account.state != ERegistrationState.Registered || rosterEvents.getRoster(account) == null) {
            return PreconditionsForEditBuddyName.AccountMissingOrInactive
        }
        if (!buddies.containsKey(buddy.key)) return PreconditionsForEditBuddyName.OtherError
        return PreconditionsForEditBuddyName.OK
    }

    /**
     * Renames the roster item; the new name shows once the roster reports the update.
     */
    fun editBuddyName(buddy: XmppBuddy, newName: String): Boolean {
        val roster = rosterEvents.getRoster(buddy.key.accountIdentifier) ?: return false
        return try {
            // The single stored group is sent back so the rename keeps it; an empty group becomes
            // an empty list.
            roster.api.updateRosterItem(roster.handle, buddy.key.jid.rawValue, newName, listOfNotNull(buddy.group.takeIf { it.isNotEmpty() }))
            true
        } catch (e: Exception) {
            Log.e("editBuddyName - $e")
            false
        }
    }

    /**
     * Asks the buddy again for leave to see its presence. False when its account is not
     * registered.
     */
    fun requestPresenceAuthorization(buddy: XmppBuddy): Boolean {
        val roster = rosterEvents.getRoster(buddy.key.accountIdentifier) ?: return false
        roster.api.subscribePresence(roster.handle, buddy.key.jid.rawValue, buddy.displayName, listOfNotNull(buddy.group.takeIf { it.isNotEmpty() }))
        return true
    }

    /**
     * Asks the server for the buddy's vCard (the buddy screen calls it when it opens); a failure
     * comes back as a roster error and is logged.
     */
    fun fetchVCard(key: XmppChatParticipantKey) {
        val roster = rosterEvents.getRoster(key.accountIdentifier) ?: return
        roster.api.fetchVCard(roster.handle, key.jid.rawValue)
    }

    /**
     * After accepting, a requester not yet in the map is added and subscribed, a known buddy the
     * user is not subscribed to is only subscribed, and an already subscribed buddy needs nothing
     * more.
     */
    internal fun acceptBuddyRequest(request: BuddyRequest) {
        val roster = rosterEvents.getRoster(request.account) ?: return
        roster.api.acceptSubscriptionRequest(roster.handle, request.uri)
        // The requester becomes a buddy too, and is asked for its own presence in turn.
        val key = XmppChatParticipantKey(request.account.userAtDomain, BareJid.from(request.uri))
        val known = buddies[key]
        if (known == null || !known.userIsSubscribedToThisBuddy) {
            if (known == null) roster.api.addRosterItem(roster.handle, request.uri, request.displayName, emptyList())
            roster.api.subscribePresence(roster.handle, request.uri, request.displayName, emptyList())
        }
    }

    internal fun rejectBuddyRequest(request: BuddyRequest) {
        val roster = rosterEvents.getRoster(request.account) ?: return
        roster.api.rejectSubscriptionRequest(roster.handle, request.uri)
    }

    /**
     * The user's own entry: account and buddy address are both the account's address, presence
     * Unknown, subscription InOut, name from the AccountName setting or empty.
     */
    private fun selfInfoOf(account: Account): XmppBuddy {
        val key = XmppChatParticipantKey(account.userAtDomain, BareJid.from(account.userAtDomain))
        val name = account.getStr(EAccountSetting.AccountName) ?: ""
        return XmppBuddy(key, FormattedContactNames("", "", ""), BuddyPresence(EPresenceStatus.Unknown, ""), name, VCard.empty, null, XmppSubscriptionState.InOut, "")
            .also { updateFormattedNames(it, nameFormatterHolder.current) }
    }

    private fun onRosterUpdate(account: Account, event: Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent) {
        val accountId = account.userAtDomain
        val formatter = nameFormatterHolder.current
        // A full update lists every item, so this account's buddies absent from added and updated
        // are dropped before any item is stored.
        if (event.fullUpdate) {
            val keep = (event.addedList.mapNotNull { it.item } + event.updatedList.mapNotNull { it.item })
                .map { XmppChatParticipantKey(accountId, BareJid.from(it.address)) }.toSet()
            buddies.keys.filter { it.accountIdentifier == accountId && it !in keep }.forEach { removeLocally(it) }
        }
        val newBuddies = mutableListOf<XmppBuddy>()
        (event.addedList.mapNotNull { it.item } + event.updatedList.mapNotNull { it.item }).forEach { item ->
            val key = XmppChatParticipantKey(accountId, BareJid.from(item.address))
            val old = buddies[key]
            val subscription = XmppSubscriptionState.fromSdkValue(item.subscription)
            // Each item replaces the buddy object, carrying over vCard and avatar; the presence
            // passed here is recomputed just below.
            val buddy = XmppBuddy(
                key,
                FormattedContactNames("", "", ""),
                old?.presence ?: BuddyPresence(EPresenceStatus.Offline, ""),
                item.displayName ?: "",
                old?.vCard ?: VCard.empty,
                old?.avatarIcon,
                subscription,
                item.groupsList.firstOrNull() ?: ""
            )
            // An empty resource list leaves the stored resource presences as they were.
            item.resourceList.takeIf { it.isNotEmpty() }?.let { resources -> setResourcePresences(key, resources) }
            // Recomputed because the subscription may have changed; one without visible presence
            // gives PendingAuthorization.
            buddy.presence = presenceOf(key, subscription)
            updateFormattedNames(buddy, formatter)
            buddies[key] = buddy
            // Only keys absent before this event count as new, so updates never re-announce a
            // buddy.
            if (old == null) newBuddies.add(buddy)
        }
        // Removals run after adds and updates, so an address in both lists ends up removed.
        event.removedList.forEach { removeLocally(XmppChatParticipantKey(accountId, BareJid.from(it.address))) }
        fireListUpdated()
        // Sent after the list update, so listeners already find the new buddy in allBuddies.
        newBuddies.forEach { XmppBuddyObservables.notifyNewBuddy(it) }
    }

    /**
     * Presence for an address not yet in the map is dropped; the roster update that adds it
     * computes its presence then.
     */
    private fun onRosterPresence(account: Account, event: Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent) {
        val item = event.rosterItem ?: return
        val key = XmppChatParticipantKey(account.userAtDomain, BareJid.from(item.address))
        val buddy = buddies[key] ?: return
        val composite = event.compositeCannedPresence
        // A composite presence with no resources replaces every entry with one under the empty
        // resource name; otherwise the resource list replaces them, and an empty list leaves none,
        // so a visible buddy shows Offline.
        if (composite != null && item.resourceCount == 0) {
            resourcePresences.remove(key)
            val status = getXmppUIPresenceStatusFromSDKCannedStatus(composite.status)
            resourcePresences.getOrPut(key) { ConcurrentHashMap() }[""] = BuddyPresence(status, composite.note ?: "")
        } else {
            setResourcePresences(key, item.resourceList)
        }
        // Refreshed before presence, which depends on it.
        buddy.subscription = XmppSubscriptionState.fromSdkValue(item.subscription)
        buddy.presence = presenceOf(key, buddy.subscription)
        observers.notifyObservers { it.onBuddyPresenceChanged(buddy) }
        // Unlike roster updates, no onBuddyListUpdated fires here, though buddiesFlowable still
        // gets a fresh list.
        presenceChangedProcessor.onNext(buddy)
        buddiesProcessor.onNext(allBuddies)
    }

    /**
     * Built apart and swapped in whole; a missing resource name maps to the empty key, and a
     * repeated name keeps the later entry.
     */
    private fun setResourcePresences(key: XmppChatParticipantKey, resources: List<Xmpproster.ResourceItem>) {
        val map = ConcurrentHashMap<String, BuddyPresence>()
        resources.forEach {
            val status = getXmppUIPresenceStatusFromJni(it.presenceType, it.userActivityGeneralType, it.userActivitySpecificType)
            map[it.resource ?: ""] = BuddyPresence(status, it.presenceStatusText ?: "")
        }
        resourcePresences[key] = map
    }

    /**
     * The best presence among the buddy's resources; a buddy whose presence the user may not
     * see yet shows as pending authorization.
     */
    private fun presenceOf(key: XmppChatParticipantKey, subscription: XmppSubscriptionState): BuddyPresence {
        val canSee = subscription == XmppSubscriptionState.Out || subscription == XmppSubscriptionState.Out_InPending || subscription == XmppSubscriptionState.InOut
        if (!canSee) {
            return BuddyPresence(EPresenceStatus.PendingAuthorization, "")
        }
        // Highest rank wins, ties going to whichever entry the map yields first; no entries at all
        // gives Offline.
        return resourcePresences[key]?.values?.maxByOrNull { getAggregationPriority(it.status) }
            ?: BuddyPresence(EPresenceStatus.Offline, "")
    }

    private fun onSubscriptionRequest(account: Account, address: String, message: String?) {
        val jid = BareJid.from(address)
        // Falls back to the bare address when the buddy is unknown or its display name is empty.
        val name = buddies[XmppChatParticipantKey(account.userAtDomain, jid)]?.formattedNames?.nameForDisplay?.takeIf { it.isNotEmpty() } ?: jid.rawValue
        buddyRequests.addBuddyRequest(BuddyRequest(jid.rawValue, name, account, EAccountType.Xmpp, message ?: ""))
    }

    /**
     * No list update fires here; each caller fires one after all its removals.
     */
    private fun removeLocally(key: XmppChatParticipantKey) {
        val removed = buddies.remove(key) ?: return
        resourcePresences.remove(key)
        observers.notifyObservers { it.onBuddyRemoved(removed) }
    }

    /**
     * Returns early so an unchanged list fires no update.
     */
    private fun dropBuddiesOfClosedRosters(openAccounts: Set<String>) {
        val closed = buddies.keys.filter { it.accountIdentifier !in openAccounts }
        if (closed.isEmpty()) return
        closed.forEach { removeLocally(it) }
        fireListUpdated()
    }

    private fun fireListUpdated() {
        observers.notifyObservers { it.onBuddyListUpdated() }
        buddiesProcessor.onNext(allBuddies)
    }

    fun destroy() {
        disposables.dispose()
        billingObservable?.detachObserver(billingObserver)
    }
}
