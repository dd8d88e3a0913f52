/*
 * Presenter for the contacts roster tab. It turns the XMPP and SIP buddy streams, filtered by the
 * chosen availability, into row models for either a grouped adapter or a flat, searchable adapter,
 * and caches each result in the matching adapter state for the view. Changing the mode fires
 * MODE_UPDATED and mirrors the mode into a state flow that picks the toolbar icon. Long-press
 * actions go through chooseNumberForAction, which either acts at once or stores the action and
 * buddy before asking the view for a number chooser. Buddy request count changes reach the view as
 * REQUESTS_UPDATED only between onSubscribe and onUnsubscribe.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import android.text.SpannableString
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.buddy.accept
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.IBuddyRequestNumberObserver
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.rx.combineLatest
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import com.lanvino.voip.ui.main.contacts.tabscreen.BuddyFlatListAdapter.BaseItem
import com.lanvino.voip.ui.main.contacts.tabscreen.BuddyFlatListAdapter.BaseItem.BuddyItem
import com.lanvino.voip.ui.main.contacts.tabscreen.BuddyFlatListAdapter.ListData
import com.lanvino.voip.ui.main.contacts.tabscreen.BuddyGroupAdapter.BaseItemForGroupAdapter
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Presenter state lives in the processors and adapter states below, and views react to the fired
 * Events rather than polling.
 */
class RosterTabPresenter : AbstractPresenter() {
    /**
     * chooseNumberForAction sends SEND_SMS to sendSms and every other value to makeCall, where
     * only VIDEO_CALL selects a video call.
     */
    enum class LongPressMenuAction {
        AUDIO_CALL, VIDEO_CALL, SEND_IM, SEND_SMS
    }

    enum class Events : IPresenterEventTypeEnum {
        SHOW_TOAST, SETUP_VISIBILITY, SHOW_CONVERSATION,
        SHOW_CHOOSE_NUMBER_XMPP_DIALOG, SHOW_CHOOSE_NUMBER_SIP_DIALOG,
        MODE_UPDATED, REQUESTS_UPDATED
    }

    enum class Mode {
        FlatList, Grouped,
    }

    /**
     * Set only when chooseNumberForAction finds more than one number, so reading it before such a
     * call throws because the property is lateinit.
     */
    lateinit var longPressMenuAction: LongPressMenuAction

    /**
     * Starts as Grouped to match the initial value of mode, so the toolbar icon and the mode agree
     * before any toggle.
     */
    private val modeMutableStateFlow = MutableStateFlow(Mode.Grouped)
    var mode: Mode = Mode.Grouped
        /**
         * The setter is private, so only toggleMode changes the mode; the event fires
         * synchronously while the flow emission is launched and may land later.
         */
        private set(value) {
            field = value
            firePresenterEvent(Events.MODE_UPDATED)
            // Mirror the mode into the state flow that drives the toolbar icon
            scope.launch {
                modeMutableStateFlow.emit(value)
            }
        }

    /**
     * These getters read BriaGraph on every access instead of holding a reference captured at
     * construction.
     */
    private val settings: Settings get() = BriaGraph.settings
    private val accounts: IAccounts get() = BriaGraph.accounts
    private val sipBuddyAccounts: SipBuddyAccounts get() = BriaGraph.sipBuddyAccounts
    private val ownPresenceManager: OwnPresenceManager get() = BriaGraph.ownPresenceManager
    private val buddyRequests: BuddyRequests get() = BriaGraph.buddyRequests
    private val teams: TeamsModule get() = BriaGraph.teams
    private val phoneCtrl: PhoneController get() = BriaGraph.phoneCtrl
    private val canUseVideoWithAccount: (Account) -> Boolean get() = BriaGraph::canUseVideoWithAccount
    private val xmppBuddies: XmppBuddies get() = BriaGraph.xmppBuddies
    private val sipBuddies: SipBuddies get() = BriaGraph.sipBuddies
    private val toaster: Toaster get() = BriaGraph.toaster

