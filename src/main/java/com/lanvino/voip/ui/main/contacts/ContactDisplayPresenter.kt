/*
 * Backs a contact detail screen. A Bundle naming a ContactKind and a contact id comes in through
 * handleBundle, and viewModel combines it with the account stream before switching to one of four
 * loaders (Android contact, LDAP, the Broadworks kind or XMPP roster). Each loader maps its source
 * record to an immutable ViewModel whose lambdas carry the screen's actions. Each loader also
 * calls loadCallHistoryForContactNumbers, which collects matching call-log rows into
 * callHistoryItems through a single cancellable coroutine job. Navigation and user feedback go out
 * through firePresenterEvent, using the Events enum and Bundles keyed by string constants. The
 * call-ended listener is added in onCreate and removed in onDestroy.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import com.lanvino.common.androidcontacts.AndroidContactsChangeNotifier
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType as CallLogCallType
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import com.lanvino.common.controller.contacts.PhoneNumberHolder
import com.lanvino.common.controller.contacts.buddy.PhoneNumberActionsUtils
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.VCard
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatter
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatterHolder
import com.lanvino.common.controller.contacts.getPhones
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatter
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatterHolder
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.ContactNameFormatter
import com.lanvino.common.controller.contacts.local.ContactNameFormatterHolder
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.Server
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.rx.combineLatest
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.voip.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The graph-backed properties below use get() bodies, so every access reads the graph again and
 * each use sees the instance the graph holds at that moment. Mutable state is limited to the
 * bundle processor, the call-history flows and job, activeViewModel and the cached XMPP name
 * formatter.
 */
class ContactDisplayPresenter : AbstractPresenter() {

    /**
     * The CONVERSATION_* keys label the bundle that each historyAction sends. KEY_CONTACT_KIND and
     * KEY_CONTACT_ID are read by handleBundle and load, and KEY_CONTACT_ID is reused in the edit
     * and add-to-address-book bundles.
     */
    companion object {
        const val CONVERSATION_COLLAB_LINK = "CONVERSATION_COLLAB_LINK"
        const val CONVERSATION_HISTORY = "CONVERSATION_HISTORY"
        const val CONVERSATION_HISTORY_CONTACT_NAME = "CONVERSATION_HISTORY_CONTACT_NAME"

        const val KEY_CONTACT_KIND = "CONTACT_KIND"
        const val KEY_CONTACT_ID = "CONTACT_ID"
    }

    /**
     * Selects the loader that load dispatches to. It is stored in the bundle as a Serializable,
     * and handleBundle forwards only bundles that contain this key.
     */
    enum class ContactKind {
        AndroidContact,
        Ldap,
        Broadworks,
        Roster,
    }


    //BriaGraph
    private val accountsFlowable: AccountsFlowable get() = BriaGraph.accountsFlowable
    private val teams: TeamsModule get() = BriaGraph.teams
    private val xmppBuddies: XmppBuddies get() = BriaGraph.xmppBuddies
    private val xmppBuddyNameFormatterHolder: XmppBuddyNameFormatterHolder get() = BriaGraph.xmppBuddyNameFormatterHolder
    private val collaborationController: CollaborationController get() = BriaGraph.collaborationController
    private val singleTouchToCallHelper: SingleTouchToCallHelper get() = BriaGraph.singleTouchToCallHelper
    internal val settings: Settings get() = BriaGraph.settings
    private val accounts: IAccounts get() = BriaGraph.accounts
    /**
     * This is a callable reference rather than a value, so it is invoked like a function with an
     * Account argument wherever video capability is checked.
     */
    private val canUseVideoWithAccount get() = BriaGraph::canUseVideoWithAccount
    private val phoneCtrl: PhoneController get() = BriaGraph.phoneCtrl
    private val sipBuddies: SipBuddies get() = BriaGraph.sipBuddies
    /**
     * This is also a callable reference; loadAndroidContact calls it with the contact id on every
     * emission to re-read the contact.
     */
    private val getContactById get() = BriaGraph::getContactById
    internal val favoritesApi: FavoritesApiImpl get() = BriaGraph.favoritesApi
    private val androidContactsChangeNotifier: AndroidContactsChangeNotifier get() = BriaGraph.androidContactsChangeNotifier
    private val commonNameFormatterHolder: CommonNameFormatterHolder get() = BriaGraph.commonNameFormatterHolder
    private val contactNameFormatterHolder: ContactNameFormatterHolder get() = BriaGraph.contactNameFormatterHolder
    private val ldapContactNameFormatterHolder: LdapContactNameFormatterHolder get() = BriaGraph.ldapContactNameFormatterHolder
    /**
     * The loaders assert this with !!, so ContactKind.Ldap bundles work only when the graph
     * provides the module; the Broadworks module below has the same requirement.
     */
    private val ldapModule: LdapModule? get() = BriaGraph.ldapModule
    private val broadWorksModule: BroadworksModule? get() = BriaGraph.broadWorksModule
    private val contactManager: ContactManager get() = BriaGraph.contactsManager
    private val callLogRepo : CallLogRepository get() = BriaGraph.callLogRepo
    private val imData: ImData get() = BriaGraph.imData

    /**
     * Within this class it is only ever assigned ViewModel.empty, by load and by the loaders when
     * no contact is found. Any other value comes from outside the class.
     */
    var activeViewModel : ViewModel = ViewModel.empty
    /**
     * Captured at construction and refreshed in loadRosterContact. rosterContactMap reads this
     * field instead of taking a formatter parameter, so a direct call uses whichever formatter was
     * captured last.
     */
    private var xmppBuddyNameFormatter: XmppBuddyNameFormatter = xmppBuddyNameFormatterHolder.current

    /**
     * Only the final ending (last == true) raises CALL_ENDED, so ending one of several concurrent
     * calls produces no event.
     */
    private val mCallsApiListener: ICallsApiListener = object : CallsApiAdapter() {
        override fun onCallEnded(endedCall: CallInfo, last: Boolean) {
            if (last) {
                firePresenterEvent(Events.CALL_ENDED)
            }
        }
    }

    /**
     * Registers the listener for the presenter's lifetime. It is kept in a field so onDestroy can
     * remove the same instance.
     */
    override fun onCreate() {
        super.onCreate()
        phoneCtrl.callsApi.addListener(mCallsApiListener)
    }

    /**
     * Removes the exact instance added in onCreate, and does so before the base teardown runs.
     */
    override fun onDestroy() {
        phoneCtrl.callsApi.removeListener(mCallsApiListener)
        super.onDestroy()
    }

    /**
     * Public and mutable. CallHistoryCollector, which receives this presenter, writes the matching
     * call-log items here, and clearLoadedCallHistory empties it when a new contact arrives.
     */
    var callHistoryItems = MutableStateFlow<List<CommunicationItem>>(emptyList())
    /**
     * Holds the one running call-log collection. loadCallHistoryForContactNumbers cancels it
     * before launching a new one, so an older number set stops feeding callHistoryItems.
     */
    private var job :Job?=null
    /**
     * Remembers the numbers the running job was started with. Repeated view-model emissions for
     * the same contact therefore do not restart the query.
     */
    private val lastSetOfNumber = MutableStateFlow<List<String>>(emptyList())

    /**
     * Called for every new contact bundle. Clearing the rows prevents stale history from showing,
     * and emptying lastSetOfNumber makes sure the next loader's call is not skipped by the
     * equality check.
     */
    private fun clearLoadedCallHistory(){
        callHistoryItems.value = emptyList()
        lastSetOfNumber.value = emptyList()
    }

    /**
     * Restarts the call-log query for a contact's numbers. The loaders call it from inside their
     * map operators, so it runs on the computation scheduler each time the source re-emits, and
     * the equality check keeps those repeats cheap. An empty list is never treated as already
     * loaded: with numbers = [] and lastSetOfNumber = [], a query is still launched with an empty
     * number list.
     */
    internal fun loadCallHistoryForContactNumbers(numbers: List<String>) {
        if (lastSetOfNumber.value == numbers && lastSetOfNumber.value.isNotEmpty()) {
            Log.d("loadCallHistoryForContactNumbers: same set of numbers, no need to reload collect")
            return
        }
        lastSetOfNumber.value = numbers

        // Both flags are read once per launch. A change to either setting takes effect only when a
        // different number set triggers a reload, because the same set returns early above.
        val hideZeroDurationCall = settings.getBool(ESetting.HideZeroDuration)
        val showAnsweredElsewhereAsAnswered = settings.getBool(ESetting.ShowAnsweredElsewhereAsAnswered)
        // Cancelling first keeps the previous contact's flow from writing callHistoryItems
        // alongside the new one.
        job?.cancel()
        job = scope.launch {
            // Blanks and exact duplicates are removed before unSipify is applied. Two inputs that
            // become equal only after unSipify are therefore both passed. distinctUntilChanged
            // stops identical consecutive results from reaching the collector again.
            val fl = callLogRepo.getAllCallLogsForSingleUserAsFlowImpl(
                numbers.distinct().filter { !it.isBlank() }.map { SipAddressUtils.unSipify(it) }, "")
                .distinctUntilChanged()

            // The collector is created once per launch and lives as long as this job.
            fl.collect(
                CallHistoryCollector(
                    this@ContactDisplayPresenter,
                    hideZeroDuration = hideZeroDurationCall,
                    showAnsweredElsewhereAsAnswered = showAnsweredElsewhereAsAnswered
                )
            )
        }
    }

