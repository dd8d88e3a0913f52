/*
 * Models one grouped call-history row for a single remote SIP address. It keeps the fixed identity
 * (bare number, remote and account domains, owning account), a growing list of merged sub items,
 * and a contact-match state that changes over time. matchWithContact drives that state through Rx
 * callbacks, and markContactInfoAsDeprecated marks it stale. The menu checks (isMenu*) combine
 * that state with settings, accounts and controllers to decide which actions are offered. The
 * bundle builders and call/transfer/block handlers then carry out those actions, mostly through
 * getCallAccount and getNumberWithDomain. The copy constructor and clone produce snapshots that
 * equalsByFullDataSet and equalsByImmutableDataSet compare.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import android.content.Context
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.filters.AndFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.getRemoteDomain
import com.lanvino.common.controller.calllog.logicalAccountId
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.phone.CallBlockingHelper
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.GenericSubItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.MergedSubGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.SubGroupItem
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * The primary constructor is private, so instances come only from a CallLogEntity or as a copy of
 * another item with a new contact state. remoteName is a plain parameter because it backs the
 * mutable property below.
 */
class SipGroupItem private constructor(
    val id: String,
    val number: String,
    remoteName: String = "",
    val date: Long,
    val accountName: String = "",

    val accountId: String, // identifier
    val accountDomain: String,
    val remoteDomain: String
) : GroupItem {
    /** Actions The user can perform on Call History item. */
    enum class CallAction {
        /**
         * Each value selects one PhoneController method in call(): call, prefixCall, callVideo or
         * callVoiceMail. VoiceMail ignores this item's number.
         */
        AudioCall, PrefixCall, VideoCall, VoiceMail
    }

    /**
     * The UI flags isExpanded and isSelected are copied by the copy constructor and checked only
     * by equalsByFullDataSet, not by the immutable comparison.
     */
    override var isExpanded = false
    override var isSelected = false
    /**
     * Sub items are kept in insertion order. entityId reads the last one and isVoiceMail reads the
     * first, so both need at least one item added.
     */
    private val items = mutableListOf<MergedSubGroupItem>()
    override val type = GroupItem.GroupType.DEFAULT
    /**
     * Unlike the other UI flags, this one is compared in both equality methods.
     */
    override var isCallButtonVisible = true

    /**
     * Starts as NotMatched. matchWithContact moves it to Matching on subscribe, then to Matched on
     * a hit or DoesNotExist on an empty result. On dispose or error it falls back to NotMatched
     * only if it is still Matching. markContactInfoAsDeprecated turns Matched into ReMatching.
     */
    private var internalContact: GroupContact = GroupContact.NotMatched()

    /**
     * Changed only by addContentItem, and only while no contact is matched.
     */
    var remoteName: String = remoteName
        private set

    /**
     * Formatted once from date when the item is built and stored. It is not recomputed later, yet
     * it takes part in equalsByImmutableDataSet.
     */
    val relativeElapsedDate: String = GroupItem.formatDate(date)

    /**
     * Set by addRecordItem and never cleared.
     */
    var hasRecordItem: Boolean = false
        private set

    /**
     * Builds a row from a stored entity. The number keeps no domain; the domain is kept separately
     * in remoteDomain, taken from getRemoteDomain. The display account name is the best-matching
     * account's AccountName setting, falling back to the entity's account username.
     */
    constructor(entity: CallLogEntity, accounts: IAccounts) : this(
        id = GroupItem.createUniqueId(entity),
        number = SipAddressUtils.removeDomain(entity.number),
        remoteName = entity.remoteName,
        date = entity.date,
        accountName = accounts.getAccountBestMatch(entity.logicalAccountId)?.getStr(EAccountSetting.AccountName)
            ?: entity.accountUsername,
        accountId = entity.logicalAccountId,
        accountDomain = entity.accountDomain,
        remoteDomain = entity.getRemoteDomain(accounts)
    )

    /**
     * Copies every field and flag but swaps in the given contact state. The sub item list is a new
     * list holding the same sub item objects, so adding to one copy does not affect the other, but
     * the sub items themselves are shared.
     */
    constructor(item: SipGroupItem, contact: GroupContact) : this(
        item.id,
        item.number,
        item.remoteName,
        item.date,
        item.accountName,
        item.accountId,
        item.accountDomain,
        item.remoteDomain,
    ) {
        // Assigned after primary construction so the given state replaces the NotMatched default.
        internalContact = contact

        items.addAll(item.items)
        isExpanded = item.isExpanded
        isSelected = item.isSelected
        hasRecordItem = item.hasRecordItem
        isCallButtonVisible = item.isCallButtonVisible
    }

    override fun createdAt(): Long {
        return date
    }

    override val uniqueIdentifier: String get() {
        return id
    }

    override val subItems: List<SubGroupItem> get() {
        return items
    }

    /**
     * Always 0 for this row type.
     */
    override val itemType: Int get() {
        return 0
    }

    override val contact: GroupContact get() {
        return internalContact
    }

    /**
     * An XMPP match yields its buddy and a local contact match yields its SIP buddy, which may
     * itself be null. Any other or missing match yields null.
     */
    override val buddy: Buddy? get() {
        val item = internalContact.matched()
        return if (item is FindContactResult.Xmpp) {
            item.buddy
        } else if (item is FindContactResult.LocalContact) {
            item.sipBuddy
        } else null
    }

    /**
     * Parses the last sub item's identifier as a Long. An empty list throws
     * NoSuchElementException, and a non-numeric identifier throws NumberFormatException.
     */
    override val entityId: Long
        get() = items.last().uniqueIdentifier.toLong()

    /**
     * Full equality adds the contact state and the expanded and selected flags on top of the
     * immutable comparison, so it detects contact-match changes that the immutable check ignores.
     */
    override fun equalsByFullDataSet(other: CallLogItemBase): Boolean {
        return (other is SipGroupItem && equalsByImmutableDataSet(other)
                && internalContact == other.contact
                && isExpanded == (other).isExpanded
                && isSelected == other.isSelected
                && isCallButtonVisible == other.isCallButtonVisible)
    }

    /**
     * Covers identity, text fields and sub items, and compares the sub items through
     * SubGroupItem.isEqual. It leaves out contact state and the expanded and selected flags.
     */
    override fun equalsByImmutableDataSet(other: CallLogItemBase): Boolean {
        return (other is SipGroupItem && id == other.id
                && date == other.date
                && type == other.type
                && number == other.number
                && accountId == other.accountId
                && remoteName == other.remoteName
                && accountName == other.accountName
                && remoteDomain == other.remoteDomain
                && hasRecordItem == other.hasRecordItem
                && accountDomain == other.accountDomain
                && SubGroupItem.isEqual(items, other.items)
                && relativeElapsedDate == other.relativeElapsedDate
                && isCallButtonVisible == other.isCallButtonVisible)
    }

    /**
     * The contact state is cloned, but the sub item objects stay shared through the copy
     * constructor.
     */
    override fun clone(): SipGroupItem {
        return SipGroupItem(this, internalContact.clone())
    }

    /**
     * Returns a cold Maybe. No lookup and no state change happen until it is subscribed, and each
     * subscription repeats the lookup and resets the state to Matching.
     */
    override fun matchWithContact(
        buddies: Buddies,
        accounts: IAccounts,
    ): Maybe<FindContactResult> {
        val origin: String
        // When the remote domain is an IP address, the item's best-matching account is looked up,
        // falling back to the account whose user@domain equals accountName@accountDomain. If one
        // is found, its configured Domain setting
        // replaces the IP in the lookup key; otherwise number@remoteDomain is used.
        val isValidIP: Boolean = Validator.isValidIpAddress(remoteDomain)
        if (isValidIP) {
            val account = accounts.getAccountBestMatch(accountId)
                ?: accounts.getAccount { acc -> acc.getUserAtDomain() == "$accountName@$accountDomain" }
            origin = if (account != null) {
                number + '@' + account.getSettingValue(EAccountSetting.Domain)
            } else {
                getNumberWithDomain()
            }
        } else {
            origin = getNumberWithDomain()
        }

        // fromCallable turns a null lookup result into an empty completion, which ends in
        // DoesNotExist, and a thrown exception into onError. subscribeOn and observeOn keep both
        // the lookup and the state callbacks on io threads.
        val maybe = Maybe.fromCallable<FindContactResult> { BriaGraph.findContactByNumber(origin) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        return maybe
            .doOnSubscribe {
                // The state becomes Matching before the lookup starts, so the menu checks can see
                // that a lookup is in progress.
                internalContact = GroupContact.Matching()
            }
            .doOnSuccess { local -> internalContact = GroupContact.Matched(local) }
            .doOnComplete {
                internalContact = GroupContact.DoesNotExist()
            }
            .doOnDispose {
                // Only a dispose that interrupts an unfinished lookup resets the state; a result
                // already stored by doOnSuccess or doOnComplete is kept.
                if (internalContact.isMatching()) {
                    Log.d("matchWithContact- doOnDispose- was in matching state")
                    internalContact = GroupContact.NotMatched()
                }
            }
            .doOnError {
                if (internalContact.isMatching()) {
                    Log.d("matchWithContact- doOnError - was in matching state")
                    internalContact = GroupContact.NotMatched()
                }
            }

    }

    /**
     * A Matched result is wrapped in ReMatching rather than dropped, and an existing ReMatching is
     * kept as is. DoesNotExist, Matching and NotMatched all go back to NotMatched so they can be
     * matched again.
     */
    override fun markContactInfoAsDeprecated() {
        internalContact =
            when (val contact = internalContact) {
                is GroupContact.ReMatching -> contact
                is GroupContact.Matched -> GroupContact.ReMatching(contact)
                is GroupContact.DoesNotExist, is GroupContact.Matching, is GroupContact.NotMatched ->
                GroupContact.NotMatched()
            }
    }

    /**
     * While no contact is matched, each added sub item with a non-empty, different remote name
     * overwrites remoteName. For example, with no match, adding items named "", "A" and then "B"
     * leaves remoteName as "B".
     */
    fun addContentItem(item: GenericSubItem) {
        if (internalContact.matched() == null && item.remoteName.isNotEmpty() &&
            item.remoteName != remoteName
        ) {
            remoteName = item.remoteName
        }

        items += item
    }

    /**
     * Sets the record flag that equalsByImmutableDataSet compares, then stores the item like any
     * other.
     */
    fun addRecordItem(item: RecordSubItem) {
        hasRecordItem = true
        items += item
    }

    fun getItems(): List<MergedSubGroupItem> {
        return items
    }

    /**
     * Deletes every sub item of the group. Each entity passed to the repository carries only the
     * id (the parsed identifier), the call type and the external id, with null turned into an
     * empty string.
     */
    fun delete(
        repo: CallLogRepository,
        context: Context,
        settings: Settings,
        withRecordings: Boolean,
    ): Completable {
        val mappedNumbers = items.map {
            CallLogEntity(
                id = it.uniqueIdentifier.toLong(),
                callType = it.callType,
                externalId = it.externalId.orEmpty()
            )
        }

        return if (withRecordings) {
            // Recordings are deleted first, then the call log entries
            val jobs = items.map { it.onDeleteRequested(context, settings) }
            Completable.merge(jobs)
                .andThen(repo.delete(mappedNumbers).ignoreElement())
        } else {
            // The returned Completable completes when the delete finishes. Delete errors are
            // logged and passed on to the caller.
            repo.delete(mappedNumbers).ignoreElement()
                .doOnError { Log.d("delete - onError: ${it.message}") }
        }
    }

    /**
     * Picks the name in this order: the matched contact's non-null display name, then remoteName,
     * then the address. For example, with no match, an empty remoteName and ShowUriDomain on, it
     * returns getAddress(number, removePort(remoteDomain), false); with ShowUriDomain off it
     * returns the bare number.
     */
    fun getName(settings: Settings): String {
        val contact = internalContact.matched()
        contact?.displayName?.let { return it }

        if (remoteName.isEmpty()) {
            if (settings.getBool(ESetting.ShowUriDomain)) {
                return SipAddressUtils.getAddress(
                    number, SipAddressUtils.removePort(
                        remoteDomain
                    ), false
                )
            } else {
                return number
            }
        }

        return remoteName
    }

    /**
     * Checks the full number@domain form, not the bare number.
     */
    fun isAnonymous(): Boolean {
        return Validator.isAnonymousAddress(getNumberWithDomain())
    }

    /**
     * Looks only at the first sub item's call type.
     */
    fun isVoiceMail(): Boolean {
        return items.first().callType == CallType.VOICE_MAIL
    }

    /**
     * A numeric number is used as is; anything else gets the domain appended through
     * getNumberWithDomain.
     */
    fun getNumberForContacts(): String {
        return if (Validator.isNumeric(number)) {
            number
        } else {
            getNumberWithDomain()
        }
    }

    /**
     * Decides which account places a call. With DefaultAccountForHistory on, only a registered
     * primary account is accepted. Otherwise the best match for accountId is used if it is
     * registered. If it is missing, the primary account is tried instead. If it is found but not
     * registered, the method fails with the same message and does not fall back to the primary
     * account.
     */
    fun getCallAccount(context: Context, accounts: IAccounts, settings: Settings): Result<Account, String> {
        // Kept as a lambda so the primary account is read only on the branches that need it.
        val primaryAccGetter: () -> Result<Account, String> = {
            val primaryAccount = accounts.primaryAccount
            if (primaryAccount != null && primaryAccount.state == ERegistrationState.Registered) {
                Result.Success(primaryAccount)
            } else {
                Result.Failure(context.getString(R.string.tPrimaryAccountDisabled))
            }
        }

        if (settings.getBool(ESetting.DefaultAccountForHistory)) {
            return primaryAccGetter.invoke()
        } else {
            val selectedAccount = accounts.getAccountBestMatch(accountId)
            if (selectedAccount == null) {
                return primaryAccGetter.invoke()
            } else if (selectedAccount.state != ERegistrationState.Registered) {
                val primaryAccount = context.getString(R.string.tPrimaryAccountDisabled)
                return Result.Failure(primaryAccount)
            }

            return Result.Success(selectedAccount)
        }
    }

    /**
     * Places a call of the given kind to the number of this item.
     *
     * @return non-null error message to toast if call is unsuccessful and null otherwise
     */
    fun call(callAction: CallAction, ctrl: PhoneController, accounts: IAccounts, settings: Settings, context: Context): String? {
        if (!Validator.isValidUserName(getNumberForContacts()) &&
            !Validator.isValidPhoneNumber(getNumberForContacts())
        ) {
            return context.getString(R.string.tDialNumberIncorrect1)
        }

        var account: Account? = null

        // A video call takes the primary account directly, without the registration check in
        // getCallAccount. It fails only when there is no primary account at all.
        if (callAction == CallAction.VideoCall) {
            account = accounts.primaryAccount
            if (account == null)
                return context.getString(R.string.tPrimaryAccountDisabled)
        }

        if (account == null) {
            when (val callAccount = getCallAccount(context, accounts, settings)) {
                is Result.Success -> {
                    account = callAccount.value
                }
                is Result.Failure -> {
                    return callAccount.value
                }
            }
        }

        // Each branch passes the display name from getName and the source tag "history". Voicemail
        // counts as successful when callVoiceMail returns a non-null value.
        val successCall = when (callAction) {
            CallAction.AudioCall -> ctrl.call(number, account, getName(settings), "history")
            CallAction.PrefixCall -> ctrl.prefixCall(number, account, getName(settings), "history")
            CallAction.VideoCall -> ctrl.callVideo(number, account, getName(settings), "history")
            CallAction.VoiceMail -> ctrl.callVoiceMail(account) != null
        }
        // A failed call is reported with the controller's last error description. If there is no
        // last error, the method returns null, as it does on success.
        if (!successCall) {
            val lastError = ctrl.getLastError()
            if (lastError != null) {
                return lastError.getDescription()
            }
        }
        return null
    }

    /**
     * Is called when the call button of the item is clicked. Calls directly when single touch to
     * call applies, otherwise provides the action picker bundle for the call account.
     *
     * @return failure with an error message, or success with the action picker bundle (null when
     * the call was placed directly)
     */
    fun onItemCallButtonClicked(
        context: Context,
        settings: Settings,
        phoneCtrl: PhoneController,
        accounts: IAccounts,
        canUseVideoWithAccount: (account: Account) -> Boolean,
        collabCtrl: CollaborationController,
    ): Result<Bundle?, String> {
        // The condition is negated as a whole, so any one enabled alternative action sends the
        // flow to the picker branch.
        if (!(settings.getBool(ESetting.SingleTouchtoCall) &&
            !phoneCtrl.isCallbackEnabled &&
            !isMenuVideoCallEnabled(accounts, canUseVideoWithAccount) &&
            !isMenuPrefixCallEnabled(phoneCtrl) &&
            !isMenuTransferCallEnabled(collabCtrl, phoneCtrl, settings))
        ) {
            return when (val data = getCallAccount(context, accounts, settings)) {
                is Result.Success -> {
                    Result.Success(getActionPickerBundle(data.value, settings))
                }
                is Result.Failure -> {
                    Result.Failure(data.value)
                }
            }
        } else {
            val action = if (isVoiceMail()) CallAction.VoiceMail else CallAction.AudioCall
            val callResult = call(action, phoneCtrl, accounts, settings, context)
            return if (callResult != null) {
                Result.Failure(callResult)
            } else {
                Result.Success(null)
            }
        }
    }

    /**
     * The number type may be empty. trim() then removes the leading space, so an empty type with
     * number "1001" gives "1001".
     */
    fun getNumberInfo(context: Context): String {
        val numberInfo = "${getNumberType(context)} $number"
        return numberInfo.trim()
    }

    /**
     * A count prefix is added only for more than four sub items. For example, with 5 items, type T
     * and date D the result is "(5) T, D"; with 3 items and no type it is just D.
     */
    fun getNumberTypeAndDate(context: Context): String {
        val numberType = getNumberType(context)
        val typeAndDate = if (numberType.isNotEmpty())
            "$numberType, $relativeElapsedDate" else relativeElapsedDate
        return if (items.size > 4) "(${items.size}) $typeAndDate" else typeAndDate
    }

    /**
     * Offered only for an unmatched, non-anonymous, non-voicemail row with native contacts enabled
     * and a non-empty contact number.
     */
    fun isMenuAddContactEnabled(nativeContacts: NativeContacts): Boolean {
        return internalContact.matched() == null && !isAnonymous()
                && !isVoiceMail() && nativeContacts.enabled
                && getNumberForContacts().isNotEmpty()
    }

    /**
     * Needs a local contact with no SIP buddy. isMenuViewSipBuddyEnabled needs the opposite, so at
     * most one of the two is true.
     */
    fun isMenuViewContactEnabled(nativeContacts: NativeContacts): Boolean {

        return nativeContacts.enabled &&
                (internalContact.matched() is FindContactResult.LocalContact &&
                        (internalContact.matched() as FindContactResult.LocalContact).sipBuddy == null)
    }

    fun isMenuViewXmppBuddyEnabled(): Boolean {
        return internalContact.matched() is FindContactResult.Xmpp
    }

    fun isMenuViewSipBuddyEnabled(nativeContacts: NativeContacts): Boolean {
        return nativeContacts.enabled &&
                (internalContact.matched() is FindContactResult.LocalContact &&
                        (internalContact.matched() as FindContactResult.LocalContact).sipBuddy != null)
    }

    /**
     * Same gate as adding a new contact, but without the non-empty number check.
     */
    fun isMenuAddToExistingContactEnabled(nativeContacts: NativeContacts): Boolean {
        return nativeContacts.enabled
                && !isAnonymous()
                && !isVoiceMail()
                && internalContact.matched() == null
    }

    /**
     * Requires the IMPS license feature and an existing best-match account. The call's account
     * must also have SMS on (global Sms setting plus its IsSMS), or at least one SmsApi account
     * must have IsSMS. Whether that SmsApi account is enabled is not checked here, unlike in
     * getSendSmsBundle.
     */
    fun isMenuSendSmsEnabled(
        accounts: IAccounts,
        settings: Settings,
        ctrl: LicenseController,
    ): Boolean {
        if (isAnonymous() || isVoiceMail()) {
            return false
        }
        val callAccount = accounts.getAccountBestMatch(accountId)
        if (callAccount == null) {
            return false
        }

        val hasFeatureEnabled = ctrl.checkFeature(EFeature.IMPS)
        val accountSmsEnabled =
            settings.getBool(ESetting.Sms) &&
                    callAccount.getBool(EAccountSetting.IsSMS)
        val smsAccounts = accounts.getAccounts { it.type == EAccountType.SmsApi &&
                it.getBool(EAccountSetting.IsSMS)
        }
        val isSmsAccountEnabled = smsAccounts.any()

        return hasFeatureEnabled && (accountSmsEnabled || isSmsAccountEnabled)
    }

    /**
     * Needs a local contact with a SIP buddy key and an account from getSipImAccount. For a
     * voicemail row, the bare number must also differ from that account's VMNumber without its
     * domain.
     */
    fun isMenuSendSIPImEnabled(
        accounts: IAccounts,
        settings: Settings,
        ctrl: LicenseController,
    ): Boolean {
        if (isAnonymous())
            return false

        val buddyKey = (internalContact.matched() as? FindContactResult.LocalContact)?.sipBuddy?.buddyKey
        if (buddyKey == null)
            return false

        val sipImAccount = getSipImAccount(accounts) ?: return false

        return ctrl.checkFeature(EFeature.IMPS) &&
                settings.getBool(ESetting.ImPresence) &&
                sipImAccount.getBool(EAccountSetting.IsIMPresence) &&
                if (isVoiceMail()) number != SipAddressUtils.removeDomain(
                    sipImAccount.getStr(EAccountSetting.VMNumber)!!) else true
    }

    /**
     * Uses the first XMPP-type account found. The voicemail check compares against that account's
     * VMNumber in the same way as SIP IM.
     */
    fun isMenuSendXMPPImEnabled(
        accounts: IAccounts,
        ctrl: LicenseController,
    ): Boolean {
        if (isAnonymous())
            return false

        if (internalContact.matched() !is FindContactResult.Xmpp)
            return false

        val acc = accounts.getAccount { it.type == EAccountType.Xmpp } ?: return false

        return ctrl.checkFeature(EFeature.IMPS) &&
                if (isVoiceMail()) number != SipAddressUtils.removeDomain(
                    acc.getStr(EAccountSetting.VMNumber)!!) else true

    }

    /**
     * Falls back to the primary account when no best match exists. The item is hidden when that
     * account has AlwaysOfferVideo set, or when the row is voicemail or anonymous.
     */
    fun isMenuVideoCallEnabled(
        accounts: IAccounts,
        canUseVideoWithAccount: (account: Account) -> Boolean,
    ): Boolean {

        if (isAnonymous())
            return false

        val account = accounts.getAccountBestMatch(accountId)
            ?: accounts.getPrimaryAccount()
            ?: return false

        return canUseVideoWithAccount(account) &&
                !account.getBool(EAccountSetting.AlwaysOfferVideo) &&
                !isVoiceMail()
    }

    /**
     * Each check returns early. Transfer is offered only when the GUI element is not hidden, there
     * is no conference, the row is not anonymous, exactly one call exists, the phone is in a call
     * and DisableCallTransfer is off.
     */
    fun isMenuTransferCallEnabled(
        collab: CollaborationController,
        phoneCtrl: PhoneController,
        settings: Settings,
    ): Boolean {
        val isVisible = BriaGraph.getGuiVisibilityStore()
            .getGuiVisibility(EGuiElement.CallControlTransfer) != EGuiVisibility.Hidden
        if (!isVisible) {
            return false
        }

        if (collab.hasConferenceCall()) {
            return false
        }

        if (isAnonymous()) {
            return false
        }

        if (phoneCtrl.callCount != 1) {
            return false
        }

        // Reference comparison on an enum entry gives the same result as equality.
        if (phoneCtrl.getPhoneState() !== IPhoneCtrlEvents.EPhoneState.eInCall) {
            return false
        }

        return !settings.getBool(ESetting.DisableCallTransfer)
    }

    /**
     * Requires prefix calling to be enabled on the controller, on a row that is neither voicemail
     * nor anonymous.
     */
    fun isMenuPrefixCallEnabled(phoneCtrl: PhoneController): Boolean {
        return phoneCtrl.isPrefixCallingEnabled && !isVoiceMail() && !isAnonymous()
    }

    /**
     * Block/unblock operation menu items visibility.
     */
    fun isMenuBlockOperationAllow(): Boolean {
        return BriaGraph.getCallBlockingHelper().isFullFeatureEnabled &&
                BriaGraph.getCallBlockingHelper().shouldDisplayedFromUI() &&
                !BriaGraph.getCallBlockingHelper()
                    .isNumberAlreadyInProvisionableList(getNumberWithDomain()) &&
                BriaGraph.getCallBlockingHelper()
                    .shouldAddCallBlockingItem(getNumberWithDomain()) && !isAnonymous() && !isVoiceMail()
    }

    fun isMenuUnBlockOperationAllow(): Boolean {
        return BriaGraph.getCallBlockingHelper().isFullFeatureEnabled &&
                BriaGraph.getCallBlockingHelper().shouldDisplayedFromUI() &&
                !BriaGraph.getCallBlockingHelper()
                    .isNumberAlreadyInProvisionableList(getNumberWithDomain()) &&
                !BriaGraph.getCallBlockingHelper()
                    .shouldAddCallBlockingItem(getNumberWithDomain()) && !isAnonymous() && !isVoiceMail()
    }

    fun isMenuCallDefaultDeviceAllow(broadworksModule: BroadworksModule?): Boolean {
        Log.d("isMenuCallDefaultDeviceAllow: starts, broadworks module exist>: ${broadworksModule != null}")

        return false
    }

    /**
     * Carries the selected account id, the source path and a single phone number. A matched
     * contact's number that compares equal to number@domain is preferred, so the contact's own
     * entry and type are kept; otherwise a new entry is built with the type from
     * getPhoneTypeForContacts.
     */
    fun getActionPickerBundle(account: Account, settings: Settings): Bundle {
        val bundle = Bundle(5)
        bundle.putInt("KEY_SELECTED_ACCOUNT", account.id)
        bundle.putString("SOURCE_PATH", "history")

        val number = PhoneNumber(
            PhoneNumber.MainType.PHONE_NUMBER,
            getPhoneTypeForContacts(settings), getNumberWithDomain()
        )

        val matched = internalContact.matched()
        if (matched != null) {
            bundle.putString("KEY_CONTACT_NAME", matched.displayName)
            val contactNumber = matched.numbers.firstOrNull {
                SipAddressUtils.compare(getNumberWithDomain(), it.number)
            } ?: number

            bundle.putParcelableArrayList("KEY_PHONE_NUMBER", ArrayList(listOf(contactNumber)))
        } else {
            bundle.putParcelableArrayList("KEY_PHONE_NUMBER", ArrayList(listOf(number)))
        }

        return bundle
    }

    /**
     * Prefills a new contact with the bare number, the main phone type and the current remoteName.
     */
    fun getMenuAddContactBundle(): Bundle {
        val bundle = Bundle(5)
        bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
        bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
        bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, number)
        bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, CommonDataKinds.Phone.TYPE_MAIN)
        bundle.putString(ContactEditPresenter.KEY_DISPLAY_NAME, remoteName)
        return bundle
    }

    /**
     * Returns null unless the match is a local contact.
     */
    fun getMenuViewContactBundle(): Bundle? {
        val contact = internalContact.matched() as? FindContactResult.LocalContact ?: return null
        return ContactDisplayScreen.bundleForAndroidContact(contact.contact)
    }

    /**
     * Returns null unless the match is an XMPP buddy.
     */
    fun getViewXmppBuddyBundle(): Bundle? {
        val contact = internalContact.matched() as? FindContactResult.Xmpp ?: return null
        return ContactDisplayScreen.bundleForRosterContact(contact.buddy.buddyKey)
    }

    /**
     * Returns null unless the match is a local contact that has a SIP buddy.
     */
    fun getViewSipBuddyBundle(): Bundle? {
        val contact = internalContact.matched() as? FindContactResult.LocalContact ?: return null
        return if (contact.sipBuddy != null) ContactDisplayScreen.bundleForAndroidContact(contact.contact) else null
    }

    /**
     * Opens the edit screen for the given contact id with the bare number added as a main phone.
     */
    fun getMenuEditContactBundle(contactId: String): Bundle {
        val bundle = Bundle(4)
        bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
        bundle.putString("CONTACT_ID", contactId)
        bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, number)
        bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, CommonDataKinds.Phone.TYPE_MAIN)
        return bundle
    }

    /**
     * Picks the account in this order. It starts from the primary account. With a matched contact
     * it uses the best match if that has IsSMS, else the primary account. Any enabled SmsApi
     * account with IsSMS then overrides all of these. The final account must be registered and
     * have IsSMS, or the method fails.
     */
    fun getSendSmsBundle(accounts: IAccounts, settings: Settings, context: Context): Result<Bundle, String> {
        var smsAccount = accounts.primaryAccount

        if (internalContact.matched() != null) {
            smsAccount = accounts.getAccountBestMatch(accountId)
            if (smsAccount == null || !smsAccount.getBool(EAccountSetting.IsSMS)) {
                smsAccount = accounts.primaryAccount
            }
        }
        val smsAccounts =  accounts.getAccounts { it.isEnabled
                && it.type == EAccountType.SmsApi
                && it.getBool(EAccountSetting.IsSMS) }
        if (smsAccounts.isNotEmpty()) {
            smsAccount = smsAccounts.first()
        }

        if (smsAccount == null
            || smsAccount.state != ERegistrationState.Registered
            || !smsAccount.getBool(EAccountSetting.IsSMS)
        ) {
            val error = context.getString(R.string.tNoBuddiesToastAccountsSMS)
            return Result.Failure(error)
        }

        var selectedNumber = getNumberForContacts()
        var channelType = ChatType.SMS

        // SmsApi accounts get their dial plan applied to the number and use the SMS_API
        // conversation type; every other account keeps the raw number and plain SMS.
        if (smsAccount.type == EAccountType.SmsApi) {
            selectedNumber = DialPlanHelper.applyDialPlan(selectedNumber, smsAccount)
            channelType = ChatType.SMS_API
        }

        val number = PhoneNumber(
            PhoneNumber.MainType.PHONE_NUMBER, getPhoneTypeForContacts(settings),
            selectedNumber
        )

        // The number is sanitized against the chosen account before it is placed in the bundle's
        // single-entry list.
        val sanitizedNumber = ImpsUtils.getSanitizedSMSNumber(number, smsAccount)

        val smsNumbers = arrayListOf(sanitizedNumber)
        val bundle = Bundle(3).apply {
            putString("KEY_CHAT_ACCOUNT_IDENTIFIER", smsAccount.getIdentifier())
            putInt("CONVERSATION_TYPE", channelType.typeId)
            putStringArrayList("SMS_NUMBERS", smsNumbers)
        }
        return Result.Success(bundle)
    }

    /**
     * Fails if no SIP IM account can be found or it is unregistered, then fails again if the match
     * is not a local contact with a SIP buddy key.
     */
    fun getSendSIPImBundle(accounts: IAccounts, context: Context): Result<Bundle, String> {
        val sipImAccount = getSipImAccount(accounts)
        if (sipImAccount == null || sipImAccount.state != ERegistrationState.Registered) {
            val error = context.getString(R.string.tNoBuddiesToastAccountsIM)
            return Result.Failure(error)
        }

        val contact = internalContact.matched() as? FindContactResult.LocalContact

        val buddyKey = contact?.sipBuddy?.buddyKey
        if (buddyKey == null) {
            val error = context.getString(R.string.tErrorOccurredWhilePerformingAction)
            return Result.Failure(error)
        }
        val bundle = Bundle(2).apply {
            putStringArrayList("BUDDY_IDS", arrayListOf(buddyKey))
            putInt("CONVERSATION_TYPE", ChatType.SIP.typeId)
        }
        return Result.Success(bundle)
    }

    /**
     * Uses the first XMPP-type account, which must be registered, and needs an XMPP buddy key from
     * the matched contact.
     */
    fun getSendXMPPImBundle(accounts: IAccounts, context: Context): Result<Bundle, String> {
        val xmppAccount = accounts.getAccount { it.type == EAccountType.Xmpp }
        if (xmppAccount == null || xmppAccount.state != ERegistrationState.Registered) {
            val error = context.getString(R.string.tNoBuddiesToastAccountsIM)
            return Result.Failure(error)
        }

        val contact = internalContact.matched() as? FindContactResult.Xmpp

        val buddyKey = contact?.buddy?.buddyKey
        if (buddyKey == null) {
            val error = context.getString(R.string.tErrorOccurredWhilePerformingAction)
            return Result.Failure(error)
        }
        val bundle = Bundle(2).apply {
            putStringArrayList("BUDDY_IDS", arrayListOf(buddyKey))
            putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        }
        return Result.Success(bundle)
    }

    /**
     * Works only with exactly one active call that allows transfer, and sends it to number@domain
     * through the best-matching account. Once the transfer is requested it returns null without
     * checking the outcome; every failed precondition returns the same not-possible message.
     */
    fun onMenuTransferCall(ctrl: PhoneController, accounts: IAccounts, context: Context): String? {
        if (ctrl.callCount == 1) {
            val call = ctrl.callListCopy.first()
            if (call.isTransferPossible) {
                val account = accounts.getAccountBestMatch(accountId)
                if (account != null) {
                    ctrl.transfer(call.callId, getNumberWithDomain(), account)
                } else {
                    return context.getString(R.string.tPhoneTabTransferNotPossible)
                }
            } else {
                return context.getString(R.string.tPhoneTabTransferNotPossible)
            }
        } else {
            return context.getString(R.string.tPhoneTabTransferNotPossible)
        }
        return null
    }

    /**
     * Blocks the bare number. A false result from the helper is reported with the message about
     * the blocked-number limit.
     */
    fun onMenuBlock(ctrl: CallBlockingHelper, context: Context): String {
        val callBlockItem = CallBlockingItem(number, false)
        val success = ctrl.addCallBlockingItem(callBlockItem)
        return if (success) {
            context.getString(R.string.tSuccessfullyBlockNumber)
        } else {
            context.getString(R.string.tReachedBlockedNumbers)
        }
    }

    fun onMenuUnBlock(ctrl: CallBlockingHelper) {
        ctrl.removeCallBlockingItem(getNumberWithDomain())
    }

    fun onMenuDefaultDeviceAction(broadworksModule: BroadworksModule?) {
        broadworksModule?.let { Log.d("onMenuDefaultDeviceAction- TODO") }

    }

    /**
     * Prefers remoteDomain and falls back to accountDomain when it is empty; the chosen domain has
     * its port removed before being joined with the number.
     */
    private fun getNumberWithDomain(): String {
        return SipAddressUtils.getAddress(number, SipAddressUtils.removePort(
                remoteDomain.takeIf { it.isNotEmpty() } ?: accountDomain))
    }

    /**
     * Returns the subtype text of the matched contact's number that compares equal to
     * number@domain. It returns an empty string when there is no match, no equal number or no
     * subtype text.
     */
    private fun getNumberType(context: Context): String {
        var type = ""

        internalContact.matched()?.numbers?.let { numbers ->
            val contactNumber = numbers.firstOrNull {
                SipAddressUtils.compare(getNumberWithDomain(), it.number)
            }

             contactNumber?.getSubTypeString(context)?.let { typeStr ->
                type = typeStr
            }
        }
        return type
    }

    /**
     * Returns -999 when HaveSoftphoneType is on and the number@domain form is not numeric;
     * otherwise it returns the mobile phone type.
     */
    private fun getPhoneTypeForContacts(settings: Settings): Int {
        if (settings.getBool(ESetting.HaveSoftphoneType) &&
            !Validator.isNumeric(getNumberWithDomain())
        ) {
            return -999
        }

        return CommonDataKinds.Phone.TYPE_MOBILE
    }

    private fun stripForeignDomain(
        number: String,
        domain: String,
        accountId: Int,
        accounts: IAccounts,
    ): Boolean {
        if (Validator.isNumeric(number) &&
            (Validator.isValidIpAddress(domain) || Validator.isValidIPAddressPortCombination(domain))
        ) {

            accounts.getAccount(accountId)?.let { account ->
                if (account.getBool(EAccountSetting.StripForeignDomain)) {
                    val sipAccounts =
                        accounts.getAccounts {
                            (it.type == EAccountType.Sip &&
                                    it.getStr(EAccountSetting.Domain)!!.startsWith(domain.substringBefore(":")))
                        }

                    return sipAccounts.isEmpty()
                } else {
                    return false
                }
            }
        }

        return false
    }

    /**
     * Resolves the account for SIP IM. A best match with IM presence off yields null at once. If
     * the best match is missing or unregistered, the first active SIP IM account in accountDomain
     * is used when one exists. Otherwise the best match is returned, which may still be null or
     * unregistered; getSendSIPImBundle checks that again.
     */
    private fun getSipImAccount(accounts: IAccounts): Account? {

        val account = accounts.getAccountBestMatch(accountId)
        if (account != null && !account.getBool(EAccountSetting.IsIMPresence)) {
            // If account assigned to call log don't support SIP IM return null
            return null
        }

        if (account == null || account.state != ERegistrationState.Registered) {
            val imAccounts = accounts.getAccounts(
                AndFilter.get(
                    AccountsFilter.ACTIVE_SIP_IM,
                    AccountsFilter.DOMAIN(accountDomain)
                )
            )

            if (imAccounts.isNotEmpty()) {
                return imAccounts.first()
            }
        }

        return account
    }
}