    /**
     * Seeded with an empty query so combineLatest in flatListItems can emit before the user types;
     * toSerialized lets onNext arrive from different threads.
     */
    private val searchProcessor: FlowableProcessor<String> = BehaviorProcessor.createDefault<String>("").toSerialized()
    /**
     * Seeded with All so both lists emit unfiltered at start; subFilterChanged pushes each new
     * choice.
     */
    val buddyAvailabilityProcessor: FlowableProcessor<BuddyAvailability> = BehaviorProcessor.createDefault(BuddyAvailability.All).toSerialized()

    /**
     * expandedGroups is read by groupViewItems to decide which children to include, and
     * cachedItems is replaced on every grouped emission.
     */
    val groupedAdapterState = BuddyGroupAdapter.AdapterState(emptyList(), mutableSetOf(), null)
    val flatListAdapterState = BuddyFlatListAdapter.AdapterState(BuddyFlatListAdapter.ListData(emptyList(), Sections(emptyList())), null)

    /**
     * A new mapped flow is built on each access, and the icon is derived from the mode currently
     * in the state flow.
     */
    val modeToolbarIcon: Flow<Int> get() = modeMutableStateFlow.map {
        when (it) {
            Mode.Grouped -> R.drawable.ic_view_list_24px
            Mode.FlatList -> R.drawable.ic_view_module_24px
        }
    }

    val hasPrimarySipAccount: Boolean get() = accounts.primaryAccount != null

    val buddyRequestItems: List<BuddyRequest> get() = buddyRequests.buddyRequestsList

    /**
     * blockingFirst returns at once because the behavior processor always holds a value, starting
     * with All.
     */
    val buddyAvailability: BuddyAvailability get() = buddyAvailabilityProcessor.blockingFirst()

    fun toggleMode() {
        mode = when (mode) {
            Mode.Grouped -> Mode.FlatList
            Mode.FlatList -> Mode.Grouped
        }
    }

    fun initSearch(queryForSearch: String) {
        searchProcessor.onNext(queryForSearch)
    }

    fun deleteBuddy(buddy: Buddy?) {
        when (buddy) {
            is SipBuddy -> {
                // Looks up the stored SIP buddy by contact id instead of removing the passed
                // object; removal runs in a launched coroutine, so this returns before it
                // finishes.
                val sipBuddy = sipBuddies.getSipBuddyByContactId(buddy.contact.id)
                scope.launch { sipBuddies.removeBuddy(sipBuddy) }
            }
            is XmppBuddy -> scope.launch { xmppBuddies.removeBuddy(buddy) }
            else -> {}
        }
    }

    /**
     * XMPP buddies can always be messaged; a SIP buddy only when a registered account exists for
     * its server; any other type throws.
     */
    fun canSendImActiveItem(buddy: Buddy) = when (buddy) {
        is XmppBuddy -> true
        is SipBuddy -> sipBuddyAccounts.findRegisteredAccountForServer(buddy.key.server).hasValue
        else -> throw RuntimeException("Unexpected buddy type")
    }

