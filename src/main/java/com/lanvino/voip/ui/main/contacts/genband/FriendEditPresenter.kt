/*
 * Backs a screen for adding or editing a friend in the contact module: start reads the bundle to
 * pick add or edit mode, then builds a ViewModel either from scratch or from a friend loaded on
 * the io scheduler. The view reads and writes fields through the get/update methods, while
 * originFriend keeps the loaded values so that isContentChanged can decide whether dismissing
 * needs a discard dialog. Saving validates the ViewModel, copies it back into originFriend through
 * map, and hands it to the module. The save flow ends on the first friend-list update or after a
 * three-second timer, whichever comes first. Results go to the view only as presenter events.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.controller.contacts.genband.FriendDataObject.ContactType
import com.lanvino.common.controller.contacts.genband.GenbandContactModule
import com.lanvino.common.controller.contacts.genband.isDirectoryFriend
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.EContactEditValidationResult
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds state between calls, so start must run before any getter, updater or dismiss handler,
 * since they all dereference viewModel with !!.
 */
class FriendEditPresenter : AbstractPresenter() {

    enum class ScreenMode {
        ACTION_ADD,
        ACTION_EDIT,
    }

    /**
     * Mutable edit buffer the view writes into. The default phones list has one empty entry per
     * subtype that updateFriendPhoneHolder can create, and slot 0 (subtype -999) is the one
     * actionAdd fills and validateData requires.
     */
    data class ViewModel(
        var friendKey: String = "",

        var type: ContactType = ContactType.ePab,

        var firstName: String = "",

        var lastName: String = "",

        var nickName: String? = "",

        var email: String? = "",

        var isSubscribeToListenPresenceChanges: Boolean = false,

        var phones: ArrayList<PhoneNumber> = arrayListOf(
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, ""),
            PhoneNumber(
                PhoneNumber.MainType.PHONE_NUMBER, 1, ""
            ),
            PhoneNumber(
                PhoneNumber.MainType.PHONE_NUMBER,
                5,
                ""
            ),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 6, ""),
            PhoneNumber(
                PhoneNumber.MainType.PHONE_NUMBER, 2, ""
            ),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, "")
        )
    )

    private var screenMode = ScreenMode.ACTION_ADD
    var title = ""
    /**
     * Null until actionAdd or a successful handleContactChanged sets it, and start uses that null
     * to tell a fresh launch from a repeat call.
     */
    var viewModel: ViewModel? = null
    /**
     * Baseline for change detection and also the object map writes into and returns; add mode
     * starts it as an empty FriendDataObject.
     */
    lateinit var originFriend: FriendDataObject
    protected var mFriendDisposable: Disposable? = null
    private var mSaveFriendDisposable: Disposable? = null
    /**
     * Set to DISMISS_DIALOG_UP_KEY only by handleDismissContactUpKey, just before the discard
     * dialog is requested.
     */
    private var mCurrentState = EStates.INITIAL_STATE
    var mapOfUIState = hashMapOf<String, Any>()


    enum class Events : IPresenterEventTypeEnum {
        SHOW_INFO, CONTACT_SAVED, UPDATE_SCREEN, UPDATE_PHOTO, CONTACT_DISMISSED_UP, CONTACT_DISMISSED_BACK, ABORT_SCREEN_CREATION, SHOW_DISCARD_CHANGES_DIALOG, START_SAVE_FLOW, END_SAVE_FLOW
    }

    private enum class EStates {
        INITIAL_STATE, DISMISS_DIALOG_UP_KEY
    }

    private val genbandContactModule: GenbandContactModule?
        get() = BriaGraph.genbandContactModule

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val contactBundleForDisplayScreen: Bundle
        get() = ContactDisplayScreen.bundleForGenbandContact(viewModel?.friendKey ?: "")

    fun newConfig(bundle: Bundle?) {
        start(bundle)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        // Stops a pending save subscription so its timer or update callback cannot fire events
        // after unsubscribe.
        dispose(mSaveFriendDisposable)
    }

    private fun validateBundle(bundle: Bundle?): Boolean {
        // An empty bundle, a missing bundle or one flagged KEY_SAVED_STATE yields false, so start
        // keeps the current ViewModel instead of reloading.
        return if (bundle == null || bundle.isEmpty || bundle.getBoolean("KEY_SAVED_STATE", false)) {
            false
        } else {
            // The cast fails if SCREEN_MODE_KEY is absent or holds another type, so callers must
            // always put a ScreenMode there.
            screenMode = bundle.getSerializable(SCREEN_MODE_KEY) as ScreenMode
            true
        }
    }

    fun start(bundle: Bundle?) {
        if (validateBundle(bundle)) {
            when (screenMode) {
                ScreenMode.ACTION_ADD -> {
                    title = getString(R.string.tAddContact)
                    actionAdd(bundle!!)
                }
                ScreenMode.ACTION_EDIT -> {
                    title = getString(R.string.tContactEditTitle)
                    prepareContact(bundle!!)
                }
            }
        } else {
            // With no ViewModel there is nothing to show, so the screen is dismissed; otherwise
            // the existing state is redrawn.
            if (viewModel == null) {
                firePresenterEvent(Events.CONTACT_DISMISSED_UP)
            } else {
                firePresenterEvent(Events.UPDATE_SCREEN)
            }
        }

    }

    fun actionAdd(bundle: Bundle) {
        val phoneNumber = bundle.getString(PHONE_NUMBER) ?: ""
        // The passed number goes to both the nickname and the first phone slot, e.g. "1234" yields
        // nickName "1234" and phones[0].number "1234".
        viewModel = ViewModel(nickName = phoneNumber).also {
            it.phones[0].number = phoneNumber
        }
        originFriend = FriendDataObject()
        firePresenterEvent(Events.UPDATE_SCREEN)

    }

    fun forceDismissContact() {
        // Add mode and directory friends have no display screen to return to, so they go up;
        // edited address-book friends go back to their display screen.
        if (screenMode == ScreenMode.ACTION_ADD || viewModel!!.isDirectoryFriend()) {
            firePresenterEvent(Events.CONTACT_DISMISSED_UP)
        } else {
            firePresenterEvent(Events.CONTACT_DISMISSED_BACK, contactBundleForDisplayScreen)
        }
    }

    fun getEmail(): String? = viewModel!!.email

    fun getFamilyName(): String = viewModel!!.lastName

    fun getGivenName(): String = viewModel!!.firstName

    fun getNickName(): String? = viewModel!!.nickName

    fun getPresence(): Boolean = viewModel!!.isSubscribeToListenPresenceChanges

    fun getSuggestedSoftphones(shortPhone: String): ArrayList<String> {
        val softphones = ArrayList<String>()
        val domainFromAddress = ImpsUtils.getDomainFromAddress(shortPhone)
        val accounts = accounts.getAccounts(AccountsFilter.ACTIVE_SIP)
        // first() throws if no active SIP account exists, so at least one is required here.
        val defaultAccount = accounts.first()
        val defaultDomain = defaultAccount.getStr(EAccountSetting.Domain)
        var suggestedPhone: String? = shortPhone
        if (TextUtils.isEmpty(domainFromAddress)) {
            if (shortPhone.endsWith("@")) {
                suggestedPhone = shortPhone + defaultDomain
            } else {
                suggestedPhone = "$shortPhone@$defaultDomain"
            }
        } else {
            if (!TextUtils.equals(defaultDomain, domainFromAddress)) {
                suggestedPhone = null
            }
        }

        // The list is new and never holds more than this one entry, so the result has zero or one
        // suggestion.
        if (!TextUtils.isEmpty(suggestedPhone) && !softphones.contains(suggestedPhone)) {
            softphones.add(suggestedPhone!!)
        }
        return softphones
    }

    fun getValidationErrorMessage(validation: EContactEditValidationResult): Int {
        return when (validation) {
            EContactEditValidationResult.NoNickname -> R.string.tSaveContactErrorNoNickname
            // UnknownError is what validateData returns when the first phone number is empty,
            // hence the no-softphone message.
            EContactEditValidationResult.UnknownError -> R.string.tSaveContactErrorNoSoftphone
            EContactEditValidationResult.ExistingNickName -> R.string.tFriendAlreadyExists
            else -> R.string.tEmptyString
        }
    }

    fun prepareContact(bundle: Bundle) {
        dispose(mFriendDisposable)
        // A null from createContact completes the Maybe empty, so the success, error and complete
        // callbacks all end in handleContactChanged, with null for the last two.
        mFriendDisposable = Maybe.fromCallable { createContact(bundle) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ contact: FriendDataObject? ->
                handleContactChanged(contact)
            }, { handleContactChanged(null) }) { handleContactChanged(null) }
    }

    fun handleContactChanged(friend: FriendDataObject?) {
        if (friend != null) {
            originFriend = friend
            val numbers = ArrayList<PhoneNumber>()
            // Copies the friend's phones into a new list so the ViewModel's list can grow without
            // touching originFriend's list.
            for (phone in friend.phones) {
                numbers.add(phone)
            }
            viewModel = ViewModel(
                friend.uniqueIdentifier!!,
                friend.type!!,
                friend.firstName,
                friend.lastName,
                friend.nickName,
                friend.email,
                friend.isSubscribeToListenPresenceChanges,
                numbers
            )
            // The photo event is sent before the screen refresh.
            firePresenterEvent(Events.UPDATE_PHOTO)
            firePresenterEvent(Events.UPDATE_SCREEN)
        } else {
            Log.e(TAG, "contact is null, go up")
            // Both a missing friend key and a failed or empty lookup end here.
            firePresenterEvent(Events.ABORT_SCREEN_CREATION)
        }

    }

    fun handleDismissContactBackKey() {
        // Only an unchanged edit of an address-book friend goes straight back; add mode and
        // directory friends always get the discard dialog, even with no edits.
        if (screenMode != ScreenMode.ACTION_ADD && !viewModel!!.isDirectoryFriend() && !isContentChanged(viewModel!!)) {
            firePresenterEvent(Events.CONTACT_DISMISSED_BACK, contactBundleForDisplayScreen)
        } else {
            firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG)
        }

    }

    fun handleDismissContactUpKey() {
        // Unlike the back key, the up key only looks at whether content changed, whatever the mode
        // or contact type.
        if (isContentChanged(viewModel!!)) {
            mCurrentState = EStates.DISMISS_DIALOG_UP_KEY
            firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG)
        } else {
            firePresenterEvent(Events.CONTACT_DISMISSED_UP, contactBundleForDisplayScreen)
        }
    }

    fun handleSaveContact() {
        @Suppress("NAME_SHADOWING")
        val viewModel = viewModel!!
        // An unchanged address-book friend is just closed without saving, while an unchanged
        // directory friend still goes on to be validated and saved.
        if (!isContentChanged(viewModel)) {
            if (!viewModel.isDirectoryFriend()) {
                firePresenterEvent(Events.CONTACT_DISMISSED_BACK, contactBundleForDisplayScreen)
                return
            }
        }

        val validation = validateData()
        if (validation === EContactEditValidationResult.OK) {
            firePresenterEvent(Events.START_SAVE_FLOW)
            // Caps the wait for confirmation at three seconds on the computation scheduler.
            val timeOutObservable = Observable.timer(3L, TimeUnit.SECONDS, Schedulers.computation())

            // firstOrError takes whichever source emits first, either a friend-list update or the
            // timer tick, and ends the save flow. The subscription is made before the module call
            // below, so an update caused by that call can be seen.
            mSaveFriendDisposable = Observable.merge(timeOutObservable, genbandContactModule!!.getFriendListUpdatedObservable())
                .firstOrError()
                .subscribe({
                    _ ->
                        firePresenterEvent(Events.END_SAVE_FLOW)
                        firePresenterEvent(Events.SHOW_INFO, getString(R.string.tSaveContactSuccessfull))
                        forceDismissContact()
                }) { throwable ->
                    Log.fail(TAG, throwable)
                }

            // A directory friend is always written as a new address-book entry, even in edit mode;
            // only address-book friends in edit mode are modified in place.
            if (screenMode != ScreenMode.ACTION_ADD && !originFriend.isDirectoryFriend()) {
                genbandContactModule!!.modifyAddrBookEntry(map(viewModel))
            } else {
                genbandContactModule!!.addAddressBookEntry(map(viewModel))
            }
        } else {
            firePresenterEvent(Events.SHOW_INFO, getString(getValidationErrorMessage(validation)))
        }
    }

    /**
     * Checks scalar fields first and returns on the first difference.
     */
    fun isContentChanged(viewModel: ViewModel): Boolean {
        if (originFriend.firstName != viewModel.firstName) {
            return true
        }
        if (originFriend.lastName != viewModel.lastName) {
            return true
        }
        if (originFriend.nickName != viewModel.nickName) {
            return true
        }
        if (originFriend.email != viewModel.email) {
            return true
        }
        if (originFriend.isSubscribeToListenPresenceChanges != viewModel.isSubscribeToListenPresenceChanges) {
            return true
        }
        // Each ViewModel phone is compared with every original phone of the same subtype, so
        // phones whose subtype has no match in originFriend never count as a change.
        viewModel.phones.forEach { phoneNumber ->
            originFriend.phones.forEach { origPhone ->
                if ((phoneNumber.subType == origPhone.subType) && phoneNumber.number != origPhone.number) {
                    return true
                }
            }
        }
        return false
    }

    fun updateEmail(email: String?) {
        viewModel!!.email = email
    }

    fun updateFamilyName(familyName: String?) {
        // A null name throws here rather than being stored, unlike email and nickname, which
        // accept null.
        viewModel!!.lastName = familyName!!
    }

    /**
     * Each call appends a new entry with the subtype matched from the label; an unrecognised label
     * adds nothing, and earlier entries of the same subtype remain.
     */
    fun updateFriendPhoneHolder(phoneType: String, newNumber: String) {
        if (phoneType == getString(R.string.tPhoneTypeSoftphone)) {
            viewModel!!.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, newNumber))
        } else if (phoneType == getString(R.string.tPhoneTypeHome)) {
            viewModel!!.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 1, newNumber))
        } else if (phoneType == getString(R.string.tHomeFax)) {
            viewModel!!.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 5, newNumber))
        } else if (phoneType == getString(R.string.tPager)) {
            viewModel!!.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 6, newNumber))
        } else if (phoneType == getString(R.string.tPhoneTypeMobile)) {
            viewModel!!.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 2, newNumber))
        } else if (phoneType == getString(R.string.tPhoneTypeWork)) {
            viewModel!!.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, newNumber))
        }
    }

    fun updateGivenName(givenName: String?) {
        viewModel!!.firstName = givenName!!
    }

    fun updateNickname(nickname: String?) {
        viewModel!!.nickName = nickname
    }

    fun updatePresence(value: Boolean) {
        viewModel!!.isSubscribeToListenPresenceChanges = value
    }

    private fun createContact(bundle: Bundle): FriendDataObject? {
        // Runs on the io scheduler via prepareContact; a missing or empty key returns null so the
        // load path aborts the screen.
        val friendKey = bundle.getString("FRIEND_KEY")
        if (friendKey.isNullOrEmpty()) {
            Log.w(TAG, "createContact: is null")
            return null
        }
        return genbandContactModule!!.fetchFriendByFriendKey(friendKey)

    }

    fun validateData(): EContactEditValidationResult {

        @Suppress("NAME_SHADOWING")

        val viewModel = viewModel!!
        // Checks run in a fixed order, so a contact missing both nickname and first number reports
        // NoNickname.
        if (TextUtils.isEmpty(viewModel.nickName)) {
            return EContactEditValidationResult.NoNickname
        }

        if (TextUtils.isEmpty(viewModel.phones.getOrNull(0)?.number)) {
            return EContactEditValidationResult.UnknownError
        }

        // The duplicate-nickname lookup is done only when adding, so editing keeps a nickname that
        // is already taken.
        if (screenMode === ScreenMode.ACTION_ADD) {
            // validate nickname
            val nickName = viewModel.nickName!!
            if (genbandContactModule!!.alreadyBasicFriendWithNickname(nickName)) {
                return EContactEditValidationResult.ExistingNickName

            }
        }
        return EContactEditValidationResult.OK
    }

    // #Mapper
    fun ViewModel.isDirectoryFriend(): Boolean {
        return this.type == ContactType.eGab
    }

    /**
     * Writes the ViewModel into originFriend in place and returns that same object, so after a
     * save the baseline matches the edited values.
     */
    fun map(viewModel: ViewModel): FriendDataObject {
        originFriend.uniqueIdentifier = viewModel.friendKey
        originFriend.firstName = viewModel.firstName
        originFriend.lastName = viewModel.lastName
        originFriend.nickName = viewModel.nickName
        originFriend.email = viewModel.email
        originFriend.isSubscribeToListenPresenceChanges = viewModel.isSubscribeToListenPresenceChanges

        // The phone list is replaced as a whole with the ViewModel's entries, including any
        // still-empty default slots.
        with(originFriend.phones) {
            clear()
            addAll(viewModel.phones)
        }

        return originFriend
    }


    companion object {
        private const val TAG = "FriendEditPresenter"
        val SCREEN_MODE_KEY = "SCREEN_MODE_KEY"
        val PHONE_NUMBER = "PHONE_NUMBER"
    }

}