    /**
     * Formats seconds as minutes and seconds with the tM and tS templates. For 125 the minutes are
     * 2 and the seconds 5, giving the tM text for 2, one space, then the tS text for 5. A value of
     * zero or below, including the -1 that isDurationVisible treats as absent, yields the tS text
     * for 0. Minutes never roll into hours, so 3725 gives 62 minutes and 5 seconds.
     */
    internal fun getCallDuration(durationSeconds: Int, context: Context): String {
        if (durationSeconds <= 0) {
            return context.getString(R.string.tS, 0).replace(" ", "")
        }
        val minutes = durationSeconds / 60
        val seconds = durationSeconds % 60

        // Spaces are stripped inside each formatted part, and a single space is placed between the
        // parts, so only that separator remains. With under 60 seconds the minute part is omitted
        // entirely.
        val min = context.getString(R.string.tM, minutes).replace(" ", "")
        return (if (minutes > 0) min + " " else "") + context.getString(
            R.string.tS,
            seconds
        ).replace(" ", "")
    }

    /**
     * Formats a millisecond timestamp with weekday, date, year and time in the device locale. Only
     * the first character is title-cased so the text starts with a capital even where the locale
     * writes weekdays in lowercase. The emptiness check guards the index access.
     */
    internal fun getCallDate(date: Long, context: Context): String {
        val stringDate = DateUtils.formatDateTime(
            context,
            date,
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
        )
        if (stringDate.isNotEmpty()) {
            return stringDate[0].titlecase() + stringDate.substring(1)
        }
        return stringDate
    }


    /**
     * Decides whether a call-log row shows its duration. A duration of -1 always hides it, and
     * missed, blocked and forwarded calls never show one. COMPLETED_ELSEWHERE shows it only when
     * FeatureRemoteSync is on, and any other type shows it unless hideZeroDuration is set and the
     * duration is 0. Example: a 0-second row of another type with hideZeroDuration true gives
     * zeroVisible false, so it is hidden; with the flag false it is shown.
     */
    internal fun isDurationVisible(entity: CallLogEntity, hideZeroDuration:Boolean):Boolean{
        val zeroVisible = !(hideZeroDuration && (entity.durationSeconds == 0))
        return when {
            entity.durationSeconds == -1 -> false
            entity.callType == CallLogCallType.MISSED -> false
            entity.callType == CallLogCallType.BLOCKED -> false
            entity.callType == CallLogCallType.FORWARDED -> false
            entity.callType == CallLogCallType.COMPLETED_ELSEWHERE -> zeroVisible && settings.getBool(
                ESetting.FeatureRemoteSync)
            else -> zeroVisible
        }
    }


    /**
     * BehaviorProcessor replays the latest bundle to each new viewModel subscriber. Its default
     * empty Bundle makes load fire GO_UP if the view subscribes before handleBundle delivers a
     * real one. toSerialized allows onNext from any thread.
     */
    private val bundleProcessor: FlowableProcessor<Bundle> = BehaviorProcessor.createDefault(Bundle()).toSerialized()


    /**
     * A null bundle aborts the screen. A bundle without KEY_CONTACT_KIND is ignored, leaving the
     * current contact and its history in place. History is cleared before onNext, so the new
     * contact's loader starts with an empty lastSetOfNumber.
     */
    fun handleBundle(bundle: Bundle?) {
        if(bundle == null) {
            Log.i("handleBundle - Null bundle.")
            firePresenterEvent(Events.ABORT_SCREEN)
            return
        }

        if (bundle.containsKey(KEY_CONTACT_KIND)) {
            clearLoadedCallHistory()
            bundleProcessor.onNext(bundle)
        }
    }

    /**
     * Each access builds a new chain. combineLatest re-runs load whenever the bundle or the
     * account list changes, and switchMap drops the previous stream so only the latest bundle's
     * models arrive. The account value itself is unused; it acts as a trigger because button
     * enablement in the mappers reads the active accounts.
     */
    val viewModel: Flowable<ViewModel> get() {
        return Flowables
            .combineLatest(
                bundleProcessor,
                accountsFlowable.flowable
            )
            .observeOn(Schedulers.computation())
            .switchMap { load(it.first) }
    }

    /**
     * Dispatches on the ContactKind stored in the bundle. An empty bundle, which bundleProcessor
     * holds before handleBundle supplies one, fires GO_UP and completes without emitting a model.
     */
    private fun load(bundle: Bundle): Flowable<ViewModel> {
        kotlin.run {
            if (bundle.isEmpty) {
                Log.i("load - Bundle is empty - GO_UP")
                activeViewModel = ViewModel.empty
                firePresenterEvent(Events.GO_UP)
                return Flowable.empty()
            }
        }

        // The typed getSerializable overload is available from API 33. On both branches a missing
        // kind throws: through the !! assertion on newer versions and through the cast on older
        // ones.
        val kind = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable(KEY_CONTACT_KIND, ContactKind::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable(KEY_CONTACT_KIND) as ContactKind
        }
        // The empty default means a missing id reaches the loaders as an empty string rather than
        // null.
        val contactId = bundle.getString(KEY_CONTACT_ID, "")

        return when (kind) {
            ContactKind.AndroidContact -> {
                loadAndroidContact(contactId!!)
            }
            ContactKind.Ldap -> loadLdapContact(contactId!!)
            ContactKind.Broadworks -> loadBroadworksContact(contactId!!)
            ContactKind.Roster -> loadRosterContact(contactId)
        }
    }

    /**
     * Works in two steps. First, a one-off lookup in the current buddy list requests the buddy's
     * vCard, or only logs if the buddy is missing. Second, a stream of buddy-list snapshots is
     * mapped to the buddy's model. Each snapshot re-reads buddy.vCard, so phones and call history
     * follow whatever vCard the buddy holds at that moment. Unlike the other loaders, a missing
     * buddy yields ViewModel.empty without GO_UP.
     */
    private fun loadRosterContact(contactId: String?): Flowable<ViewModel> {
        // Refreshed here so this load formats with the current formatter. Formatter changes after
        // this point are not observed by the stream below.
        xmppBuddyNameFormatter = xmppBuddyNameFormatterHolder.current
        xmppBuddies.allBuddies
            .firstOrNull { it.buddyKey == contactId }
            ?.also { xmppBuddies.fetchVCard(it.key) }
            ?: Log.i("loadRosterContact - Buddy not found for $contactId.")

        // Debounce collapses bursts of updates: three snapshots at 0, 50 and 120 ms produce a
        // single model, 200 ms after the third. Both observeOn and debounce run on the computation
        // scheduler.
        return xmppBuddies.buddiesFlowable
            .observeOn(Schedulers.computation())
            .debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { buddies ->
                buddies.firstOrNull { it.buddyKey == contactId }
                    ?.also { buddy ->
                        val numbersToLoad = getPhonesItemFromVcard(buddy.vCard).map { it.number }
                        // Called once per snapshot. An unchanged number list returns early inside
                        // loadCallHistoryForContactNumbers.
                        loadCallHistoryForContactNumbers(numbersToLoad)
                    }
                    ?.let { rosterContactMap(it, contactId.orEmpty()) }
                    ?: ViewModel.empty
            }
    }

