/*
 * Works out the user's own presence by passing settings, the saved choice, the phone state and
 * whether any presence-capable account is registered through calcPresence. It recalculates on
 * account changes, phone state changes and user choices. The SIP stack stream supplies the API
 * used for SIP publications. Results go to a BehaviorSubject and the observer delegate only when
 * the status or real note changes. Per-account maps remember publication handles and what was last
 * sent, so unchanged presence is not resent.
 */
package com.lanvino.common.controller.presence

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.rendator.sdk.SipPhone
import com.rendator.sdk.SipPresenceApi
import com.rendator.sdk.pb.Presence
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

/**
 * The user's own presence: what they chose (kept in settings), adjusted by the accounts that can
 * carry presence, and published to each of them (XMPP presence, SIP PUBLISH).
 */
class OwnPresenceManager(
    private val scope: CoroutineScope,
    private val settings: Settings,
    private val accounts: IAccounts,
    private val ownPresenceRepository: OwnPresenceRepository,
    private val presenceStatuses: PresenceStatuses,
    accountsFlowable: AccountsFlowable
) {
    /**
     * Gets the new and previous presence, only when status or real note differ.
     */
    interface IObserver {
        fun onPresenceUpdate(presence: OwnPresence, previousPresence: OwnPresence)
    }

    private val observers = SyncObservableDelegate<IObserver>()
    /**
     * This starts as Unknown with an empty note, so a subscriber always receives a value at once.
     */
    private val presenceSubject = BehaviorSubject.createDefault(OwnPresence(EPresenceStatus.Unknown, "")).toSerialized()
    private val disposables = CompositeDisposable()
    /**
     * Null until the SIP stack arrives; SIP accounts are skipped while it is null.
     */
    private var sipPresenceApi: SipPresenceApi? = null

    /**
     * SIP publication handle by account identifier.
     */
    private val publications = ConcurrentHashMap<String, Int>()

    /**
     * What each account was last told, so an unchanged presence is not published again.
     */
    private val published = ConcurrentHashMap<String, OwnPresence>()

    /**
     * Written by the phone observer and read inside recalculate.
     */
    @Volatile
    private var phoneState: IPhoneCtrlEvents.EPhoneState = IPhoneCtrlEvents.EPhoneState.eIdle

    /**
     * A call may turn the presence into OnThePhone (see calcPresence).
     */
    private val phoneObserver = object : PhoneObserverAdapter() {
        override fun onPhoneStateChanged(newState: IPhoneCtrlEvents.EPhoneState, callData: CallData?) {
            phoneState = newState
            // The phone state is an input to calcPresence, so each change recomputes.
            recalculate()
        }
    }

    /**
     * Volatile so reads outside the lock see the latest calculated value.
     */
    @Volatile
    var presence: OwnPresence = OwnPresence(EPresenceStatus.Unknown, "")
        private set

    val observable: IObservable<IObserver>
        get() = observers

    /**
     * The current presence, then each change.
     */
    val presenceObservable: Observable<OwnPresence>
        get() = presenceSubject

    init {
        disposables.add(accountsFlowable.flowable.subscribe({ recalculate() }, { Log.e("accounts stream - $it") }))
        disposables.add(SipStackManagerInstanceObservable.getObservable().subscribe({ stackManager ->
            // The phone controller is built before the SIP stack is handed out.
            BriaGraph.phoneCtrl.observable.attachWeakObserver(phoneObserver)
            // Uses the same monitor as the @Synchronized recalculate, so swapping the API and
            // clearing the maps cannot interleave with a recalculation.
            synchronized(this@OwnPresenceManager) {
                sipPresenceApi = SipPresenceApi.get(stackManager.sipPhone as SipPhone?)
                // Handles were created by the previous API, so both maps are emptied and each
                // presence account is published to again from scratch.
                publications.clear()
                published.clear()
                publishToAccounts()
            }
        }, { Log.e("SIP stack stream - $it") }))
        // Gives a first result even if neither stream emits.
        recalculate()
    }

    /**
     * The user chose a status and note: it is kept, then applied as far as the accounts allow.
     */
    fun updateAndSavePresence(newPresence: OwnPresence) {
        Log.d("updateAndSavePresence - $newPresence")
        // Saved before recalculating, because recalculate reads persistedPresence from settings.
        ownPresenceRepository.savePresenceToSettings(newPresence)
        settings.set(ESetting.LastPresenceWasDnd, newPresence.status == EPresenceStatus.DoNotDisturb)
        recalculate(newPresence)
    }

    @Synchronized
    private fun recalculate(current: OwnPresence = presence) {
        // The possible statuses also decide whether DoNotDisturb can be chosen.
        val possible = presenceStatuses.list
        val calculated = calcPresence(
            featureManagePresenceByApp = settings.getBool(ESetting.FeatureManagePresenceByApp),
            brandedOnlineStatus = presenceStatuses.brandedOnlineStatus,
            possibleStatuses = possible,
            currentPresence = current,
            imPresenceSetting = settings.getBool(ESetting.ImPresence),
            anAccountSupportingPresenceIsRegistered = presenceAccounts().isNotEmpty(),
            canChangeToDnDStatus = possible.contains(EPresenceStatus.DoNotDisturb),
            phoneState = phoneState,
            persistedPresence = ownPresenceRepository.presenceFromSettings
        )
        val previous = presence
        presence = calculated
        // If the previous and calculated values are both Available with an empty note, nobody is
        // notified. publishToAccounts still runs, because accounts may have changed.
        if (previous.status != calculated.status || previous.realPresenceNote != calculated.realPresenceNote) {
            Log.d("recalculate - $previous -> $calculated")
            presenceSubject.onNext(calculated)
            observers.notifyObservers { it.onPresenceUpdate(calculated, previous) }
        }
        publishToAccounts()
    }

    /**
     * Registered XMPP accounts, and registered SIP accounts with IM and presence on.
     */
    private fun presenceAccounts(): List<Account> = accounts.getAccounts()
        .filter { it.state == ERegistrationState.Registered }
        .filter { it.type == EAccountType.Xmpp || (it.type == EAccountType.Sip && it.getBool(EAccountSetting.IsIMPresence)) }

    private fun publishToAccounts() {
        val current = presence
        // Unknown is never published; this includes the state before the first real calculation.
        if (current.status == EPresenceStatus.Unknown) return
        presenceAccounts().forEach { account ->
            val last = published[account.identifier]
            // For example, an account last sent Away with note "x" is skipped while the presence
            // stays Away with "x".
            if (last != null && last.status == current.status && last.realPresenceNote == current.realPresenceNote) return@forEach
            try {
                when (account.type) {
                    // An XMPP account with no SDK account gets no record, so it is tried again on
                    // the next publish.
                    EAccountType.Xmpp -> account.sdkXmppAccount?.let {
                        it.publishPresence(getXmppSdkCannedPresenceFromUiPresence(current.status), current.realPresenceNote)
                        published[account.identifier] = current
                    }
                    EAccountType.Sip -> {
                        val api = sipPresenceApi ?: return@forEach
                        val sdkAccount = account.sdkSipAccount ?: return@forEach
                        // One publication per account, reused until the account drops out or the
                        // SIP stack changes.
                        val publication = publications.getOrPut(account.identifier) {
                            api.createPublication(sdkAccount.handle(), Presence.PresencePublicationSettings())
                        }
                        api.publish(publication, mapPresenceStatus(current.status), current.realPresenceNote)
                        published[account.identifier] = current
                    }
                    else -> Unit
                }
            } catch (e: Exception) {
                // A failure on one account does not stop the others. Nothing is recorded for it,
                // so the next publish retries.
                Log.e("publishToAccounts - ${account.identifier}: $e")
            }
        }
        // Accounts that went away are published to afresh when they come back.
        val active = presenceAccounts().map { it.identifier }.toSet()
        // The accounts are read again here, so any account no longer registered or
        // presence-capable loses its record and handle.
        published.keys.filter { it !in active }.forEach { published.remove(it) }
        publications.keys.filter { it !in active }.forEach { publications.remove(it) }
    }

    fun shutdown() {
        // Only the accounts and SIP stack subscriptions end here; the phone observer was attached
        // weakly.
        disposables.dispose()
    }
}
