/*
 * Drives a screen that shows the call history with one remote party and places audio or video
 * calls, or opens messaging, to that party. initiateViewForCallHistoryUiItem must run first. It
 * resolves a contact for the item, starts tracking its buddy presence for the subtitle and picks a
 * matching directory entry when broadWorksModule is fully enabled. It then builds the callLogs
 * flow and stores the item in callHistoryLoadedForCallHistoryUiItem. call, video,
 * reloadCanItSendMessage and getBungleToNavigateToConversation all read that stored item and the
 * contact state it left behind, so calling them earlier finds null state. Failures reach the UI as
 * toastMessage emissions or as a Result held in canItSendMessageStateAndSendingBundle.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.PhoneNumberActionsUtils
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.UiStatesResult
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.findBuddy
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.getGetCanItSendImMessages
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.isEqual
import com.lanvino.voip.ui.main.contacts.ContactDisplayPresenter
import com.lanvino.voip.ui.main.contacts.PhoneNumberActionsPresenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class SingleUserCallHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The item the view was last initiated for; null until initiateViewForCallHistoryUiItem
     * completes, and the source of names and numbers for call and video.
     */
    private val callHistoryLoadedForCallHistoryUiItem = MutableStateFlow<CallHistoryUiItem?>(null)

    // Terrible, broadworks specific hack
    private val _broadworksContact = MutableStateFlow<BroadworksContact?>(null)
    private fun setBroadWorksContact(newBroadworksContact: BroadworksContact?) {
        _broadworksContact.value = newBroadworksContact
    }


    /**
     * Replaced by a new Flow object on each initiate rather than emitting into one, so the UI has
     * to read this property again after initiating; collectors of the previous object keep seeing
     * its old states.
     */
    var callLogs: Flow<UiStatesResult<List<CallLogEntity>>> = flowOf(UiStatesResult.notInitiated())

    private val _toolbarTitle = MutableStateFlow("")
    val toolbarTitle: StateFlow<String> = _toolbarTitle.asStateFlow()
    private fun setToolbarTitle(newTitle: String) {
        _toolbarTitle.value = newTitle
    }

    /**
     * Written both by the presence collector and by the public setter, so the last writer wins.
     */
    private val _toolbarSubTitle = MutableStateFlow("")

    fun setToolbarSubTitle(newTitle: String) {
        _toolbarSubTitle.value = newTitle
    }

    val toolbarSubtitle: StateFlow<String> = _toolbarSubTitle.asStateFlow()

    /**
     * Holds the single presence collector; trackBuddyPresenceChanges cancels it before launching a
     * new one so old buddies stop updating the subtitle.
     */
    private var presenceJob : Job? = null

    fun initiateViewForCallHistoryUiItem(
        callHistoryUiItem: CallHistoryUiItem,
        collabLink: String
    ) {
        // Skips the reload only for an equal item while broadWorksModule exists with its
        // full-enabled flag false; with a null module the check is null == false, which is false,
        // so it reloads.
        if (callHistoryLoadedForCallHistoryUiItem.value != null &&
            callHistoryLoadedForCallHistoryUiItem.value!!.isEqual(callHistoryUiItem)
        ) {
            // Same item again: reload only when Broadworks is missing or fully enabled
            if (BriaGraph.broadWorksModule?.isBroadworksFullEnabled == false) {
                Log.d("initiateViewForCallHistoryUiItem: revisiting same contact, no need to reload")
                return
            }
        }

        // Shows a loading state until the repository flow replaces this at the end of the method.
        callLogs = flowOf(UiStatesResult.loading(null))
        setToolbarTitle(callHistoryUiItem.name)
        // Tries number plus remote name on the first number only; the fallback looks up every
        // number and keeps the last one that matched, so for numbers [a, b] with contacts found
        // for both, b's contact wins.
        val foundContact: FindContactResult? = BriaGraph.findContactByNumberAndName(
            callHistoryUiItem.numbers.first(),
            callHistoryUiItem.remoteName
        ) ?:
        // Seems that the first approach with both number and name didn't work
        // So just check if there is contact with the phone.
        callHistoryUiItem.numbers.mapNotNull { number ->
            BriaGraph.findContactByNumber(number)
        }.lastOrNull()



        setContactResultStateFlow(foundContact)

        // Stores the contact on the item itself, which call and video later read back through
        // callHistoryLoadedForCallHistoryUiItem.
        callHistoryUiItem.contact = foundContact
        val buddy = findBuddy(foundContact)
        trackBuddyPresenceChanges(buddy)
        setToolbarSubTitle(buddy?.presence?.getPresenceNote(briaApplication) ?: "")

        if (BriaGraph.broadWorksModule?.isBroadworksFullEnabled == true) {
            var broadworksContactSet = false
            // Scans every entry without stopping, so when several entries match, the last one
            // matched stays set. The isNotEmpty guards keep an empty field from matching an empty
            // string in the item's numbers.
            BriaGraph.broadWorksModule?.getAllItems()?.forEach { bwContact ->
                if (callHistoryUiItem.numbers.contains(bwContact.number) && bwContact.number.isNotEmpty() ||
                    callHistoryUiItem.numbers.contains(bwContact.mobileNumber) && bwContact.mobileNumber.isNotEmpty() ||
                    callHistoryUiItem.numbers.contains(bwContact.extension) && bwContact.extension.isNotEmpty()
                ) {
                    setBroadWorksContact(bwContact)
                    broadworksContactSet = true
                }
            }
            // Clears any entry left from a previous item, so the name and numbers of an older
            // party are not reused.
            if (!broadworksContactSet) {
                setBroadWorksContact(null)
            }
        }


        // Set before the call log query so that call and video work even while logs are still
        // loading.
        callHistoryLoadedForCallHistoryUiItem.value = callHistoryUiItem

        if (foundContact == null) {
            Log.d("initiateViewForCallHistoryUiItem: Could not find contact")
            // Without a contact there is nothing to message, so the IM state is reset to null
            // rather than left from the previous item.
            _canItSendMessageStateAndSendingBundle.value = null
        }

        // Collects every string the log query should match: the contact's numbers, the item's raw
        // numbers, and those numbers after SipAddressUtils.removeDomain. Blanks and duplicates are
        // dropped before the query.
        val checkedNumbers = mutableListOf<String>()


        /// Create list of numbers that were contacted
        if (foundContact != null) {
            // Dont't forget CanItSendIm things
            canItSendIM(foundContact, briaApplication)


            checkedNumbers.addAll(
                foundContact.numbers.map { it.number }
            )
        }
            checkedNumbers.addAll(callHistoryUiItem.numbers)

            checkedNumbers.addAll(
                callHistoryUiItem.numbers.map {
                    SipAddressUtils.removeDomain(it)
                }
            )

        // Find call logs for all numbers and also include collaborate
        callLogs = callLogRepo.getAllCallLogsForSingleUserAsFlowImpl(
            checkedNumbers.filter { it.isNotBlank() }.distinct(),
            parseCollabLink(collabLink)
        ).mapStatesRes()



    }

    /**
     * Filters the buddy list on each emission for the tracked buddy's key and, if present, writes
     * its presence note to the subtitle; when no buddy matches, the subtitle keeps its last value.
     */
    private fun trackBuddyPresenceChanges(buddy : Buddy?) {
        presenceJob?.cancel()
        presenceJob = viewModelScope.launch {
            val context = BriaGraph.application
            BriaGraph.xmppBuddies.buddiesFlowable.asFlow().collect { buddyList ->
                buddyList.find { bud -> bud.buddyKey == buddy?.buddyKey }?.let {
                    this@SingleUserCallHistoryViewModel.setToolbarSubTitle(it.presence.getPresenceNote(context))

                }
            }
        }
    }


    private fun parseCollabLink(accountUri : String) : String {
        if ((accountUri.contains("https://") ||
                    accountUri.contains("wss://") ||
                    accountUri.contains("vccs://"))
        ) {
            if (accountUri.contains("https://")) {
                return accountUri.replace("https://", "")
            } else if (accountUri.contains("wss://")) {
                return accountUri.replace("wss://", "")
            } else if (accountUri.contains("vccs://")) {
                return accountUri.replace("vccs://", "")
            }
        }
        return accountUri
    }

    private val canUseVideoWithAccount: (account: Account) -> Boolean
        get() = BriaGraph::canUseVideoWithAccount

    /**
     * Returns true at the first account that is both active and video-capable; a null or empty
     * list gives false.
     */
    fun canAnyAccountUseVideoCall(accounts: List<Account>?): Boolean {
        accounts?.forEach { acc ->
            if (canUseVideoWithAccount(acc) && acc.isActive) {
                return true
            }
        }
        return false
    }

    /**
     * Same scan as the video check, but requires isReadyToPlaceCall instead of video capability.
     */
    fun canAnyAccountCall(accounts: List<Account>?): Boolean {
        accounts?.forEach { acc ->
            if (acc.isActive && acc.isReadyToPlaceCall) {
                return true
            }
        }
        return false
    }

    private fun canItUseVideoCall(acc: Account?) : Boolean {
        if (acc == null) {
            return false
        }
        return canUseVideoWithAccount(acc) && acc.isActive
    }

    private val _findContactResultStateFlow = MutableStateFlow<FindContactResult?>(null)


    private fun setContactResultStateFlow(findContactResult: FindContactResult?) {
        _findContactResultStateFlow.value = findContactResult
    }

    /**
     * Exposes the graph's accounts state directly; nothing here caches it.
     */
    val primaryAccountStateFlow: Flow<AccountsFlowable.Data>
        get() = BriaGraph.accountsFlowable.stateFlow

    private val briaApplication: BriaApplication
        get() {
            return BriaGraph.application
        }

    private val phoneController: PhoneController
        get() {
            return BriaGraph.phoneCtrl
        }


    fun call(showDialogWhenMultipleNumbersPresent: (Bundle) -> Unit) {

        // More than one distinct number opens a number picker; otherwise the call goes straight to
        // the first number. The elvis binds tighter than the comparison, so a missing item counts
        // as 0 and takes the direct path.
        if (callHistoryLoadedForCallHistoryUiItem.value?.numbers?.distinct()?.size ?: 0 > 1) { // show dialog to choose number
            // all on an empty list is true, so this also returns silently when there are no
            // accounts at all.
            if (BriaGraph.accounts.accounts.all { it == null }) {
                return
            }

            val allowedNumbers = arrayListOf<PhoneNumber>()
            allowedNumbers.addAll(callHistoryLoadedForCallHistoryUiItem.value?.contact?.numbers ?: arrayListOf())
            val contactXMPP = _findContactResultStateFlow.value
            // An XMPP contact with a preferred vCard number is called at once, skipping the
            // picker.
            if (contactXMPP is FindContactResult.Xmpp) {
                getPreferredNumberToCallXmppBuddy(contactXMPP.buddy)?.let { preferredNumber ->
                    startCallForNumber(
                        number = preferredNumber,
                        name = callHistoryLoadedForCallHistoryUiItem.value?.name ?: "",
                        userHardWired = isNumberSubTypedWithSoftphoneCodeAndFromTeam(
                            contactXMPP,
                            preferredNumber
                        )
                    )
                    return
                }
            }
            // The directory entry's first and last name replace the contact's display name only
            // when the module is fully enabled and an entry was matched in initiate.
            val contactName = if (BriaGraph.broadWorksModule?.isBroadworksFullEnabled == true && _broadworksContact.value != null) {
                _broadworksContact.value?.firstName + " " + _broadworksContact.value?.lastName
            } else {
                callHistoryLoadedForCallHistoryUiItem.value?.contact?.displayName
            }
            if (BriaGraph.broadWorksModule?.isBroadworksFullEnabled == true && _broadworksContact.value != null)
                _broadworksContact.value?.let { allowedNumbers.addAll(getBroadWorksPhoneNumbersToCall(it)) }
            val arguments = createBundleShowBottomSheetCallDialog(
                contactName ?: "",
                allowedNumbers,
                BriaGraph.accounts.primaryAccount!!,
                quickAccessAction = ContactDisplayPresenter.QuickAccessAction.Audio
            )
            showDialogWhenMultipleNumbersPresent.invoke(arguments)
            return
        }

        // The hardwired account is chosen only when the contact is XMPP and its first number
        // passes the team and subtype check.
        val contactXMPP = _findContactResultStateFlow.value
        startCallForNumber(
            number = callHistoryLoadedForCallHistoryUiItem.value?.numbers?.first() ?: "",
            name = callHistoryLoadedForCallHistoryUiItem.value?.name ?: "",
            contactXMPP is FindContactResult.Xmpp && isNumberSubTypedWithSoftphoneCodeAndFromTeam(
                contactXMPP,
                callHistoryLoadedForCallHistoryUiItem.value?.numbers?.firstOrNull() ?: ""
            )
        )
    }


    // Terrible, broadworks specific hack
    private fun getBroadWorksPhoneNumbersToCall(broadworksContact: BroadworksContact): ArrayList<PhoneNumber> {
        // Extension and main number get subtype -999 and the mobile gets 2, in that order.
        // isNumberSubTypedWithSoftphoneCodeAndFromTeam tests for the same -999 value.
        val broadworkPhoneNumbers = arrayListOf<PhoneNumber>()

        if (broadworksContact.extension.isNotEmpty()) {
            broadworkPhoneNumbers.add(
                PhoneNumber(
                    PhoneNumber.MainType.PHONE_NUMBER,
                    -999,
                    broadworksContact.extension
                )
            )
        }
        if (broadworksContact.number.isNotEmpty()) {
            broadworkPhoneNumbers.add(
                PhoneNumber(
                    PhoneNumber.MainType.PHONE_NUMBER,
                    -999,
                    broadworksContact.number
                )
            )
        }
        if (broadworksContact.mobileNumber.isNotEmpty()) {
            broadworkPhoneNumbers.add(
                PhoneNumber(
                    PhoneNumber.MainType.PHONE_NUMBER,
                    2,
                    broadworksContact.mobileNumber
                )
            )
        }
        return broadworkPhoneNumbers

    }


    // Terrible, xmpp specific hacky functions, to get corect behavior of Call button
    private fun getPreferredNumberToCallXmppBuddy(buddy: XmppBuddy): String? {
        return buddy.vCard.phoneList.find { it.isPreferred }?.number
    }

    private fun isNumberSubTypedWithSoftphoneCodeAndFromTeam(
        contactXMPP: FindContactResult.Xmpp,
        selectedNumber: String
    ): Boolean {
        // True only for a team buddy whose contact list holds the selected number with subtype
        // -999; non-team buddies always get false.
        if (BriaGraph.teams.isBuddyFromTeam(contactXMPP.buddy)) {
            val xmppNumber = contactXMPP.numbers.firstOrNull { it.number == selectedNumber }
            return xmppNumber != null
                    && xmppNumber.subType == -999
        }
        return false
    }

    private fun createBundleShowBottomSheetCallDialog(
        displayName: String,
        phoneNumbers: ArrayList<PhoneNumber>,
        account: Account,
        mode: PhoneNumberActionsPresenter.Mode = PhoneNumberActionsPresenter.Mode.QuickAccess,
        quickAccessAction: ContactDisplayPresenter.QuickAccessAction? = null
    ): Bundle {
        // These keys are the arguments the number-picker consumer reads; SOURCE_PATH is always
        // "contacts" and QUICK_ACCESS_ACTION is added only when given.
        val bundle = Bundle()
        bundle.putInt("KEY_SELECTED_ACCOUNT", account.id)
        bundle.putString("KEY_CONTACT_NAME", displayName)
        bundle.putString("SOURCE_PATH", "contacts")
        bundle.putSerializable("MODE", mode)
        if (quickAccessAction != null) {
            bundle.putSerializable("QUICK_ACCESS_ACTION", quickAccessAction)
        }
        bundle.putParcelableArrayList("KEY_PHONE_NUMBER", phoneNumbers)
        return bundle
    }

    private fun startCallForNumber(number: String, name: String, userHardWired: Boolean) {
        // The account check comes first, so a blank number with no usable account reports missing
        // accounts rather than a bad number.
        val account = findAccountToUse(userHardWired, number)
        if (account == null) {
            sendToastMessage(briaApplication.getString(R.string.tThereAreNoActiveAccountsShort))
            return
        }
        if (number.isBlank()) {
            sendToastMessage(briaApplication.getString(R.string.tNumberIncorrect))
            return
        }
        phoneController.call(
            number,
            account,
            name,
            "contacts"
        )
    }

    private fun startVideoCallForNumber(number: String, name: String, userHardWired: Boolean) {
        var account = findAccountToUse(userHardWired, number)
        if (account == null) {
            sendToastMessage(briaApplication.getString(R.string.tThereAreNoActiveAccountsShort))
            return
        }
        if (number.isBlank()) {
            sendToastMessage(briaApplication.getString(R.string.tNumberIncorrect))
            return
        }
        // When the chosen account cannot do video, the first active video-capable account in the
        // list is used instead; the second check reports unavailability if none exists.
        if (!canItUseVideoCall(account)) {
            BriaGraph.accounts.accounts.find { canUseVideoWithAccount(it) && it.isActive }?.let { acc ->
                if (account != acc) {
                    account = acc

                }
            }
        }

        if (!canItUseVideoCall(account)) {
            sendToastMessage(briaApplication.getString(R.string.tVideoNotAvailable))
            return
        }

        phoneController.callVideo(
            number,
            account,
            name,
            "contacts"
        )
    }

    /**
     * Hardwired calls use the account whose Hardwired setting is true. Otherwise the account
     * matching the number's domain is used only when it is active and video-capable; in every
     * other case the choice falls to PhoneNumberActionsUtils.getBestAccount, for audio calls too.
     */
    private fun findAccountToUse(userHardWired: Boolean, number: String): Account? {
        return if (userHardWired) {
            BriaGraph.accounts.getAccount { eAccountSettingAccountAccountFilterSettingAccountFilter ->
                eAccountSettingAccountAccountFilterSettingAccountFilter.getBool(
                    EAccountSetting.Hardwired
                )
            }
        } else {
            val hostFromNumber = SipAddressUtils.getDomain(number)
            val suggestedAccount =
                BriaGraph.accounts.getAccount(AccountsFilter.DOMAIN(hostFromNumber))
            return if (suggestedAccount != null && canItUseVideoCall(suggestedAccount) == true) {
                suggestedAccount
            } else {
                PhoneNumberActionsUtils.getBestAccount(number)
            }
        }
    }

    /**
     * Mirrors call, but passes the Video action to the picker. The picker name comes only from the
     * contact's display name, and directory numbers are not added.
     */
    fun video(showDialogWhenMultipleNumbersPresent: (Bundle) -> Unit) {
        if (callHistoryLoadedForCallHistoryUiItem.value?.numbers?.distinct()?.size ?: 0 > 1) { // show dialog to choose number
            if (BriaGraph.accounts.accounts.all { it == null }) {
                return
            }

            val allowedNumbers = arrayListOf<PhoneNumber>()
            allowedNumbers.addAll(callHistoryLoadedForCallHistoryUiItem.value?.contact?.numbers ?: arrayListOf())
            val contactXMPP = _findContactResultStateFlow.value
            contactXMPP?.let {
                if (contactXMPP is FindContactResult.Xmpp) {
                    getPreferredNumberToCallXmppBuddy(contactXMPP.buddy)?.let { preferredNumber ->
                        startVideoCallForNumber(

                            number = preferredNumber,
                            name = callHistoryLoadedForCallHistoryUiItem.value?.name ?: "",
                            userHardWired = isNumberSubTypedWithSoftphoneCodeAndFromTeam(
                                contactXMPP,
                                preferredNumber
                            )
                        )
                        return
                    }
                }
            }


            val contactName =
                callHistoryLoadedForCallHistoryUiItem.value?.contact?.displayName ?: ""

            val arguments = createBundleShowBottomSheetCallDialog(
                contactName,
                allowedNumbers,
                BriaGraph.accounts.primaryAccount!!,
                quickAccessAction = ContactDisplayPresenter.QuickAccessAction.Video
            )
            showDialogWhenMultipleNumbersPresent.invoke(arguments)
            return
        }

        val contactXMPP = _findContactResultStateFlow.value

        startVideoCallForNumber(
            number = callHistoryLoadedForCallHistoryUiItem.value?.numbers?.first() ?: "",
            name = callHistoryLoadedForCallHistoryUiItem.value?.name ?: "",
            contactXMPP is FindContactResult.Xmpp && isNumberSubTypedWithSoftphoneCodeAndFromTeam(
                contactXMPP,
                callHistoryLoadedForCallHistoryUiItem.value?.numbers?.firstOrNull() ?: ""
            )
        )


    }

    /**
     * No replay, so a message emitted while nothing collects is dropped.
     */
    private val _toastMessage = MutableSharedFlow<String>()
    val toastMessage: SharedFlow<String> = _toastMessage.asSharedFlow()

    private fun sendToastMessage(message: String) {
        // Launched because emit suspends and the callers are not suspending functions.
        viewModelScope.launch {
            _toastMessage.emit(message)
        }
    }


    /**
     * Recomputes IM availability on demand, for example with a new context; it does nothing until
     * a contact has been found and an item initiated.
     */
    fun reloadCanItSendMessage(context: Context) {
        val findContactResult = _findContactResultStateFlow.value

        if ( findContactResult != null &&
            callHistoryLoadedForCallHistoryUiItem.value != null ) {
            canItSendIM(
                findContactResult,
                context
            )
        }
    }

    private fun canItSendIM(
        findContactResult: FindContactResult,
        context: Context
    ) {
        // getGetCanItSendImMessages yields either a Success carrying the navigation bundle or a
        // Failure with a message string.
        _canItSendMessageStateAndSendingBundle.value =
            getGetCanItSendImMessages(findContactResult, context)
    }


    private val _canItSendMessageStateAndSendingBundle =
        MutableStateFlow<Result<Bundle, String>?>(null)
    val canItSendMessageStateAndSendingBundle: StateFlow<Result<Bundle, String>?> =
        _canItSendMessageStateAndSendingBundle.asStateFlow()


    /**
     * Returns the Success bundle itself, so the extras added here change the object held in the
     * state flow. When the select-number key is present, picker extras with the SMS action are
     * added so the same bundle can drive a number picker.
     */
    fun getBungleToNavigateToConversation(): Bundle {
        val result = _canItSendMessageStateAndSendingBundle.value
        return if (result is Result.Success) {
            val bundle: Bundle = result.value
            if (bundle.containsKey("SHOW_DIALOG_SELECT_NUMBER_TO_SEND_SMS_TO")) {
                bundle.putString("KEY_CONTACT_NAME", "")
                bundle.putString("SOURCE_PATH", "contacts")
                bundle.putSerializable("MODE", PhoneNumberActionsPresenter.Mode.QuickAccess)
                bundle.putSerializable(
                    "QUICK_ACCESS_ACTION",
                    ContactDisplayPresenter.QuickAccessAction.SMS
                )
                bundle
            } else {
                bundle
            }
        } else {
            // A Failure yields an empty Bundle after logging its message.
            val error = (result as Result.Failure).value
            Log.e("getBungleToNavigateToConversation: could not get bundle, $error")
            Bundle()
        }

    }

    private val callLogRepo : CallLogRepository
    get() {
        return BriaGraph.callLogRepo
    }


}