    /**
     * The SMS option needs both SMS settings on, at least one number, and either a SIP account
     * flagged for SMS or any SmsApi account.
     */
    fun isSmsOptionVisible(buddy: Buddy): Boolean {
        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)
        val hasSmsSipAccount = accounts.accounts
            .filter { it.type == EAccountType.Sip }
            .any { it.getBool(EAccountSetting.IsSMS) }
        val hasSmsApiAccount = accounts.accounts.any { it.type == EAccountType.SmsApi }
        return settings.getBool(ESetting.FeatureSms) && settings.getBool(ESetting.Sms) &&
                numbers.isNotEmpty() &&
                (hasSmsSipAccount || hasSmsApiAccount)
    }

    val allBuddyAddableAccounts: List<Account> get() = accounts.getAccounts(AccountsFilter.ACTIVE_IM_NO_HARDWIRED)

    val isPresenceStatusOffline get() = ownPresenceManager.presence.isStatusOffline

    fun acceptAllBuddyRequests() = buddyRequests.acceptAllBuddyRequests()

    fun declineAllBuddyRequests() = buddyRequests.declineAllBuddyRequests()

    fun sendIm(buddy: Buddy) {
        val args = Bundle()
        // The buddy key is the only participant id, and its participant type picks a SIP or XMPP
        // conversation.
        val buddyIMPSId = buddy.buddyKey
        args.putStringArrayList("BUDDY_IDS", arrayListOf(buddyIMPSId))
        val imTypeId = (if (Participant(buddyIMPSId).type == EAccountType.Sip) ChatType.SIP else ChatType.XMPP).typeId
        args.putInt("CONVERSATION_TYPE", imTypeId)
        firePresenterEvent(Events.SHOW_CONVERSATION, args)
    }

    fun sendSms(phoneNumber: PhoneNumber?) {
        if (phoneNumber == null) {
            Log.e("sendSms - unexpected case: phoneNumber is null")
            return
        }

        // With no active SMS account the method returns without firing anything.
        val account = accounts.getAccount(AccountsFilter.ACTIVE_SMS) ?: return

        val args = Bundle()
        args.putString("KEY_CHAT_ACCOUNT_IDENTIFIER", account.identifier)
        val numbers = arrayListOf<String>()

        if (account.type == EAccountType.SmsApi) {
            args.putInt("CONVERSATION_TYPE", ChatType.SMS_API.typeId)
            // For SmsApi the dial plan result is written back into phoneNumber, so the caller's
            // object is changed before the number is sanitized.
            val applyDialPlan = DialPlanHelper.applyDialPlan(phoneNumber.number, account)
            phoneNumber.number = applyDialPlan
            numbers.add(ImpsUtils.getSanitizedSMSNumber(phoneNumber, account))
        } else {
            args.putInt("CONVERSATION_TYPE", ChatType.SMS.typeId)
            numbers.add(ImpsUtils.getSanitizedSMSNumber(phoneNumber, account))
        }
        args.putStringArrayList("SMS_NUMBERS", numbers)

        firePresenterEvent(Events.SHOW_CONVERSATION, args)
    }

    fun isAudioCallOptionVisible(buddy: Buddy) = ChooseNumberOfBuddyPresenter.getNumbers(buddy).isNotEmpty()

    /**
     * Video also requires a primary account that canUseVideoWithAccount accepts, on top of the
     * buddy having a number.
     */
    fun isVideoCallOptionVisible(buddy: Buddy) = ChooseNumberOfBuddyPresenter.getNumbers(buddy).isNotEmpty() && hasPrimarySipAccount && canUseVideoWithAccount(accounts.primaryAccount)

    lateinit var longPressMenuBuddy: Buddy

    /**
     * The number count picks the path: none shows a toast, exactly one acts at once, and more than
     * one stores the action and buddy and asks the view for a chooser.
     */
    fun chooseNumberForAction(buddy: Buddy, action: LongPressMenuAction) {
        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)
        if (numbers.isEmpty()) {
            Log.e("chooseNumberForAction $action - unexpected case: buddy has no phone numbers")
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tPhoneNumberUnavailable))
            return
        }
        if (numbers.size == 1) {
            // For SMS the chosen number string is turned back into the buddy's PhoneNumber before
            // sendSms.
            if (action == LongPressMenuAction.SEND_SMS) sendSms(ChooseNumberOfBuddyPresenter.getPhoneNumber(numbers.first(), buddy))
            else makeCall(buddy, numbers.first(), action)
            return
        }
        if (numbers.size > 1) {
            // Both fields are stored before the event fires so the chooser's handler can finish
            // the action with them.
            longPressMenuAction = action
            longPressMenuBuddy = buddy
            // XMPP buddies get their own chooser event; every other buddy type uses the SIP
            // chooser.
            if (buddy is XmppBuddy) firePresenterEvent(Events.SHOW_CHOOSE_NUMBER_XMPP_DIALOG, buddy)
            else firePresenterEvent(Events.SHOW_CHOOSE_NUMBER_SIP_DIALOG, buddy)
        }
    }

    fun makeCall(buddy: Buddy, number: String?, type: LongPressMenuAction) {
        if (number.isNullOrBlank()) {
            Log.e("makeCall - unexpected case: number is null or blank!")
            return
        }
        // The buddy's display name is passed to the call as its name, and both call paths use the
        // primary account.
        val accountName = buddy.formattedNames.nameForDisplay
        val hasFailed =
            if (type == LongPressMenuAction.VIDEO_CALL) !phoneCtrl.callVideo(number, accounts.primaryAccount, accountName, "contacts")
            else !phoneCtrl.call(number, accounts.primaryAccount, accountName, "contacts")
        // On failure the phone controller's last error is toasted, or an empty string if there is
        // none.
        if (hasFailed) phoneCtrl.lastError.let { toaster.toastLongWhenInForeground(it?.description ?: "") }
    }

    val isBuddyRequestRecyclerContainerVisible get() = buddyRequestItems.isNotEmpty()

    /**
     * The bulk accept and decline buttons appear only with two or more requests, while the list
     * itself shows for one.
     */
    val isBuddyRequestButtonsContainerVisible get() = buddyRequestItems.size > 1

    /**
     * Both counts are ignored; the event only tells the view to read buddyRequestItems again.
     */
    private val mBuddyRequestNumberObserver: IBuddyRequestNumberObserver = object : IBuddyRequestNumberObserver {
        override fun onBuddyRequestNumberChanged(newRequestCount: Int, allRequestsCount: Int) {
            firePresenterEvent(Events.REQUESTS_UPDATED)
        }
    }

    fun subFilterChanged(buddyAvailability: BuddyAvailability) {
        buddyAvailabilityProcessor.onNext(buddyAvailability)
    }

    /**
     * Only child rows can be deleted; an XMPP child needs its account registered, while any other
     * buddy type is always deletable.
     */
    private fun canDeleteActiveItemInGroupAdapter(baseItemForGroupAdapter: BaseItemForGroupAdapter) = when (baseItemForGroupAdapter) {
        is BaseItemForGroupAdapter.ChildItem -> {
            val buddy = baseItemForGroupAdapter.buddy
            if (buddy is XmppBuddy) {
                val accountIdentifier = buddy.key.accountIdentifier
                accounts.getAccount(accountIdentifier)?.state == ERegistrationState.Registered
            } else true
        }
        BaseItemForGroupAdapter.LastItem -> false
        BaseItemForGroupAdapter.EmptyItem -> false
        is BaseItemForGroupAdapter.GroupItem -> false
    }

    /**
     * Any change to either buddy list or the filter re-emits, and the 400 ms debounce keeps only
     * the last of a burst of changes.
     */
    val groupViewItems: Flowable<List<BaseItemForGroupAdapter>> get() = Flowable.combineLatest(xmppBuddies.buddiesFlowable, sipBuddies.buddiesFlowable, buddyAvailabilityProcessor, ::Triple)
        .observeOn(Schedulers.computation())
        .debounce(400, TimeUnit.MILLISECONDS, Schedulers.computation())
        .map { (xmppBuddies, sipBuddies, filter) ->
            val result = mutableListOf<BaseItemForGroupAdapter>()
            // Buddies that teams marks as team members are dropped after the availability filter.
            val buddies = (xmppBuddies + sipBuddies).filter { buddy -> filter.accept(buddy) }
            val filteredBuddies = buddies.filter { !teams.isBuddyFromTeam(it) }
            val buddiesSplitByGroups = mutableMapOf<String, MutableList<Buddy>>()
            filteredBuddies.forEach {
                when (it) {
                    is XmppBuddy -> {
                        // XMPP buddies with a null or empty group fall under the tOthers name, and
                        // every non-XMPP buddy goes under the single tSwitchToBuddies group.
                        val group = it.group.takeIf { !it.isNullOrEmpty() } ?: context.getString(R.string.tOthers)
                        buddiesSplitByGroups.getOrPut(group) { mutableListOf() }.add(it)
                    }
                    else -> buddiesSplitByGroups.getOrPut(context.getString(R.string.tSwitchToBuddies)) { mutableListOf() }.add(it)
                }
            }
            // Groups are ordered by their name string, and buddies inside a group by
            // nameForSorting.
            val buddiesSplitAndSortedByGroups = buddiesSplitByGroups.toList().sortedBy { it.first }
            buddiesSplitAndSortedByGroups.forEach { group ->
                val name = group.first
                val buddiesSorted = group.second.sortedBy { it.formattedNames.nameForSorting }
                val groupItems = buddiesSorted.map { it ->
                    val buddyItem = BaseItemForGroupAdapter.ChildItem(
                        key = it.chatParticipantKey,
                        avatar = Avatar.of(it),
                        buddyStatusResId = it.presence.status.iconResourceId,
                        displayName = it.formattedNames.nameForDisplayWithSignifiedSortOrder,
                        displayNote = it.presence.getPresenceNote(context)
                    )
                    buddyItem.buddy = it
                    return@map buddyItem
                }
                val groupItem = BaseItemForGroupAdapter.GroupItem(name, groupItems)
                result.add(groupItem)
                // Children follow their header only when the group name is in expandedGroups. For
                // example, group A with 2 buddies expanded and group B with 3 collapsed give
                // header A, 2 children, header B, then LastItem: 5 rows.
                if (groupedAdapterState.expandedGroups.contains(name)) result.addAll(groupItem.buddyItems)
            }
            // A non-empty list ends with a LastItem footer; an empty result becomes a single
            // EmptyItem row.
            if (result.isNotEmpty()) result.add(BaseItemForGroupAdapter.LastItem)
            else result.add(BaseItemForGroupAdapter.EmptyItem)
            return@map result.toList()
        }
        .doOnNext { cachedList -> groupedAdapterState.cachedItems = cachedList }

    override fun onSubscribe() {
        super.onSubscribe()
        // The observer is attached weakly here and detached in onUnsubscribe, so REQUESTS_UPDATED
        // fires only while subscribed.
        buddyRequests.buddyRequestNumberObservable.attachWeakObserver(mBuddyRequestNumberObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        buddyRequests.buddyRequestNumberObservable.detachObserver(mBuddyRequestNumberObserver)
    }

    /**
     * Unlike the grouped list, this also combines the search query and debounces for only 200 ms,
     * so typing refreshes it faster.
     */
    val flatListItems: Flowable<ListData> get() = combineLatest(
            xmppBuddies.buddiesFlowable,
            sipBuddies.buddiesFlowable,
            buddyAvailabilityProcessor,
            searchProcessor
        )
            .observeOn(Schedulers.computation())
            .debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { (xmppBuddies, sipBuddies, filter, query) ->
                val coloring = Coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint))
                val color = PackedColor(coloring)
                val queryFilter = QueryFilter(color)
                val queryTokens = QueryFilter.getQueryTokens(query)
                val buddies = (xmppBuddies + sipBuddies).filter { filter.accept(it) }
                // Team buddies are removed first, then each remaining buddy must match the query
                // tokens; an empty query gives no tokens.
                val filteredBuddies = buddies.filter { !teams.isBuddyFromTeam(it) }.filter { it.matchesQuery(queryFilter, queryTokens) }
                val items: List<BuddyItem> = filteredBuddies.map {
                    val buddyItem = BuddyItem(
                        key = it.chatParticipantKey,
                        avatar = Avatar.of(it),
                        buddyStatusResId = it.presence.status.iconResourceId,
                        displayName = queryFilter.colorizeMatchesPossiblyModifyingCharSequence(
                            SpannableString(it.formattedNames.nameForDisplayWithSignifiedSortOrder),
                            queryTokens
                        ) ?: "",
                        displayNote = it.presence.getPresenceNote(context),
                    )
                    buddyItem.buddy = it
                    buddyItem.sortKey = it.formattedNames.nameForSorting
                    return@map buddyItem
                }.sortedWith { first, second -> compareValues(first.sortKey, second.sortKey) }
                if (items.isNotEmpty()) {
                    // Sections are built from the sorted keys before LastItem is appended, so they
                    // cover only buddy rows.
                    val sections = Sections(items.map { it.sortKey })
                    return@map ListData(items.plus(BaseItem.LastItem), sections)
                } else {
                    val sections = Sections(emptyList())
                    return@map ListData(listOf(BaseItem.EmptyItem), sections)
                }
            }
            .doOnNext { flatListAdapterState.cachedData = it }
            .doOnNext { firePresenterEvent(Events.SETUP_VISIBILITY) }
}