    /**
     * Builds the roster model. Call, video and history enablement depend only on vCard.phoneList,
     * while phones also includes the softphone entry. A buddy with only a softphone therefore
     * shows a phone row with those buttons disabled. Favourite and add-to-address-book are hidden
     * with empty actions, and requestAuth is shown only while the user is not subscribed to the
     * buddy.
     */
    internal fun rosterContactMap(
        xmppBuddy: XmppBuddy,
        contactId: String
    ): ViewModel {
        val displayName = xmppBuddyNameFormatter.formatNameForDisplay(xmppBuddy).toString()

        // The conference row needs both the collaboration feature flag and the user setting, plus
        // a non-empty collab link in the vCard.
        val collaborationEnabled = settings.getBool(ESetting.FeatureCollaboration) && settings.getBool(ESetting.CollaborationEnabled)

        val vCard = xmppBuddy.vCard
        val phoneItems = vCard.phoneList
        val presence = xmppBuddy.presence
        val presenceNote = presence.getPresenceNote(getContext())

        return ViewModel(
            contactId = contactId,
            toolbarTitle = displayName,
            toolbarDesc = presenceNote,
            toggleFavoriteVisible = false,
            toggleFavoriteIcon = 0,
            toggleFavoriteAction = {

            },
            editVisible = true,
            editAction = {edit(xmppBuddy)},
            deleteVisible = true,
            deleteAction = {
                deleteXmppBuddy(xmppBuddy)
            },
            addToNativeAddressBookVisible = false,
            addToNativeAddressBookAction = {

            },
            avatar = Avatar.of(xmppBuddy.avatarIcon),
            displayName = displayName,
            displayNameDesc1 = getDisplayNameDesc1(xmppBuddy),
            displayNameDesc2 = "",
            presenceVisible = true,
            presenceIcon = xmppBuddy.presence.status.iconResourceId,
            callButtonVisible = calculateCallButtonVisibility(),
            callButtonEnabled = phoneItems.isNotEmpty() && hasAnyActiveSipAccounts(),
            callAction = {
                quickAccessCallOrVideo(QuickAccessAction.Audio, it)
            },
            videoButtonVisible = calculateVideoButtonVisibility(),
            videoButtonEnabled = phoneItems.isNotEmpty() && hasAnyActiveVideoAccounts(),
            videoAction = {
                quickAccessCallOrVideo(QuickAccessAction.Video, it)
            },
            imButtonVisible = calculateImButtonVisibility(),
            imButtonEnabled = hasImOrSms(),
            imAction = {
                when (calculateImActionFlow()) {
                    // IM opens an XMPP chat with this buddy. The SMS branch passes every vCard
                    // row's PhoneNumber, including the softphone entry that getPhonesItemFromVcard
                    // adds.
                    ImActionFlow.IM -> sendXmppBuddyIm(xmppBuddy)
                    ImActionFlow.SMS -> sendSms(getPhonesItemFromVcard(vCard).mapNotNull { it.phoneNumber })
                }
            },
            historyButtonEnabled = phoneItems.isNotEmpty(),
            historyAction = {
                val numbers = getPhonesItemFromVcard(vCard).map { it.fullNumber }
                firePresenterEvent(Events.SHOW_CALL_HISTORY, Bundle().apply {
                    // Numbers travel as a JSON string array produced by BundleSerializer, and
                    // deserializeStringList reverses it. Roster history sends fullNumber, the
                    // untrimmed value.
                    this.putString(CONVERSATION_HISTORY, BundleSerializer.serializeStringList(numbers))
                    this.putString(CONVERSATION_HISTORY_CONTACT_NAME, displayName)
                })
            },
            phones = getPhonesItemFromVcard(vCard),
            emailAddresses = xmppBuddy.vCard.emails.map { it.emailAddress }.filter { it.isNotEmpty() },
            conferenceVisible = collaborationEnabled && vCard.collab.isNotEmpty(),
            conferenceLink = vCard.collab,
            conferenceAction = {
                collaborationController.tryToJoinCollabConference(Uri.parse(it), "contacts")
            },
            webUrlVisible = vCard.url.isNotEmpty(),
            webUrlLink = vCard.url,
            webAction = {
                firePresenterEvent(Events.OPEN_URL, it)
            },
            requestAuthVisible = !xmppBuddy.userIsSubscribedToThisBuddy,
            requestAuthAction = {
                reRequestPresenceAuthorization(xmppBuddy)
            },
        )
    }

    /**
     * The subtitle is the first non-empty vCard email, falling back to the raw JID in the buddy
     * key. For example, an empty first email followed by a filled second one yields the second,
     * and no emails at all yield the JID.
     */
    private fun getDisplayNameDesc1(xmppBuddy:XmppBuddy):String{
        val firstEmail = xmppBuddy.vCard.emails
            .map { it.emailAddress }
            .filter { it.isNotEmpty() }
            .firstOrNull() ?: ""
        return if (firstEmail.isNotEmpty()) firstEmail else xmppBuddy.key.jid.rawValue
    }

    /**
     * Removal runs on the presenter's coroutine scope, and no success or failure message is raised
     * here.
     */
    private fun deleteXmppBuddy(xmppBuddy: XmppBuddy) {
        scope.launch {
            xmppBuddies.removeBuddy(xmppBuddy)
        }
    }

    /**
     * Only the buddy key is passed to the XMPP edit screen, under a literal key string.
     */
    private fun edit(xmppBuddy: XmppBuddy) {
        Bundle().apply {
            this.putString("XmppBuddyEditDisplayNameScreen.KEY", xmppBuddy.buddyKey)
        }.also {
            firePresenterEvent(Events.GO_TO_XMPP_EDIT_SCREEN, it)
        }
    }

    /**
     * requestPresenceAuthorization returns whether the request went out. A false result is
     * reported to the user as no active account.
     */
    fun reRequestPresenceAuthorization(xmppBuddy: XmppBuddy) {
        val success = xmppBuddies.requestPresenceAuthorization(xmppBuddy)
        val resourceId = if (success) R.string.tRequestSent else R.string.tNoAccountActive
        firePresenterEvent(Events.SHOW_INFO_LONG, getString(resourceId))
    }

    /**
     * Re-emits whenever the LDAP name formatter changes, and each emission looks the contact up
     * again by id. A missing contact sets activeViewModel to empty and fires GO_UP, and
     * ViewModel.empty is still emitted, so the subscriber receives an empty model alongside the
     * navigation event.
     */
    private fun loadLdapContact(contactId: String): Flowable<ViewModel> {
        return ldapContactNameFormatterHolder.flowable
            .observeOn(Schedulers.computation())
            .map { nameFormatter ->

                ldapModule!!.getContact(contactId)
                    ?.also{ ldap->
                        val numbersToLoad = getPhones(ldap, getContext(), settings).map { it.number }
                        // History is loaded from the number field of getPhones, the same field the
                        // history button sends.
                        loadCallHistoryForContactNumbers(numbersToLoad)
                    }
                    ?.let { ldap ->
                        ldapContactMap(
                            ldapContact = ldap,
                            ldapContactNameFormatter = nameFormatter,
                            contactId = contactId
                        )
                    }
                    ?: run{
                        Log.i("loadLdapContact - LDAP contact not found for $contactId")
                        activeViewModel = ViewModel.empty
                        firePresenterEvent(Events.GO_UP)
                        return@run activeViewModel
                    }
            }
    }

    /**
     * Edit and delete are hidden here, even though editAction is wired to the LDAP edit bundle;
     * add-to-native-address-book is offered instead. getPhones is called again for each field that
     * needs it, so every button state comes from its own call with the current context and
     * settings.
     */
    private fun ldapContactMap(
        ldapContact: LdapDirectoryDataItem,
        ldapContactNameFormatter: LdapContactNameFormatter,
        contactId: String
    ): ViewModel {
        val displayName = ldapContactNameFormatter.formatNameForDisplay(ldapContact).toString()

        return ViewModel(
            contactId = contactId,
            toolbarTitle = displayName,
            toolbarDesc = "",
            toggleFavoriteVisible = false,
            toggleFavoriteIcon = 0,
            toggleFavoriteAction = {

            },
            editVisible = false,
            editAction = {
                edit(ldapContact)
            },
            deleteVisible = false,
            deleteAction = {

            },
            addToNativeAddressBookVisible = true,
            addToNativeAddressBookAction = {
                addToNativeAddressBook(ldapContact)
            },
            avatar = Avatar.None,
            displayName = displayName,
            displayNameDesc1 = ldapContact.jobTitle,
            displayNameDesc2 = ldapContact.department,
            presenceVisible = false,
            presenceIcon = 0,
            callButtonVisible = calculateCallButtonVisibility(),
            callButtonEnabled = getPhones(ldapContact, getContext(), settings).isNotEmpty() && hasAnyActiveSipAccounts(),
            callAction = {
                quickAccessCallOrVideo(QuickAccessAction.Audio, it)
            },
            videoButtonVisible = calculateVideoButtonVisibility(),
            videoButtonEnabled = getPhones(ldapContact, getContext(), settings).isNotEmpty() && hasAnyActiveVideoAccounts(),
            videoAction = {
                quickAccessCallOrVideo(QuickAccessAction.Video, it)
            },
            imButtonVisible = calculateImButtonVisibility(),
            imButtonEnabled = if (ldapContact.jabber.isNotEmpty()) hasImOrSms() else {
                // Without a jabber id the IM button depends on SMS alone: there must be an
                // SMS-capable setup and at least one phone number.
                hasSms() && getPhones(ldapContact, getContext(), settings).isNotEmpty()
            },
            imAction = {
                if (calculateImActionFlow() == ImActionFlow.IM && ldapContact.jabber.isNotEmpty()) {
                    // IM is used only when the flow prefers IM and a jabber id exists. Otherwise
                    // the LDAP numbers go to sendSms, which returns immediately when the list is
                    // empty.
                    sendToJabber(ldapContact.jabber)
                } else {
                    sendSms(getPhones(ldapContact, getContext(), settings).mapNotNull { it.phoneNumber })
                }
            },
            historyButtonEnabled = getPhones(ldapContact, getContext(), settings).isNotEmpty(),
            historyAction = {
                val numbers = getPhones(ldapContact, getContext(), settings).map { it.number }
                firePresenterEvent(Events.SHOW_CALL_HISTORY, Bundle().apply {
                    this.putString(CONVERSATION_HISTORY, BundleSerializer.serializeStringList(numbers))
                    this.putString(CONVERSATION_HISTORY_CONTACT_NAME, displayName)
                })
            },
            phones = getPhones(
                ldapContact,
                getContext(),
                settings
            ),
            emailAddresses = listOf(ldapContact.emailAddress).filter { it.isNotEmpty() },
            conferenceVisible = false,
            conferenceLink = "",
            conferenceAction = {

            },
            webUrlVisible = false,
            webUrlLink = "",
            webAction = {

            },
            requestAuthVisible = false,
            requestAuthAction = {

            }
        )
    }

    /**
     * Opens an XMPP chat with a jabber id through the first registered XMPP account. The buddy key
     * is built from that account's user@domain and the id, and SELECT_KEY_CONVERSATION_ID is set
     * only when a conversation with that participant already exists. With no registered XMPP
     * account, the no-account message is shown and the event is logged.
     */
    private fun sendToJabber(jabberId: String) {
        accounts
            .accounts
            .filter { it.type == EAccountType.Xmpp }
            .filter { it.state == ERegistrationState.Registered }
            .firstOrNull()
            ?.let{
                BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, it.userAtDomain, jabberId)
            }
            ?.also{budyKey->
                val buddyIds = arrayListOf<String>().apply {
                    this.add(budyKey)
                }
                val convoBundle = Bundle()
                convoBundle.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
                convoBundle.putStringArrayList("BUDDY_IDS", buddyIds)

                getConversation(budyKey)?.also { convoBundle.putBoolean("SELECT_KEY_CONVERSATION_ID", true) }

                firePresenterEvent(Events.SHOW_IM_CONVERSATION, convoBundle)
            } ?: run {
                firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoAccountActive))
                Log.i("sendToJabber - unable to send message, account is not registered")
            }
    }

    /**
     * Matches the device-contact edit bundle, with type LDAP, but identifies the record by
     * uniqueIdentifier instead of a numeric id.
     */
    private fun edit(contact: LdapDirectoryDataItem) {
        Bundle().apply {
            this.putSerializable(
                "ContactEditPresenter.CONTACT_TYPE",
                ContactEditPresenter.ContactType.LDAP
            )
            this.putString(KEY_CONTACT_ID, contact.uniqueIdentifier())
            this.putString(
                ContactEditPresenter.KEY_SCREEN_ACTION,
                ContactEditPresenter.ACTION_EDIT
            )
        }.also {
            firePresenterEvent(Events.GO_TO_EDIT_SCREEN, it)
        }
    }

    /**
     * Follows the same shape as loadLdapContact, but is driven by the common name formatter. That
     * formatter is converted with BackpressureStrategy.LATEST, so a slow consumer only sees the
     * newest value. A missing contact fires GO_UP and emits the empty model.
     */
    private fun loadBroadworksContact(contactId: String): Flowable<ViewModel> {
        return commonNameFormatterHolder
            .commonNameFormatter
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.computation())
            .map { nameFormatter ->

                broadWorksModule!!.getBWContactByUniqueIdentifier(contactId)
                    ?.also{ bwCntct->
                        val numbersToLoad = getPhones(bwCntct, getContext(), settings).map { it.number }
                        loadCallHistoryForContactNumbers(numbersToLoad)
                    }
                    ?.let {
                        broadworksContactMap(
                            broadworksContact = it,
                            commonNameFormatter = nameFormatter,
                            contactId = contactId
                        )
                    }
                    ?: run{
                        Log.i("loadBroadworksContact - Broadworks contact not found for $contactId")
                        activeViewModel = ViewModel.empty
                        firePresenterEvent(Events.GO_UP)
                        return@run activeViewModel
                    }
            }
    }

    /**
     * The name comes from first and last name through the common formatter, and the email is used
     * as the subtitle. Messaging is SMS only: the IM button needs SMS plus a phone number, and
     * imAction always calls sendSms. Edit and delete are hidden with empty actions.
     */
    fun broadworksContactMap(
        broadworksContact: BroadworksContact,
        commonNameFormatter: CommonNameFormatter,
        contactId: String
    ): ViewModel {
        val displayName = commonNameFormatter
            .formatNameForDisplay(broadworksContact.firstName, broadworksContact.lastName).toString()

        return ViewModel(
            contactId = contactId,
            toolbarTitle = displayName,
            toolbarDesc = "",
            toggleFavoriteVisible = false,
            toggleFavoriteIcon = 0,
            toggleFavoriteAction = {

            },
            editVisible = false,
            editAction = {

            },
            deleteVisible = false,
            deleteAction = {

            },
            addToNativeAddressBookVisible = true,
            addToNativeAddressBookAction = {
                addToNativeAddressBook(broadworksContact)
            },
            avatar = Avatar.None,
            displayName = displayName,
            displayNameDesc1 = broadworksContact.email,
            displayNameDesc2 = "",
            presenceVisible = false,
            presenceIcon = 0,
            callButtonVisible = calculateCallButtonVisibility(),
            callButtonEnabled = getPhones(broadworksContact, getContext(), settings).isNotEmpty() && hasAnyActiveSipAccounts(),
            callAction = {
                quickAccessCallOrVideo(QuickAccessAction.Audio, it)
            },
            videoButtonVisible = calculateVideoButtonVisibility(),
            videoButtonEnabled = getPhones(broadworksContact, getContext(), settings).isNotEmpty() && hasAnyActiveVideoAccounts(),
            videoAction = {
                quickAccessCallOrVideo(QuickAccessAction.Video, it)
            },
            imButtonVisible = calculateImButtonVisibility(),
            imButtonEnabled = hasSms() && getPhones(broadworksContact, getContext(), settings).isNotEmpty(),
            imAction = {
                sendSms(getPhones(broadworksContact, getContext(), settings).mapNotNull { it.phoneNumber })
            },
            historyButtonEnabled = getPhones(broadworksContact, getContext(), settings).isNotEmpty(),
            historyAction = {
                val numbers = getPhones(broadworksContact, getContext(), settings).map { it.number }
                firePresenterEvent(Events.SHOW_CALL_HISTORY, Bundle().apply {
                    this.putString(CONVERSATION_HISTORY, BundleSerializer.serializeStringList(numbers))
                    this.putString(CONVERSATION_HISTORY_CONTACT_NAME, displayName)
                })
            },
            phones = getPhones(
                broadworksContact,
                getContext(),
                settings
            ),
            emailAddresses = listOf(broadworksContact.email).filter { it.isNotEmpty() },
            conferenceVisible = false,
            conferenceLink = "",
            conferenceAction = {

            },
            webUrlVisible = false,
            webUrlLink = "",
            webAction = {

            },
            requestAuthVisible = false,
            requestAuthAction = {

            }
        )
    }

    /**
     * Opens the contact edit screen in ACTION_ADD mode, prefilled from the LDAP record by its
     * uniqueIdentifier, but only once WRITE_CONTACTS is granted. The empty second lambda means a
     * refusal does nothing further. The Bundle capacity of 3 matches the three extras.
     */
    private fun addToNativeAddressBook(ldapContactDataObject: LdapDirectoryDataItem) {
        Log.i("addToNativeAddressBook - Append LDAP contact to native handler")

        val extras = Bundle(3)
        extras.putSerializable(
            ContactEditPresenter.KEY_SCREEN_ACTION,
            ContactEditPresenter.ACTION_ADD
        )
        extras.putSerializable(
            "ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.LDAP)
        extras.putString(KEY_CONTACT_ID, ldapContactDataObject.uniqueIdentifier())

        mLazy.permissionHelper.executeDependingOnPermission(
            android.Manifest.permission.WRITE_CONTACTS,
            { firePresenterEvent(Events.GO_TO_EDIT_SCREEN, extras) },
            { },
            147,
            getString(R.string.tPermissionEditContactWriteExpl)
        )
    }



    /**
     * Same flow for a record of the Broadworks kind: ACTION_ADD with type BROADWORKS, gated on
     * WRITE_CONTACTS with the same explanation text.
     */
    private fun addToNativeAddressBook(broadworksContact: BroadworksContact) {
        val extras = Bundle(3)
        extras.putString(
            ContactEditPresenter.KEY_SCREEN_ACTION,
            ContactEditPresenter.ACTION_ADD
        )
        extras.putSerializable(
            "ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BROADWORKS)
        extras.putString(KEY_CONTACT_ID, broadworksContact.uniqueIdentifier())

        mLazy.permissionHelper.executeDependingOnPermission(
            android.Manifest.permission.WRITE_CONTACTS,
            { firePresenterEvent(Events.GO_TO_EDIT_SCREEN, extras) },
            { },
            141,
            getString(R.string.tPermissionEditContactWriteExpl)
        )
    }

    /**
     * Rebuilds the model whenever any of four sources emits: the contacts-changed signal
     * (debounced 200 ms), the name formatter, the SIP buddy list or the favourites. combineLatest
     * waits until every source has emitted once, so the startWith seed lets the first model appear
     * without an actual contact change. Only the formatter and the buddies are used as values; the
     * other two are triggers. The contact is re-read by id each time, so a deleted contact leads
     * to GO_UP.
     */
    private fun loadAndroidContact(contactId: String): Flowable<ViewModel> {
        return combineLatest(
                androidContactsChangeNotifier
                    .getFlowable()
                    .debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .startWith(GenericSignal),
                contactNameFormatterHolder
                    .flowable,
                sipBuddies
                    .buddiesFlowable,
                favoritesApi.trackCurrentFavorites()
            )
            .observeOn(Schedulers.computation())
            .map { (_, nameFormatter, allBuddies, _) ->
                val contact = getContactById(contactId)

                Log.d("loadAndroidContact- onNext: contact name: ${contact?.displayName}")

                contact
                    ?. also {
                        val numbersToLoad = it.allPhoneNumbers.map { it.number }
                        loadCallHistoryForContactNumbers(numbersToLoad)
                    }
                    ?.let{
                        androidContactMap(
                            contact = it,
                            contactNameFormatter = nameFormatter!!,
                            allBuddies = allBuddies,
                            contactId = contactId
                        )
                    }
                    ?: run{
                        Log.i("loadAndroidContact - Android contact not found for $contactId")
                        activeViewModel = ViewModel.empty
                        firePresenterEvent(Events.GO_UP)
                        return@run ViewModel.empty
                    }
            }
    }

    /**
     * Builds the model for a device contact. The favourite toggle is shown only when the contact
     * has a phone number, and its icon and action are fixed from the favourite state read now;
     * loadAndroidContact rebuilds the model when favourites change. The SIP buddy whose contact id
     * matches supplies presence and decides whether IM goes over SIP.
     */
    fun androidContactMap(
        contact: Contact,
        contactNameFormatter: ContactNameFormatter,
        allBuddies: Collection<SipBuddy>,
        contactId: String
    ): ViewModel{
        val displayName = contactNameFormatter.formatNameForDisplay(contact).toString()


        // Favourites are keyed by an Int id, and an empty id maps to -1. toInt throws
        // NumberFormatException on a non-numeric id.
        val id = if (contact.id.isEmpty()) -1 else contact.id.toInt()
        val isFavorite = favoritesApi.isContactFavoriteByCurrentOwner(id)

        // The add runs as a coroutine launched on the scope. The trailing Unit makes the lambda's
        // last expression Unit instead of the launched Job.
        val addFavoriteAction: () -> Unit = {
            scope.launch { favoritesApi.addFavorite(id, displayName) }
            Unit
        }

        // Unlike the add, the removal is called directly on the invoking thread.
        val removeFavoriteAction: () -> Unit = {
            favoritesApi.removeFavorite(id)
        }


        val buddyForContact = allBuddies.firstOrNull { it.contact.id == contact.id }
        // The ShowUriDomain value is passed straight to getNumber for the displayed number.
        // fullNumber always keeps the raw number, and it is the displayed number that the phones
        // field is filtered on.
        val shouldTrim = settings.getBool(ESetting.ShowUriDomain)
        val phones = contact.allPhoneNumbers.map {
            PhoneNumberHolder().also { holder ->
                holder.phoneNumber = it
                holder.type = it.getSubTypeString(getContext())
                holder.number = it.getNumber(shouldTrim)
                holder.fullNumber = it.number
            }
        }

        return ViewModel(
            contactId = contactId,
            toolbarTitle = displayName,
            toolbarDesc = buddyForContact?.presence?.status?.getString(getContext()) ?: "",
            toggleFavoriteVisible = contact.allPhoneNumbers.isNotEmpty(),
            toggleFavoriteIcon = if(isFavorite) R.drawable.btn_favorite_selected else R.drawable.btn_favorite_unselected,
            toggleFavoriteAction = if (isFavorite) removeFavoriteAction else addFavoriteAction,
            addToNativeAddressBookVisible = false,
            addToNativeAddressBookAction = {

            },
            editVisible = true,
            editAction = {
                edit(contact)
            },
            deleteVisible = true,
            deleteAction = {
                deleteContact(contact.id)
            },
            avatar = contact.avatarObj,
            displayName = displayName,
            displayNameDesc1 = contact.company.takeIf { !it.isNullOrEmpty() } ?: contact.emails.firstOrNull()?.email ?: "",
            displayNameDesc2 = "",
            presenceVisible = buddyForContact?.presence != null,
            presenceIcon = buddyForContact?.presence?.status?.iconResourceId ?: 0,
            callButtonVisible = calculateCallButtonVisibility(),
            callButtonEnabled = contact.allPhoneNumbers.isNotEmpty() && hasAnyActiveSipAccounts(),
            callAction = {
                quickAccessCallOrVideo(QuickAccessAction.Audio, it)
            },
            videoButtonVisible = calculateVideoButtonVisibility(),
            videoButtonEnabled = contact.allPhoneNumbers.isNotEmpty() && hasAnyActiveVideoAccounts(),
            videoAction = {
                quickAccessCallOrVideo(QuickAccessAction.Video, it)
            },
            imButtonVisible = calculateImButtonVisibility(),
            imButtonEnabled = if (buddyForContact != null) hasSipImOrSms(buddyForContact) else {
                // Without a matching SIP buddy, the IM button needs SMS and at least one phone
                // number. With a buddy, hasSipImOrSms decides.
                hasSms() && contact.allPhoneNumbers.isNotEmpty()
            },
            imAction = {
                if (calculateImActionFlow() == ImActionFlow.IM && buddyForContact != null) {
                    // SIP IM is chosen only when the flow prefers IM and a buddy exists. The SMS
                    // branch uses the unfiltered phones list, so entries whose displayed number is
                    // empty are still passed.
                    sendSipBuddyIm(buddyForContact)
                } else {
                    val nums = phones.mapNotNull{it.phoneNumber}
                    sendSms(nums)
                }
            },
            historyButtonEnabled = contact.allPhoneNumbers.isNotEmpty(),
            historyAction = {
                val numbers = contact.allPhoneNumbers.map { it.number }
                firePresenterEvent(Events.SHOW_CALL_HISTORY, Bundle().apply {
                    this.putString(CONVERSATION_HISTORY, BundleSerializer.serializeStringList(numbers))
                    this.putString(CONVERSATION_HISTORY_CONTACT_NAME, displayName)
                })
            },
            phones = phones.filter { it.number.isNotEmpty() },
            emailAddresses = contact.emails.mapNotNull { it.email }.filter { it.isNotEmpty() },
            conferenceVisible = false,
            conferenceLink = "",
            conferenceAction = {

            },
            webUrlVisible = false,
            webUrlLink = "",
            webAction = {

            },
            requestAuthVisible = false,
            requestAuthAction = {

            },
        )
    }

    /**
     * Visibility follows the video feature flag alone; enablement is checked separately against
     * the accounts.
     */
    private fun calculateVideoButtonVisibility() = settings.getBool(ESetting.FeatureVideo)

    /**
     * The IM button is shown when either IM or SMS is enabled as a feature.
     */
    private fun calculateImButtonVisibility() = settings.getBool(ESetting.FeatureImps)
            || settings.getBool(ESetting.FeatureSms)

    private fun hasImOrSms() = hasIm() || hasSms()
    /**
     * Any active IM account counts, whichever account a given buddy belongs to.
     */
    private fun hasIm() = accounts.getAccounts(AccountsFilter.ACTIVE_IM).isNotEmpty()

    /**
     * Returns true when some active SIP IM account has a Domain setting that parses to the same
     * Server as the buddy key's server, even if other accounts differ. A null buddy gives false.
     */
    private fun hasSipIm(sipBuddy: SipBuddy?):Boolean {
        if (sipBuddy == null) {
            return false
        }
        accounts.getAccounts(AccountsFilter.ACTIVE_SIP_IM).forEach { account ->
            if (sipBuddy.key.server == Server.tryCreateFromString(account.getStr(EAccountSetting.Domain))) {
                return true
            }
        }
        return false
    }

    private fun hasSipImOrSms(sipBuddy: SipBuddy): Boolean = hasSipIm(sipBuddy) || hasSms()

    /**
     * Requires both the global Sms setting and at least one active SMS account.
     */
    private fun hasSms(): Boolean {
        val smsAccounts = accounts.getAccounts(AccountsFilter.ACTIVE_SMS)
        return settings.getBool(ESetting.Sms) && smsAccounts.isNotEmpty()
    }

    private fun hasAnyActiveSipAccounts(): Boolean = accounts.getAccounts(AccountsFilter.ACTIVE_SIP).isNotEmpty()

    /**
     * The global VideoEnabled setting is checked first. After that, any active SIP account with
     * its own VideoEnabled setting is enough.
     */
    private fun hasAnyActiveVideoAccounts(): Boolean {
        return if (!settings.getBool(ESetting.VideoEnabled)) {
            false
        } else {
            accounts.getAccounts(AccountsFilter.ACTIVE_SIP).any{ it.getBool(EAccountSetting.VideoEnabled) }
        }
    }

    /**
     * Opens the edit screen for a device contact, using its id together with type CONTACTS and
     * ACTION_EDIT.
     */
    private fun edit(contact:Contact){
        val extras = Bundle().apply {
            this.putSerializable(
                "ContactEditPresenter.CONTACT_TYPE",
                ContactEditPresenter.ContactType.CONTACTS
            )
            this.putString(KEY_CONTACT_ID, contact.id)
            this.putString(
                ContactEditPresenter.KEY_SCREEN_ACTION,
                ContactEditPresenter.ACTION_EDIT
            )
        }

        firePresenterEvent(Events.GO_TO_EDIT_SCREEN, extras)
    }

    /**
     * Picks the first SIP account that has IM/presence enabled, a Domain matching the buddy's
     * server and a registered state. It then opens a SIP chat with the buddy, selecting the
     * existing conversation when one is found. If no account passes every filter, the no-account
     * message is shown.
     */
    private fun sendSipBuddyIm(sipBuddy: SipBuddy) {
        accounts
            .accounts
            .filter { it.type == EAccountType.Sip }
            .filter { it.getBool(EAccountSetting.IsIMPresence) }
            .filter { sipBuddy.key.server == Server.tryCreateFromString(it.getStr(EAccountSetting.Domain)) }
            .filter { it.state == ERegistrationState.Registered }
            .firstOrNull()
            ?.let {
                val buddyIds = arrayListOf<String>().apply {
                    this.add(sipBuddy.buddyKey)
                }
                val convoBundle = Bundle()
                convoBundle.putInt("CONVERSATION_TYPE", ChatType.SIP.typeId)
                convoBundle.putStringArrayList("BUDDY_IDS", buddyIds)

                getConversation(sipBuddy.buddyKey)?.also { convoBundle.putBoolean("SELECT_KEY_CONVERSATION_ID", true) }

                firePresenterEvent(Events.SHOW_IM_CONVERSATION, convoBundle)
            } ?: run {
                firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoAccountActive))
                Log.i("sendSipBuddyIm - unable to send message, account is not registered")
            }
    }

    /**
     * Looks up a conversation whose participants match this single buddy key. A null result means
     * none exists, and callers then leave SELECT_KEY_CONVERSATION_ID unset.
     */
    private fun getConversation(buddyKey: String): ImConversationData? {
        val participantKey = Participant(buddyKey).key
        return imData.getConversationByParticipants(participantKey)
    }

    /**
     * Requires only that the buddy's account exists, not that it is registered. The key from
     * BuddyKeyUtils is used for BUDDY_IDS and again for the conversation lookup. The info event
     * here carries the resource id rather than a resolved string.
     */
    private fun sendXmppBuddyIm(xmppBuddy: XmppBuddy) {
        if (accounts.getAccount(xmppBuddy.key.accountIdentifier) == null) {
            firePresenterEvent(Events.SHOW_INFO_LONG, R.string.tNoAccountActive)
        } else {
            val convoBundle = Bundle()
            val buddyIds = arrayListOf<String>().apply {
                this.add(BuddyKeyUtils.getNewBuddyKey(xmppBuddy))
            }
            convoBundle.putStringArrayList("BUDDY_IDS", buddyIds)
            convoBundle.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)

            getConversation(BuddyKeyUtils.getNewBuddyKey(xmppBuddy))?.also { convoBundle.putBoolean("SELECT_KEY_CONVERSATION_ID", true) }

            firePresenterEvent(Events.SHOW_IM_CONVERSATION, convoBundle)
        }
    }

    /**
     * Removal runs through offloadLightWork, and its Boolean result picks between the deleted and
     * cannot-delete messages.
     */
    private fun deleteContact(contactId :String){
        offloadLightWork {
            if (contactManager.removeContact(contactId)) {
                firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tContactDeleted))
            }else{
                firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tCannotDeleteContact))
            }
        }
    }


    /**
     * Routes a tapped phone row. If contactId matches an XMPP buddy key, a team buddy's softphone
     * row (subtype -999, as getPhonesItemFromVcard sets it) is dialled on the hardwired account,
     * and any other row goes to phoneSelectedXmpp. Every other contact goes to
     * phoneSelectedGeneric. The !! requires the row to carry a PhoneNumber.
     */
    fun phoneSelectFlow(phone: PhoneNumberHolder, contactDisplayName: String, contactId: String) {
        xmppBuddies.allBuddies.firstOrNull { it.buddyKey == contactId }?.also { xmppBuddy ->

            if (teams.isBuddyFromTeam(xmppBuddy) && phone.phoneNumber!!.subType == -999) {
                softphoneSelectedHardwairedSpecific(xmppBuddy, phone.number)
            } else {
                phoneSelectedXmpp(xmppBuddy, phone.phoneNumber!!)
            }
            return
        }

        phoneSelectedGeneric(phone, contactDisplayName)
    }


    /**
     * Turns vCard phones plus the optional softphone into rows. vCard phones get subtype 3 and the
     * label of their first type, defaulting to Cell, while the softphone gets subtype -999.
     * distinctBy keeps the first row for each fullNumber, so a softphone equal to a listed phone
     * is dropped. One preferred phone plus a softphone yields two rows, the first labelled as its
     * type followed by the preferred text in parentheses.
     */
    private fun getPhonesItemFromVcard(
        vCard: VCard
    ): List<PhoneNumberHolder> {
        // Builds a phone entry; preferred numbers get the localized "preferred" label appended
        fun createPhoneItem(
            phoneType: Int,
            phoneId: String?,
            labelRes: Int,
            preferred: Boolean = false
        ): PhoneNumberHolder {
            val holder = PhoneNumberHolder()
            var label = getContext().getString(labelRes)
            if (preferred) {
                // The preferred text has colons removed, is trimmed and is lower-cased. If nothing
                // remains, the plain label is kept.
                val preferredLabel = getContext().getString(R.string.tPreferred)
                    .replace(":", "")
                    .trim()
                    .lowercase(Locale.ROOT)
                if (preferredLabel.isNotEmpty()) {
                    label = "$label ($preferredLabel)"
                }
            }
            // The PhoneNumber keeps the raw id, or an empty string when the id is null.
            holder.phoneNumber = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, phoneType, phoneId ?: "")
            holder.type = label
            // The displayed number is always trimmed with true here, whereas device contacts pass
            // the ShowUriDomain value.
            holder.number = PhoneNumber.getNumber(phoneId ?: "", true)
            holder.fullNumber = phoneId ?: ""
            holder.isPreferred = preferred
            return holder
        }

        return buildList<PhoneNumberHolder> {

            addAll(
                vCard
                    .phoneList
                    .map { (number, types, preferred) ->
                        createPhoneItem(
                            phoneType = 3,
                            phoneId = number,
                            labelRes = (types.firstOrNull() ?: VCardPhoneNumber.Type.Cell).stringRes,
                            preferred = preferred
                        )
                    }
            )

            val softphone = vCard.softphone
            if (softphone.isNotEmpty()) {
                add(
                    createPhoneItem(
                        phoneType = -999,
                        phoneId = softphone,
                        labelRes = R.string.tPhoneTypeSoftphone
                    )
                )
            }
        }
            .distinctBy { it.fullNumber }
    }


    /**
     * Dials a number outside the XMPP path. A missing best account only shows a short message and
     * the flow continues, so with native dialer fallback on, callDecisionHandler runs with a null
     * account. Without fallback, a missing or unregistered account stops the flow.
     */
    fun phoneSelectedGeneric(phone: PhoneNumberHolder, contactDisplayName: String) {
        val number = phone.phoneNumber!!

        val account = PhoneNumberActionsUtils.getBestAccount(number.number)
        if(account == null){
            firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveAccount))
        }

        // A custom-labelled number whose label equals the localized SMS string is treated as
        // SMS-only. It needs an SMS-capable account and the global Sms setting.
        if (number.mainType == PhoneNumber.MainType.PHONE_NUMBER && number.isCustom && number.subtypeLabel == getString(R.string.tSMS)) {
            if (account == null || !account.getBool(EAccountSetting.IsSMS) || !settings.getBool(ESetting.Sms)) {
                firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveSmsAccount))
                return
            }
        }
        if (!settings.getBool(ESetting.FeatureNativeDialerFallback)
            && (account == null || account.state != ERegistrationState.Registered)
        ) {
            firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoActiveAccount))
            return
        }

        // AUTO_CALL means callDecisionHandler already placed the call. CONFIRM opens the dialer
        // prefilled, PROMPT opens phone selection with the account id or -1, and ERROR shows the
        // phone controller's last error.
        when (callDecisionHandler(account, number, contactDisplayName)) {
            AutoCallOrPrompt.CALL_RESULT_AUTO_CALL -> { /*Call based on single touch to call decision*/
            }
            AutoCallOrPrompt.CALL_RESULT_CONFIRM -> { /*Let user confirm before calling */
                val bundle = Bundle(1).apply {
                    this.putString("KEY_DIAL_NUMBER", number.number)
                }
                firePresenterEvent(Events.SHOW_DIALER, bundle)
            }
            AutoCallOrPrompt.CALL_RESULT_PROMPT -> {
                val callBundle = Bundle(5)
                callBundle.putInt("KEY_SELECTED_ACCOUNT", account?.id ?: -1)
                callBundle.putString("KEY_CONTACT_NAME", contactDisplayName)
                callBundle.putParcelableArrayList("KEY_PHONE_NUMBER", arrayListOf(number))
                callBundle.putString("SOURCE_PATH", "contacts")
                firePresenterEvent(Events.PHONE_SELECT, callBundle)
            }
            AutoCallOrPrompt.CALL_RESULT_ERROR -> {
                firePresenterEvent(Events.SHOW_INFO_LONG, phoneCtrl.lastError?.description)
            }
        }

    }

    /**
     * Chooses between dialling at once and asking the user. Auto-dial is possible only when
     * single-touch-to-call is on and custom prefix calling, an available transfer and SMS are all
     * off. In that case, an account that always offers video places a video call, a video-capable
     * account that does not prompts, and otherwise a single account dials directly or confirms
     * first. Every other case prompts. Example: single-touch on, one active SIP account, no video,
     * no SMS, no confirm, so phoneCtrl.call runs.
     */
    private fun callDecisionHandler(
        account: Account?,
        phone: PhoneNumber,
        displayName :String
    ): AutoCallOrPrompt {
        // Softphone entries and SIP addresses are dialled as they are; plain numbers are sanitised
        // first.
        val number = if ((phone.subType == -999 || phone.mainType == PhoneNumber.MainType.SIP_ADDRESS)) {
            phone.number
        } else {
            Validator.getSanitizedPhoneNumber(phone.number)
        }

        val singleTouchToCall = settings.getBool(ESetting.SingleTouchtoCall)
        val customPrefix =
            settings.getBool(ESetting.FeatureCustomPrefixCalling) && settings.getBool(
                ESetting.CustomPrefixCallingEnabled)
        val hideCallTransfer = (
                BriaGraph.guiVisibilityStore
                    .getGuiVisibility(EGuiElement.CallControlTransfer) == EGuiVisibility.Hidden )
        // A transfer counts as available when exactly one call is in progress on this same
        // account, the transfer control is not hidden and transfers are not disabled. The
        // short-circuit && means index 0 is read only after the count check has passed.
        val callTransfer = (
                phoneCtrl.getCallCount() == 1 &&
                        phoneCtrl.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall &&
                        !hideCallTransfer &&
                        phoneCtrl.getCallListCopy()[0].account == account &&
                        !settings.getBool(ESetting.DisableCallTransfer)
                )
        // SMS counts as enabled when the chosen account has SMS and the global setting is on, or
        // when any SmsApi account has SMS, regardless of the global setting.
        val smsEnabled = ((account != null) && account.getBool(EAccountSetting.IsSMS) && settings.getBool(ESetting.Sms)) ||
                (accounts.getAccounts { it.type == EAccountType.SmsApi && it.getBool(EAccountSetting.IsSMS) }
                    .any())
        // A null account counts as single, so the no-account path can still auto-dial.
        val singleAccount : Boolean = account == null || accounts.getAccounts(AccountsFilter.ACTIVE_SIP).size == 1

        // Both video flags require an account that can use video, and they differ only in
        // AlwaysOfferVideo, so at most one of them is true.
        val alwaysOfferVideo = (account != null) && canUseVideoWithAccount(account) && account.getBool(EAccountSetting.AlwaysOfferVideo)
        val promptVideo = (account != null) && canUseVideoWithAccount(account) && !account.getBool(EAccountSetting.AlwaysOfferVideo)
        // Confirmation applies only on the single-account branch below; every other branch ignores
        // it.
        val confirmDialing = settings.getBool(ESetting.FeatureConfirmDialing)

        if (singleTouchToCall
            && !customPrefix
            && !callTransfer
            && !smsEnabled
        ) {
            if (alwaysOfferVideo) {
                return if (phoneCtrl.callVideo(number, account, displayName, "contacts")) {
                    AutoCallOrPrompt.CALL_RESULT_AUTO_CALL
                } else {
                    AutoCallOrPrompt.CALL_RESULT_ERROR
                }
            }
            else if (promptVideo) {
                return AutoCallOrPrompt.CALL_RESULT_PROMPT
            }
            else if (singleAccount) {
                if (confirmDialing) {
                    return AutoCallOrPrompt.CALL_RESULT_CONFIRM
                } else {
                    return if (phoneCtrl.call(number, account, displayName, CallData.ECallType.Generic, "contacts")) {
                        AutoCallOrPrompt.CALL_RESULT_AUTO_CALL
                    } else {
                        AutoCallOrPrompt.CALL_RESULT_ERROR
                    }
                }
            }
        }

        return AutoCallOrPrompt.CALL_RESULT_PROMPT
    }

    /**
     * Unlike phoneSelectedGeneric, a missing account stops the flow here. The call uses the
     * buddy's formatted display name.
     */
    fun phoneSelectedXmpp(xmppBuddy: XmppBuddy, phoneNumber:PhoneNumber) {
        val account = PhoneNumberActionsUtils.getBestAccount(phoneNumber.number)
        if(account == null){
            firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveAccount))
            return
        }
        call(xmppBuddy.formattedNames.nameForDisplay, phoneNumber, account)
    }

    /**
     * Single-touch decides the path. It either dials at once, as video whenever the account can
     * use video, or opens the basic phone-actions screen for this one number.
     */
    private fun call(displayName: String, phone: PhoneNumber, account: Account) {
        if (singleTouchToCallHelper.shouldCallOnSingleTouch(account)) {
            val callType = if (canUseVideoWithAccount(account)) CallType.VideoCall else CallType.AudioCall
            callNumber(displayName, phone.number, callType, account)
        } else {
            val phoneNumberList = arrayListOf(phone)
            showPhoneItemActionsDialog(displayName, phoneNumberList, account)
        }
    }

    /**
     * Sanitises the number, then dials it according to the call type. An empty sanitised result
     * shows the invalid-number message and places no call. Softphone and SIP strings also pass
     * through this sanitiser on this path.
     */
    private fun callNumber(
        displayName: String,
        number: String,
        callType: CallType,
        account: Account
    ) {
        val sanitizedPhone = Validator.getSanitizedPhoneNumber(number)
        if (TextUtils.isEmpty(sanitizedPhone)) {
            Log.i("callNumber - Invalid number dialed")
            firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tInvalidNumberDialed))
            return
        }
        val status = when (callType) {
            CallType.AudioCall -> phoneCtrl.call(
                sanitizedPhone,
                account,
                displayName,
                "contacts"
            )
            CallType.PrefixCall -> phoneCtrl.prefixCall(
                sanitizedPhone,
                account,
                displayName,
                "contacts"
            )
            CallType.VideoCall -> phoneCtrl.callVideo(
                sanitizedPhone,
                account,
                displayName,
                "contacts"
            )
        }

        // A false status shows the phone controller's last error description, which may be null.
        if (!status) {
            firePresenterEvent(Events.SHOW_INFO_LONG, phoneCtrl.lastError?.description)
        }
    }

    /**
     * Opens phone selection for the given account and numbers. The defaults give the basic audio
     * mode used by call(), while the quick-access and SMS callers pass QuickAccess with their own
     * action.
     */
    private fun showPhoneItemActionsDialog(
        displayName: String,
        phoneNumbers: ArrayList<PhoneNumber>,
        account: Account,
        mode: PhoneNumberActionsPresenter.Mode = PhoneNumberActionsPresenter.Mode.Basic,
        quickAccessAction: QuickAccessAction = QuickAccessAction.Audio
    ) {
        val bundle = Bundle().apply {
            this.putInt("KEY_SELECTED_ACCOUNT", account.id)
            this.putString("KEY_CONTACT_NAME", displayName)
            this.putString("SOURCE_PATH", "contacts")
            this.putSerializable("MODE", mode)
            this.putSerializable("QUICK_ACCESS_ACTION", quickAccessAction)
            this.putParcelableArrayList("KEY_PHONE_NUMBER", phoneNumbers)
        }
        firePresenterEvent(Events.PHONE_SELECT, bundle)
    }

    /**
     * Uses the first account whose Hardwired setting is true. The number passed on keeps the
     * softphone subtype -999.
     */
    fun softphoneSelectedHardwairedSpecific(xmppBuddy: XmppBuddy, softphone: String) {
        val account = accounts.getAccount { it.getBool(EAccountSetting.Hardwired) }
        if (account == null) {
            firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveAccount))
            return
        }

        val number = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, softphone)

        call(xmppBuddy.formattedNames.nameForDisplay, number, account)
    }

    /**
     * Handles the header call and video buttons. With one phone, it dials on the primary account,
     * or for a softphone row on an enabled account whose domain matches. With several phones, it
     * dials the first preferred one, or else opens the quick-access chooser with every number.
     * Three phones with the second preferred means the second is dialled with no dialog. The
     * video-capability check sits only on the single-phone path.
     */
    fun quickAccessCallOrVideo(quickAccessAction: QuickAccessAction, viewModel: ViewModel) {
        if (viewModel.phones.isEmpty()) {
            return
        }
        // The primary account can be replaced only on the single-softphone path below.
        var primaryAccount = accounts.primaryAccount
        if (viewModel.phones.size == 1) {
            val phoneNumber = viewModel.phones.first().phoneNumber!!
            if (phoneNumber.subType == -999) {
                // Softphone entries prefer an enabled account matching the number's domain
                val account = accounts.getAccount(
                    AccountsFilter.DOMAIN(SipAddressUtils.getDomain(viewModel.phones.first().fullNumber))
                )
                if (account != null && account.isEnabled) {
                    primaryAccount = account
                }
            }
            if (primaryAccount == null) {
                firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveAccount))
                return
            }
            if (quickAccessAction == QuickAccessAction.Video && !canUseVideoWithAccount(primaryAccount)) {
                firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tVideoNotAvailablePrimaryAccount))
                return
            }
            callNumber(
                viewModel.displayName,
                viewModel.phones.first().number,
                switchQuickAccessActionToCallType(quickAccessAction),
                primaryAccount
            )
            return
        }

        if (primaryAccount == null) {
            firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveAccount))
            return
        }

        // The first preferred row wins, so row order decides when several are marked.
        for (holder in viewModel.phones) {
            if (holder.isPreferred) {
                callNumber(
                    viewModel.displayName,
                    holder.number,
                    switchQuickAccessActionToCallType(quickAccessAction),
                    primaryAccount
                )
                return
            }
        }

        // Each row must carry a PhoneNumber; every row built in this class sets one.
        val phoneNumbers = arrayListOf<PhoneNumber>()
        for (holder in viewModel.phones) {
            phoneNumbers.add(holder.phoneNumber!!)
        }
        showPhoneItemActionsDialog(
            viewModel.displayName,
            phoneNumbers,
            primaryAccount,
            PhoneNumberActionsPresenter.Mode.QuickAccess,
            quickAccessAction
        )
    }

    /**
     * SMS falls to the else branch and maps to AudioCall.
     */
    fun switchQuickAccessActionToCallType(action: QuickAccessAction): CallType {
        return when (action) {
            QuickAccessAction.Audio -> CallType.AudioCall
            QuickAccessAction.Video -> CallType.VideoCall
            else -> CallType.AudioCall
        }
    }

    /**
     * IM wins whenever any active IM account exists. SMS is chosen only when SMS is available and
     * IM is not. With neither available, IM is returned, so callers take their IM branch.
     */
    fun calculateImActionFlow(): ImActionFlow {
        if (hasSms() && hasIm()) {
            return ImActionFlow.IM
        }
        if (hasIm()) {
            return ImActionFlow.IM
        }
        if (hasSms()) {
            return ImActionFlow.SMS
        }
        return ImActionFlow.IM
    }

    /**
     * Finds the first registered SIP or SmsApi account with SMS enabled. A single number opens an
     * SMS conversation directly. Several numbers open the quick-access chooser in SMS mode with an
     * empty display name, and an empty list does nothing.
     */
    private fun sendSms(phoneNumbers: List<PhoneNumber>) {
        if (phoneNumbers.isEmpty()) {
            return
        }
        val account = accounts
            .accounts
            .filter { setOf(EAccountType.Sip, EAccountType.SmsApi).contains(it.type) }
            .filter { it.getBool(EAccountSetting.IsSMS) }
            .firstOrNull { it.state == ERegistrationState.Registered }

        if (phoneNumbers.size == 1) {
            if (account != null && account.state == ERegistrationState.Registered) {
                val convoBundle = Bundle()
                convoBundle.putString("KEY_CHAT_ACCOUNT_IDENTIFIER", account.identifier)
                val number = phoneNumbers.first().number
                val smsNumbers = arrayListOf<String>()
                if (account.type == EAccountType.SmsApi) {
                    // Writes the dial-planned number back into the caller's PhoneNumber object, so
                    // getSanitizedSMSNumber reads the planned value.
                    phoneNumbers.first().number = DialPlanHelper.applyDialPlan(number, account)
                    smsNumbers.add(ImpsUtils.getSanitizedSMSNumber(phoneNumbers.first(), account))
                    convoBundle.putInt("CONVERSATION_TYPE", ChatType.SMS_API.typeId)
                } else {
                    smsNumbers.add(ImpsUtils.getSanitizedSMSNumber(phoneNumbers.first(), account))
                    convoBundle.putInt("CONVERSATION_TYPE", ChatType.SMS.typeId)
                }
                convoBundle.putStringArrayList("SMS_NUMBERS", smsNumbers)
                firePresenterEvent(Events.SHOW_IM_CONVERSATION, convoBundle)
                return
            }
            // Reached for a single number when no registered SMS account was found.
            firePresenterEvent(Events.SHOW_INFO_SHORT, getContext().getString(R.string.tNoBuddiesToastAccountsSMS))
            return
        }

        if (account == null) {
            firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tNoActiveSmsAccount))
            return
        }
        // The cast throws ClassCastException unless the list is an ArrayList; callers here pass
        // lists built with mapNotNull.
        showPhoneItemActionsDialog(
            "",
            phoneNumbers as ArrayList<PhoneNumber>,
            account,
            PhoneNumberActionsPresenter.Mode.QuickAccess,
            QuickAccessAction.SMS
        )
    }

    /**
     * The call button is always shown; the enabled flag carries the actual checks.
     */
    private fun calculateCallButtonVisibility() = true


    /**
     * Result of calculateImActionFlow, on which each imAction lambda branches.
     */
    enum class ImActionFlow{
        IM,
        SMS
    }

    /**
     * Immutable snapshot of what the contact screen shows, with every action as a lambda capturing
     * the source record. callAction and videoAction receive the model, so quickAccessCallOrVideo
     * can read its phones and displayName. Because it is a data class holding lambdas, equality
     * compares lambda instances, so two models rebuilt for the same contact generally compare
     * unequal.
     */
    data class ViewModel(
        val contactId: String,
        val toolbarTitle: String,
        val toolbarDesc: String,

        val toggleFavoriteVisible: Boolean,
        val toggleFavoriteIcon: Int,
        val toggleFavoriteAction: () -> Unit,

        val addToNativeAddressBookVisible: Boolean,
        val addToNativeAddressBookAction: () -> Unit,

        val editVisible: Boolean,
        val editAction: () -> Unit,

        val deleteVisible: Boolean,
        val deleteAction: () -> Unit,

        val avatar: Avatar,
        val displayName: String,
        val displayNameDesc1: String,
        val displayNameDesc2: String,

        val presenceVisible: Boolean,
        val presenceIcon: Int,

        val callButtonVisible: Boolean,
        val callButtonEnabled: Boolean,
        val callAction: (ViewModel) -> Unit,

        val videoButtonVisible: Boolean,
        val videoButtonEnabled: Boolean,
        val videoAction: (ViewModel) -> Unit,

        val imButtonVisible: Boolean,
        val imButtonEnabled: Boolean,
        val imAction: () -> Unit,

        val historyButtonEnabled: Boolean,
        val historyAction: () -> Unit,

        val phones: List<PhoneNumberHolder>,

        val emailAddresses: List<String>,


        val conferenceVisible: Boolean,
        val conferenceLink: String,
        val conferenceAction: (String) -> Unit,


        val webUrlVisible: Boolean,
        val webUrlLink: String,
        val webAction: (String) -> Unit,

        val requestAuthVisible: Boolean,
        val requestAuthAction: () -> Unit,
    ) {
        companion object {
            /**
             * The no-contact placeholder: nothing is visible or enabled, and every action is a
             * no-op.
             */
            val empty = ViewModel(
                contactId = "",
                toolbarTitle = "",
                toolbarDesc = "",
                toggleFavoriteVisible = false,
                toggleFavoriteIcon = 0,
                toggleFavoriteAction = {

                },
                addToNativeAddressBookVisible = false,
                addToNativeAddressBookAction = {

                },
                editVisible = false,
                editAction = {

                },
                deleteVisible = false,
                deleteAction = {

                },
                avatar = Avatar.None,
                displayName = "",
                displayNameDesc1 = "",
                displayNameDesc2 = "",
                presenceVisible = false,
                presenceIcon = 0,
                callButtonVisible = false,
                callButtonEnabled = false,
                callAction = {

                },
                videoButtonVisible = false,
                videoButtonEnabled = false,
                videoAction = {

                },
                imButtonVisible = false,
                imButtonEnabled = false,
                imAction = {

                },
                historyButtonEnabled = false,
                historyAction = {

                },
                phones = emptyList(),
                emailAddresses = emptyList(),
                conferenceVisible = false,
                conferenceLink = "",
                conferenceAction = {

                },
                webUrlVisible = false,
                webUrlLink = "",
                webAction = {

                },
                requestAuthVisible = false,
                requestAuthAction = {

                }
            )
        }
    }


    /**
     * Selects which phoneCtrl method callNumber uses.
     */
    enum class CallType {
        AudioCall,
        PrefixCall,
        VideoCall
    }

    /**
     * Carried to phone selection as QUICK_ACCESS_ACTION. Audio and Video also map to a CallType
     * for direct dialling.
     */
    enum class QuickAccessAction {
        Audio,
        Video,
        SMS,
    }

    /**
     * Encodes string lists as JSON so they fit in a single Bundle string. deserializeStringList
     * restores them through a TypeToken for List<String>.
     */
    object BundleSerializer {
        private val gson = Gson()

        fun serializeStringList(list: List<String>): String = gson.toJson(list)

        fun deserializeStringList(serializedList: String): List<String> {
            val type: Type = object : TypeToken<List<String>>() {}.type
            return gson.fromJson(serializedList, type)
        }
    }

    /**
     * Outcome of callDecisionHandler. AUTO_CALL and ERROR both mean a call was already attempted.
     */
    private enum class AutoCallOrPrompt {
        CALL_RESULT_AUTO_CALL,
        CALL_RESULT_ERROR,
        CALL_RESULT_PROMPT,
        CALL_RESULT_CONFIRM
    }



    /**
     * Event types raised through firePresenterEvent. Some carry a Bundle, some a string or
     * resource id, and some no payload.
     */
    enum class Events: IPresenterEventTypeEnum{
        SHOW_INFO_SHORT,
        SHOW_INFO_LONG,
        PHONE_SELECT,
        SHOW_IM_CONVERSATION,
        SHOW_DIALER,
        GO_TO_EDIT_SCREEN,
        GO_TO_XMPP_EDIT_SCREEN,
        GO_UP,
        CALL_ENDED,
        ABORT_SCREEN,
        OPEN_URL,
        SHOW_CALL_HISTORY,
        SCROLL_UP
    }
}
