/*
 * Drives the add and edit contact screen: start reads a Bundle, then a contact is either built at
 * once or loaded on an IO thread, and the presenter reports each result to the view through
 * Events. Name, company and email edits go straight into mContact, but phone edits live in
 * mCurrentPhoneNumbers and reach the contact only when setCurrentPhonesToContact copies them into
 * phones, softphones and sipAddress. That copy runs before change detection, validation and the
 * extension list. mOriginalContact is built from a loaded contact and serves as the baseline for
 * isContactChanged and for choosing create or update on save. Softphone edits keep the presence
 * extension in step through changeSoftphone and updatePresenceExtension.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.StringRes
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.ldap.LdapContactDataConversion
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.mdm.MdmUtils
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.common.util.broadworks.BroadWorksObjectConversion
import com.lanvino.voip.R
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction1
import android.graphics.Bitmap
import com.lanvino.common.modules.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy


class ContactEditPresenter : AbstractPresenter() {

    /**
     * Maps row types to the integer stored in PhoneNumber.subType. SOFTPHONE (-999) marks rows
     * that setCurrentPhonesToContact sends to softphones or sipAddress instead of phones, and that
     * changeSoftphone watches for presence extension changes.
     */
    enum class EPhoneTypes(val value: Int) {
        SOFTPHONE(-999),
        HOME(1),
        WORK(3),
        MOBILE(2),
        FAX_HOME(5),
        FAX_WORK(4),
        PAGER(6),
        MAIN(12),
        OTHER(7),
        CUSTOM(0),
        SMS(0)
    }

    //PresenterEvent essentially messages i.e. events sent from presenter to view
    enum class Events : IPresenterEventTypeEnum {
        SHOW_ERROR,
        SHOW_INFO,
        CONTACT_SAVED,
        UPDATE_SCREEN,
        PHONE_ADDED,
        PHONE_REMOVED,
        UPDATE_PHONES,
        UPDATE_EXTENSION_BUTTON,
        UPDATE_PHOTO,
        CONTACT_DISMISSED_UP,
        CONTACT_DISMISSED_BACK,
        ABORT_SCREEN_CREATION,
        SHOW_BUDDY_ALREADY_EXISTS_DIALOG,
        SHOW_DISCARD_CHANGES_DIALOG
    }

    //Contact types related to contact being added or edited
    enum class ContactType {
        /**
         * Read from the start bundle into filterType. actionAdd uses it to decide how a new
         * contact is built, and in add mode BUDDIES also makes SOFTPHONE the default type of a new
         * phone row.
         */
        CONTACTS,
        BUDDIES,
        LDAP,
        BROADWORKS
    }

    var mapOfUIState: HashMap<String, Any?> = HashMap()
    /**
     * Stays null, or keeps its earlier value, when a start bundle has no KEY_CONTACT_TYPE. With
     * null in add mode, actionAdd builds no contact.
     */
    var filterType: ContactType? = null
        private set
    /**
     * Subscription of the latest asynchronous contact load. It is disposed before each new load
     * and in onDestroy, so only the newest load can reach handleContactChanged.
     */
    private var mContactDisposable: Disposable? = null
    var title: String = getString(R.string.tAddContact)
        private set
    /**
     * Either ACTION_ADD or ACTION_EDIT, taken from a valid start bundle. A later bundle that fails
     * validation leaves it unchanged.
     */
    private var mScreenAction: String? = null
    /**
     * Baseline for change detection and for choosing update over create on save. Only
     * handleContactChanged sets it, so in the CONTACTS, BUDDIES and LDAP add paths it stays null.
     */
    private var mOriginalContact: Contact? = null
    /**
     * Account whose domain a buddy's extension uses. It comes from KEY_ACCOUNT_IDENTIFIER, or
     * getBestAccount4Buddy picks it when an extension with a domain is entered and no account is
     * chosen yet.
     */
    private var mSelectedAccount: Account? = null
    /**
     * Editable phone rows that the view addresses by index. They include empty rows and the
     * sipAddress row flagged sipNumberStoredInAndroid, and they are written to the contact only by
     * setCurrentPhonesToContact.
     */
    private val mCurrentPhoneNumbers = ArrayList<PhoneNumber>()
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Records which key opened the discard dialog, so that forceDismissContact can send the
     * matching dismissal event.
     */
    private var mCurrentState = EStates.INITIAL_STATE
    /**
     * Contact under edit. It stays null until actionAdd builds it or a load delivers it, and the
     * update methods do nothing while it is null.
     */
    private var mContact: Contact? = null

    val isEditMode: Boolean
        get() = ACTION_EDIT == mScreenAction

    val isAddMode: Boolean
        get() = ACTION_ADD == mScreenAction

    /**
     * This getter has a side effect: it first writes the phone rows into mContact so that phone
     * edits count. With no original contact, any non-null contact counts as changed.
     */
    private val isContactChanged: Boolean
        get() {
            setCurrentPhonesToContact()
            return mContact != null && mContact != mOriginalContact;
        }

    val givenName: String?
        get() = mContact?.firstName

    val familyName: String?
        get() = mContact?.lastName

    val prefix: String?
        get() = mContact?.prefixName

    val suffix: String?
        get() = mContact?.suffixName

    val middleName: String?
        get() = mContact?.middleName

    val company: String?
        get() = mContact?.company

    /**
     * Counts every row, including empty ones and the sipAddress row.
     */
    val phoneNumbersCount: Int
        get() = mCurrentPhoneNumbers.size

    // Extension with domain of the contact, shown on the presence extension button
    val presenceExtension: String
        get() = mContact?.extensionWithDomain ?: ""

    /**
     * With both the IMPS feature and the ImPresence setting on, this is true as soon as one
     * account in imSipAccounts has IM presence.
     */
    val isExtensionVisible: Boolean
        get() {
            val isImpsEnabled = licenseController.checkFeature(EFeature.IMPS) &&
                    settings.getBool(ESetting.ImPresence)
            if(isImpsEnabled) {
                for (account in imSipAccounts) {
                    if (account.getBool(EAccountSetting.IsIMPresence)) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Includes SIP accounts with IM presence whether or not they are enabled.
     */
    val imSipAccounts: List<Account>
        get() = accounts.getAccounts { account: Account -> (account.type == EAccountType.Sip
                && account.getBool(EAccountSetting.IsIMPresence))}

    val emailAddresses: List<ContactEmailAddressData>
        get() =mContact?.emails?: ArrayList()

    /**
     * Appends a blank entry for the view to fill in; pruneEmptyEmailAddresses removes it at save
     * if it is still blank. When there is no contact, the entry is returned but stored nowhere.
     */
    fun addEmailAddress() : ContactEmailAddressData = ContactEmailAddressData("").also {
        mContact?.emails?.add(it)
    }

    fun remove(emailAddress: ContactEmailAddressData) {
        mContact?.emails?.remove(emailAddress)
    }

    /**
     * Collects the blank entries into a separate list first, so emails is not changed while it is
     * being iterated. Null, empty and whitespace-only emails are all removed.
     */
    private fun pruneEmptyEmailAddresses(emails: MutableList<ContactEmailAddressData>) {
        emails.filter{ it.email.isNullOrBlank() }
            .forEach {
                emails.remove(it)
            }
    }

    /*
    * Extensions of the contact's softphones; an extension without domain is offered
    * with the domain of each enabled SIP account having IM presence
    */
    val extensionList: ArrayList<String>
        get() {
            val extensions = ArrayList<String>()

            if (mContact == null) {
                return extensions
            }
            // Syncs the rows first so that softphones and sipAddress reflect the current edits.
            setCurrentPhonesToContact()

            val contact = mContact!!
            val softphones = contact.softphones
            // The sipAddress row is listed as one more softphone; setCurrentPhonesToContact has
            // just moved any flagged row into sipAddress, so it appears once.
            if (!TextUtils.isEmpty(contact.sipAddress)) {
                val number = PhoneNumber(pMainType = PhoneNumber.MainType.PHONE_NUMBER, pSubType = EPhoneTypes.SOFTPHONE.value, pNumber = contact.sipAddress!!)
                number.sipNumberStoredInAndroid = true
                softphones.add(number)
            }
            var extensionWithDomain: String
            var domainName: String
            for (phone in softphones) {
                // Numbers that begin or end with '@', such as "@pbx" or "1001@", become empty and
                // are skipped.
                extensionWithDomain = fixExtension(phone.number)
                if (TextUtils.isEmpty(extensionWithDomain)) {
                    continue
                }
                // A full address is kept only if isExtensionValid accepts its domain. For example,
                // "1001@pbx" passes when no SIP account uses pbx, or when one that does has IM
                // presence.
                if (extensionWithDomain.contains("@")) {
                    if (isExtensionValid(extensionWithDomain)) {
                        extensions.add(extensionWithDomain)
                    }
                } else {
                    // A bare extension is paired only with the selected account's domain, or with
                    // every enabled SIP account when no account is selected.
                    val enabledAccountList: MutableList<Account>? =
                        mSelectedAccount?.let { b ->
                                mutableListOf(b)
                            } ?: accounts.getAccounts(AccountsFilter.ENABLED_SIP)

                    if (!enabledAccountList.isNullOrEmpty()) {
                        // Tracks domains already used so that each domain yields one entry. For
                        // example, "1001" with enabled IM presence accounts on pbx, pbx and alt
                        // gives 1001@pbx and 1001@alt.
                        val savedDomainList: MutableSet<String> = HashSet()

                        for (account in enabledAccountList) {
                            // A selected account must also be enabled, have IM presence and have a
                            // domain, or the bare extension gets no entry.
                            if (account.isEnabled
                                && account.getBool(EAccountSetting.IsIMPresence)
                                && !TextUtils.isEmpty(account.getStr(EAccountSetting.Domain))
                                && !savedDomainList.contains(account.getStr(EAccountSetting.Domain))
                            ) {
                                domainName = account.getStr(EAccountSetting.Domain)!!
                                savedDomainList.add(domainName)
                                val extensionWithAccountDomain =
                                    String.format(
                                        "%s@%s",
                                        extensionWithDomain,
                                        account.getStr(EAccountSetting.Domain)
                                    )
                                extensions.add(extensionWithAccountDomain)
                            }
                        }
                    }
                }
            }

            return extensions
        }

    /**
     * handleSaveContact checks this to ask before saving a contact whose extension matches an
     * existing buddy.
     */
    private val isOverridingBuddy: Boolean
        get() {
            if (mContact == null) {
                return false
            }
            val contact = mContact!!

            // True only when the contact is new or its extension differs from the original, and
            // some buddy's key, formatted as an email address, equals the contact's extension with
            // domain. A blank extension never matches.
            return ((mOriginalContact == null)
                        || (!TextUtils.equals(mOriginalContact!!.extension, contact.extension)))
                    && sipBuddyExistsFor(sipBuddies.allBuddies, contact.extensionWithDomain)
        }

    val isRemovePhotoVisible: Boolean
        get() = mContact?.hasPhoto() ?: false

    /**
     * Camera and gallery are offered only while the MDM data leakage policy is not enforced.
     */
    val isGalleryCameraEnabled: Boolean
        get() = (!MdmUtils.isDataLeakagePolicyEnforced())

    /**
     * These dependencies are read from BriaGraph on every access instead of being held in fields.
     */
    private val settings: ISettingsReader<ESetting>
        get() = BriaGraph.settings

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val licenseController: LicenseController
        get() = BriaGraph.licenseController

    private val sipBuddies: SipBuddies
        get() = BriaGraph.sipBuddies

    private val getContactById: KFunction1<String, Contact?>
        get() = BriaGraph::getContactById

    private val contactManager: ContactManager
        get() = BriaGraph.contactsManager

    private val toaster: Toaster
        get() = BriaGraph.toaster

    private val ldapModule: LdapModule?
        get() = BriaGraph.ldapModule

    override fun onDestroy() {
        super.onDestroy()
        dispose(mContactDisposable)
        dispose(mCompositeDisposable)
    }

    /**
     * Rejects a bundle that is null, empty, flagged KEY_SAVED_STATE or lacking a screen action,
     * and leaves the previous mode and contact in place. On success it resets the selected
     * account, the original contact and the phone rows, but it does not clear mContact.
     */
    private fun validateBundle(bundle: Bundle?): Boolean {
        if (bundle == null || bundle.isEmpty || bundle.getBoolean("KEY_SAVED_STATE", false)) {
            return false
        }

        val screenAction = bundle.getString(KEY_SCREEN_ACTION)
        Log.d("validateBundle: action: $screenAction")
        if (TextUtils.isEmpty(screenAction)) {
            return false
        }
        mScreenAction = screenAction

        if (bundle.containsKey(KEY_CONTACT_TYPE)) {
            // API 33 added the typed getSerializable; older versions use the deprecated untyped
            // call with a cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                filterType = bundle.getSerializable(KEY_CONTACT_TYPE,
                    ContactType::class.java)
            } else {
                @Suppress("DEPRECATION")
                filterType = bundle.getSerializable(KEY_CONTACT_TYPE) as ContactType
            }
        }

        mCurrentPhoneNumbers.clear()
        mSelectedAccount = null
        mOriginalContact = null

        return true
    }

    /**
     * With a valid bundle, add mode builds the contact and edit mode starts an asynchronous load.
     * An invalid bundle closes the screen if nothing usable is loaded yet; otherwise it keeps the
     * current state and only redraws.
     */
    fun start(bundle: Bundle?) {
        if (validateBundle(bundle)) {
            if (isAddMode) {
                actionAdd(bundle!!)
            } else if (isEditMode) {
                title = getString(R.string.tContactEditTitle)
                prepareContact(bundle!!)
            }
        } else if ((isAddMode && (mContact == null)) || (isEditMode && (mOriginalContact == null))) {
            firePresenterEvent(Events.CONTACT_DISMISSED_UP)
            return
        }

        firePresenterEvent(Events.UPDATE_SCREEN)
    }

    fun newConfig(bundle: Bundle?) {
        start(bundle)
    }

    /**
     * Rebuilds displayName from the name parts, skipping null or blank ones. For example, prefix
     * "Dr", first "Ann", blank middle and last "Lee" give "Dr Ann Lee". Every name setter calls
     * this except updateCompany.
     */
    private fun updateDisplayName() {
        val contact = mContact ?: return

        contact.displayName = listOf(
            contact.prefixName,
            contact.firstName,
            contact.middleName,
            contact.lastName,
            contact.suffixName
        ).filterNotNull()
            .filter { it.isNotBlank() }
            .joinToString(separator = " ")
    }

    fun updateGivenName(givenName: String?) {
        mContact?.firstName = givenName
        updateDisplayName()
    }

    fun updateFamilyName(familyName: String?) {
        mContact?.lastName = familyName
        updateDisplayName()
    }

    fun updateCompany(company: String?) {
        mContact?.company = company
    }

    fun updatePrefixName(prefix: String?) {
        mContact?.prefixName = prefix
        updateDisplayName()
    }

    fun updateSuffixName(suffix: String) {
        mContact?.suffixName = suffix
        updateDisplayName()
    }

    fun updateMiddleName(value: String) {
        mContact?.middleName = value
        updateDisplayName()
    }

    fun updatePhoneNumber(index: Int, newNumber: String?) {
        if (mContact == null) {
            return
        }
        val phoneNumber = getPhone(index)
        if (phoneNumber == null) {
            Log.e("UpdatePhoneNumber, no number found with index $index")
            return
        }
        // changeSoftphone must see the old number to compare it with the presence extension, so it
        // runs before the number is replaced.
        if (phoneNumber.subType == EPhoneTypes.SOFTPHONE.value) {
            changeSoftphone(phoneNumber.number, newNumber)
        }
        phoneNumber.number = newNumber!!
    }

    fun updatePhoneType(phoneNumber: PhoneNumber, phoneType: EPhoneTypes) {
        if (mContact == null) {
            return
        }

        // When a row leaves the softphone type, a presence extension taken from its number is
        // cleared; the number itself stays.
        if (phoneNumber.subType == EPhoneTypes.SOFTPHONE.value && phoneType != EPhoneTypes.SOFTPHONE) {
            changeSoftphone(phoneNumber.number, null)
        }

        phoneNumber.subType = phoneType.value
    }

    /**
     * The default type is SOFTPHONE only when adding a buddy, and MOBILE otherwise. Non-softphone
     * numbers pass through SipAddressUtils.removeDomain. PHONE_ADDED carries the new row so the
     * view can append it.
     */
    fun addPhone(number: String = "",
                 phoneSubType: Int = (if (isAddMode) {
                     if (filterType == ContactType.BUDDIES) {
                         EPhoneTypes.SOFTPHONE.value
                     } else {
                         EPhoneTypes.MOBILE.value
                     }
                 } else {
                     EPhoneTypes.MOBILE.value
                 })) {
        var num = number
        if (phoneSubType != EPhoneTypes.SOFTPHONE.value) {
            num = SipAddressUtils.removeDomain(number)
        }
        val phone = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, phoneSubType, num)
        mCurrentPhoneNumbers.add(phone)
        firePresenterEvent(Events.PHONE_ADDED, phone)
    }

    fun removePhone(index: Int) {
        val phoneNumber = getPhone(index)
        // A presence extension taken from the removed softphone row is cleared first.
        // PHONE_REMOVED carries the index so the view removes the same position.
        if (phoneNumber != null && phoneNumber.subType == EPhoneTypes.SOFTPHONE.value) {
            changeSoftphone(phoneNumber.number, null)
        }
        mCurrentPhoneNumbers.removeAt(index)
        firePresenterEvent(Events.PHONE_REMOVED, index)
    }

    /**
     * An out-of-range index shows the unknown error message and yields null; the index-based
     * getters turn that null into an empty string.
     */
    fun getPhone(index: Int): PhoneNumber? {
        if (index < 0 || mCurrentPhoneNumbers.size <= index) {
            firePresenterEvent(Events.SHOW_ERROR, getString(R.string.tUnknownError))
            return null
        }
        return mCurrentPhoneNumbers[index]
    }

    fun updatePresenceExtension(newExtension: String?) {
        if (mContact == null) {
            return
        }

        val contact = mContact!!

        if (!TextUtils.isEmpty(newExtension)) {
            if (newExtension!!.contains("@")) {
                // For example, "1001@pbx" sets extension 1001 and domain pbx, and picks an account
                // for pbx if none is selected. For "1001@" the trailing empty part is dropped, so
                // only the extension changes and the old domain stays.
                val newExtensionParts = newExtension.split("@".toRegex()).dropLastWhile { it.isEmpty() }
                if (newExtensionParts.isNotEmpty()) {
                    contact.extension = newExtensionParts[0]
                    if (newExtensionParts.size > 1) {
                        val domain = newExtensionParts[1]
                        if (!TextUtils.isEmpty(domain)) {
                            contact.domain = domain
                            if (mSelectedAccount == null) {
                                mSelectedAccount = getBestAccount4Buddy(domain)
                            }
                        }
                    }
                }
            } else {
                // Without '@', only the extension changes and the previous domain is kept.
                contact.extension = newExtension
            }
        } else {
            // An empty extension of a buddy falls back to its softphone number on the selected account's domain
            contact.extension = ""

            if (contact.isBuddy && mSelectedAccount != null) {
                // The first softphone row wins. Its own domain is removed and the selected
                // account's domain is used instead.
                var phoneForPresence: PhoneNumber? = null
                for (phone in mCurrentPhoneNumbers) {
                    if (phone.mainType == PhoneNumber.MainType.PHONE_NUMBER
                        && phone.subType == EPhoneTypes.SOFTPHONE.value
                    ) {
                        phoneForPresence = phone
                        break
                    }
                }
                if (phoneForPresence != null) {
                    contact.domain = mSelectedAccount!!.getStr(EAccountSetting.Domain)
                    contact.extension = SipAddressUtils.removeDomain(phoneForPresence.number)
                }
            }
        }
        firePresenterEvent(Events.UPDATE_EXTENSION_BUTTON, contact.extensionWithDomain)
    }

    /**
     * The checks run in order: validation first, then an unchanged edit just closes, then the
     * buddy overwrite check. Calling again with pOverrideBuddy set to true skips that last check.
     */
    fun handleSaveContact(pOverrideBuddy: Boolean) {
        if (mContact == null) {
            return
        }
        val validationResult = validateData()
        if (validationResult != EContactEditValidationResult.OK) {
            firePresenterEvent(Events.SHOW_ERROR, getString(getValidationErrorMessage(validationResult)))
            return
        }
        if (isEditMode && !isContactChanged) {
            firePresenterEvent(Events.CONTACT_DISMISSED_UP, contactBundleForDisplayScreen)
            return
        }
        if (!pOverrideBuddy && isOverridingBuddy) {
            firePresenterEvent(Events.SHOW_BUDDY_ALREADY_EXISTS_DIALOG)
            return
        }
        saveContactChanges()
    }

    /**
     * Asks before discarding changes. Saving the key in mCurrentState lets forceDismissContact
     * later send the up event; handleDismissContactBackKey does the same for back.
     */
    fun handleDismissContactUpKey() {
        if (isContactChanged) {
            mCurrentState = EStates.DISMISS_DIALOG_UP_KEY
            firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG)
        } else {
            firePresenterEvent(Events.CONTACT_DISMISSED_UP, contactBundleForDisplayScreen)
        }
    }

    fun handleDismissContactBackKey() {
        if (isContactChanged) {
            mCurrentState = EStates.DISMISS_DIALOG_BACK_KEY
            firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG)
        } else {
            firePresenterEvent(Events.CONTACT_DISMISSED_BACK, contactBundleForDisplayScreen)
        }
    }

    /**
     * Does nothing unless a discard dialog is pending. It resets the state, so a second call also
     * does nothing.
     */
    fun forceDismissContact() {
        when (mCurrentState) {
            EStates.DISMISS_DIALOG_UP_KEY -> {
                mCurrentState = EStates.INITIAL_STATE
                firePresenterEvent(Events.CONTACT_DISMISSED_UP, contactBundleForDisplayScreen)
            }
            EStates.DISMISS_DIALOG_BACK_KEY -> {
                mCurrentState = EStates.INITIAL_STATE
                firePresenterEvent(Events.CONTACT_DISMISSED_BACK, contactBundleForDisplayScreen)
            }
            else -> {
            }
        }
    }

    /**
     * A bad index fires SHOW_ERROR through getPhone and returns "".
     */
    fun getPhoneNumber(index: Int): String {
        return getPhoneNumber(getPhone(index))
    }

    fun getPhoneNumber(phone: PhoneNumber?): String {
        return phone?.number ?: ""
    }

    fun getPhoneType(index: Int): String {
        return getPhoneType(getPhone(index))
    }

    /**
     * The label text comes from the row's subtype, resolved with the presenter's context.
     */
    fun getPhoneType(phone: PhoneNumber?): String {
        return phone?.getSubTypeString(context) ?: ""
    }

    /**
     * Turns the row into a CUSTOM type with the given label, or with the default custom label when
     * the label is null or empty. A softphone row first clears a presence extension that matches
     * its number.
     */
    fun setCustomSubTypeLabel(index: Int, pLabel: String?) {
        val phone = getPhone(index)
        if (phone == null) {
            Log.e("setCustomSubTypeLabel: no phoneNumber found with index $index")
            return
        }
        if (phone.subType == EPhoneTypes.SOFTPHONE.value) {
            changeSoftphone(phone.number, null)
        }
        val label = if (TextUtils.isEmpty(pLabel)) {
                getString(R.string.tPhoneTypeCustom)
            } else {
                pLabel
            }
        phone.subType = EPhoneTypes.CUSTOM.value
        phone.setSubTypeLabel(label)
    }

    /**
     * Acts only when the contact's extension equals removeDomain of the old number. A new number
     * then becomes the extension and brings its domain if it has one, else the current domain
     * stays. A null number or one ending in '@' clears both extension and domain.
     */
    private fun changeSoftphone(oldNumber: String?, newNumber: String?) {
        if (mContact == null) {
            return
        }
        val contact = mContact!!
        var extensionFromContact = contact.extensionWithDomain
        if (!TextUtils.isEmpty(extensionFromContact)) {
            var extension = ""
            var domain = ""
            // need to compare contact's get w/o domain and oldNumber without domain
            if (extensionFromContact!!.lastIndexOf("@") == extensionFromContact.length - 1) {
                extensionFromContact = trimEnd(extensionFromContact, '@')
            }
            if (extensionFromContact.contains("@")) {
                val extensionFromContactParts = extensionFromContact.split("@").dropLastWhile { it.isEmpty() }
                extension = extensionFromContactParts[0]
                domain = extensionFromContactParts[1]
            } else {
                extension = extensionFromContact
            }
            if (newNumber != null && newNumber.contains("@")) {
                val newNumberParts = newNumber.split("@").dropLastWhile { it.isEmpty() }
                if (newNumberParts.size > 1) {
                    domain = newNumberParts[1]
                }
            }
            var test = ""
            if (oldNumber != null) {
                // trim with it <= ' ' strips spaces and control characters from both ends.
                test = SipAddressUtils.removeDomain(oldNumber.trim { it <= ' ' })
            }
            if (extension == test) {
                if (newNumber != null && !newNumber.endsWith("@")) {
                    contact.domain = domain
                    contact.extension = SipAddressUtils.removeDomain(newNumber.trim { it <= ' ' })
                } else {
                    contact.domain = ""
                    contact.extension = ""
                }
                // An emptied extension takes no softphone fallback here: the changed row still
                // holds its old number and type at this point.
                if (TextUtils.isEmpty(contact.extension)) {
                    firePresenterEvent(Events.UPDATE_EXTENSION_BUTTON, contact.extensionWithDomain)
                } else {
                    // A non-empty result goes through updatePresenceExtension so its domain can
                    // also select an account; that call ends with the same UPDATE_EXTENSION_BUTTON
                    // event.
                    updatePresenceExtension(contact.extensionWithDomain)
                }
            }
        }
    }

    /**
     * Trims whitespace, strips all trailing copies of character, then trims again. For example, "
     * 1001@@ " gives "1001", and "@@" gives "".
     */
    private fun trimEnd(text: String, character: Char): String {
        val str = text.trim { it <= ' ' }
        var i = str.length - 1
        while (str[i] == character) {
            i--
            if (i < 0) {
                return ""
            }
        }
        return str.substring(0, i + 1).trim { it <= ' ' }
    }

    /**
     * Rebuilds the contact's phones, softphones and sipAddress from the rows, and drops rows that
     * are empty or of another main type. A softphone row flagged sipNumberStoredInAndroid becomes
     * sipAddress (the last one wins), other softphone rows go to softphones and the rest go to
     * phones.
     */
    private fun setCurrentPhonesToContact() {
        if (mContact == null) {
            return
        }
        val contact = mContact!!

        contact.phones.clear()
        contact.softphones.clear()
        contact.sipAddress = ""

        for (phone in mCurrentPhoneNumbers) {
            if (TextUtils.isEmpty(phone.number)
                || phone.mainType != PhoneNumber.MainType.PHONE_NUMBER
            ) {
                continue
            }
            if (phone.subType == EPhoneTypes.SOFTPHONE.value) {
                if (phone.sipNumberStoredInAndroid) {
                    contact.sipAddress = phone.number;
                } else {
                    contact.softphones.add(phone)
                }
                continue
            }
            contact.phones.add(phone)
        }
    }

    /**
     * Inverse of setCurrentPhonesToContact. It builds new row objects in the order phones, then
     * softphones, then sipAddress as a flagged softphone row, which fixes the indexes the view
     * sees.
     */
    private fun clonePhonesFromContact() {
        if (mContact == null) {
            return
        }
        mCurrentPhoneNumbers.clear()
        val contact = mContact!!

        var phone: PhoneNumber
        for (phoneNumber in contact.phones) {
            phone = PhoneNumber(phoneNumber!!)
            mCurrentPhoneNumbers.add(phone)
        }
        for (phoneNumber in contact.softphones) {
            phone = PhoneNumber(phoneNumber!!)
            mCurrentPhoneNumbers.add(phone)
        }

        if (!TextUtils.isEmpty(contact.sipAddress)) {
            phone = PhoneNumber(pMainType = PhoneNumber.MainType.PHONE_NUMBER, pSubType = EPhoneTypes.SOFTPHONE.value, pNumber = contact.sipAddress!!)
            phone.sipNumberStoredInAndroid = true
            mCurrentPhoneNumbers.add(phone)
        }
    }

    /**
     * Rebuilds the rows and recomputes displayName before building mOriginalContact, so an
     * unedited contact already matches its baseline. A null contact aborts screen creation.
     */
    fun handleContactChanged(pContact: Contact?) {
        mContact = pContact
        if (mContact != null) {
            clonePhonesFromContact()
            updateDisplayName()
            mOriginalContact = Contact(mContact!!)
            firePresenterEvent(Events.UPDATE_PHOTO)
            firePresenterEvent(Events.UPDATE_SCREEN)
            logContactData()
        } else {
            Log.e("handleContactChanged - contact is null, go up")
            firePresenterEvent(Events.ABORT_SCREEN_CREATION)
        }
    }

    // Completes a short softphone number with the domains of the active SIP accounts
    fun getSuggestedSoftphones(shortPhone: String): ArrayList<String> {
        val suggestions = ArrayList<String>()
        val shortPhoneDomain = ImpsUtils.getDomainFromAddress(shortPhone)
        for (account in accounts.getAccounts(AccountsFilter.ACTIVE_SIP)) {
            val domain = account.getStr(EAccountSetting.Domain)
            var suggestion: String? = null
            // When no domain is found, "1001" with active accounts on pbx and alt gives 1001@pbx
            // and 1001@alt, and a trailing '@' is not doubled. An address that has a domain is
            // kept only if an active account uses that domain.
            if (TextUtils.isEmpty(shortPhoneDomain)) {
                suggestion = if (shortPhone.endsWith("@")) {
                    shortPhone + domain
                } else {
                    "$shortPhone@$domain"
                }
            } else if (TextUtils.equals(domain, shortPhoneDomain)) {
                suggestion = shortPhone
            }
            if (!TextUtils.isEmpty(suggestion) && !suggestions.contains(suggestion)) {
                suggestions.add(suggestion!!)
            }
        }
        return suggestions
    }

    /**
     * Null while the contact has no id, that is, before it is first saved.
     */
    val contactBundleForDisplayScreen: Bundle?
        get() {
            val contactId = if (mContact != null) {
                mContact!!.id
            } else {
                ""
            }
            return getContactBundleForDisplayScreen(contactId)
        }

    /*
     Picks an IM presence SIP account with the given domain,
     preferring the primary account, then an enabled one, then any.
    */
    private fun getBestAccount4Buddy(pDomainName: String?): Account? {
        val savedAccountList = accounts.getAccounts(AccountsFilter.SIP)
        var account: Account

        val allImpsAccountListWithRequestedDomain: MutableList<Account> = ArrayList()
        val activeImpsAccountListWithRequestedDomain: MutableList<Account> = ArrayList()
        val primaryImpsAccountListWithRequestedDomain: MutableList<Account> = ArrayList()

        for (acc in savedAccountList) {
            account = acc!!

            if (!account.getBool(EAccountSetting.IsIMPresence)
                || account.getStr(EAccountSetting.Domain) != pDomainName
            ) {
                continue
            }
            allImpsAccountListWithRequestedDomain.add(account)

            if (!account.isEnabled) {
                continue
            }
            activeImpsAccountListWithRequestedDomain.add(account)

            if (accounts.isPrimaryAccount(account)) {
                primaryImpsAccountListWithRequestedDomain.add(account)
                // The loop stops at the first enabled primary match; earlier matches remain in the
                // other lists but lose to it.
                break
            }
        }
        var newOwpAccount: Account?
        if (primaryImpsAccountListWithRequestedDomain.isNotEmpty()) {
            newOwpAccount = primaryImpsAccountListWithRequestedDomain[0]
        } else if (activeImpsAccountListWithRequestedDomain.isNotEmpty()) {
            newOwpAccount = activeImpsAccountListWithRequestedDomain[0]
        } else if (allImpsAccountListWithRequestedDomain.isNotEmpty()) {
            newOwpAccount = allImpsAccountListWithRequestedDomain[0]
        } else {
            newOwpAccount = null
        }
        return newOwpAccount
    }

    // Invalid only when SIP accounts share the extension's domain and none of them has IM presence
    private fun isExtensionValid(extension: String): Boolean {
        var domain: String? = null
        if (extension.contains("@")) {
            val extensionParts = extension.split("@").dropLastWhile { it.isEmpty() }
            if (extensionParts.size > 1) {
                domain = extensionParts[1]
            }
        }
        val savedAccountList = accounts.getAccounts(AccountsFilter.SIP)
        var listItem: Account? = null
        var isExtensionValid = true

        val it: Iterator<Account?> = savedAccountList.iterator()
        while (it.hasNext()) {
            listItem = it.next()
            // For example, "1001@pbx" with an account on pbx lacking IM presence and a later one
            // on pbx having it gives true; with only the first account it gives false.
            if (TextUtils.equals(listItem?.getStr(EAccountSetting.Domain), domain)) {
                if (listItem?.getBool(EAccountSetting.IsIMPresence) == true) {
                    isExtensionValid = true
                    break
                } else {
                    isExtensionValid = false
                }
            }
        }

        return isExtensionValid
    }

    private fun getContactBundleForDisplayScreen(pContactId: String): Bundle? {
        if (pContactId.isEmpty()) {
            return null
        }

        return ContactDisplayScreen.bundleForAndroidContact(pContactId)
    }

    /**
     * Only the BroadWorks branch goes through handleContactChanged. The other branches set
     * mContact directly and leave the original null, so those contacts count as changed and are
     * created on save.
     */
    private fun actionAdd(bundle: Bundle) {
        if (filterType == ContactType.BROADWORKS) {
            val contactId = bundle.getString("CONTACT_ID")
            title = getString(R.string.tAddContact)

            dispose(mContactDisposable)
            mContactDisposable =
                Maybe.fromCallable<Contact> {
                    val account = accounts.getPrimaryAccount()
                    val bwContact = BriaGraph.broadWorksModule!!.getBWContactByUniqueIdentifier(contactId)

                    BroadWorksObjectConversion.getAndroidContactFromBroadworksContact(bwContact!!, account!!)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { contact: Contact? -> handleContactChanged(contact) }
                    ) { _: Throwable? -> handleContactChanged(null) }
        } else if (filterType == ContactType.CONTACTS) {
            title = getString(R.string.tAddContact)
            mContact = Contact(Contact.Type.LOCAL, "")
            assignDisplayNameToContact(mContact!!, bundle.getString(KEY_DISPLAY_NAME))
            if (bundle.containsKey(KEY_CONTACT_PHONE_NUMBER)) {
                val number = bundle.getString(KEY_CONTACT_PHONE_NUMBER)!!
                // A missing KEY_PHONE_TYPE reads as 0 from the Bundle.
                val type = bundle.getInt(KEY_PHONE_TYPE)
                addPhone(number, type)
            }
        } else if (filterType == ContactType.BUDDIES) {
            title = getString(R.string.tAddBuddy)

            mContact = Contact(Contact.Type.BUDDY, "")
            assignDisplayNameToContact(mContact!!, bundle.getString(KEY_DISPLAY_NAME))

            val accountId = bundle.getString(KEY_ACCOUNT_IDENTIFIER)
            if (!accountId.isNullOrEmpty()) {
                mSelectedAccount = accounts.getAccount(accountId)
            }
            if (bundle.containsKey(KEY_CONTACT_PHONE_NUMBER)) {
                val number = bundle.getString(KEY_CONTACT_PHONE_NUMBER)!!
                val type = bundle.getInt(KEY_PHONE_TYPE)
                addPhone(number, type)
            }
            // A softphone number from the caller also becomes the presence extension; for example,
            // "1001@pbx" gives extension 1001 and domain pbx, and picks an account for pbx if no
            // account id was passed.
            if (bundle.getInt(KEY_PHONE_TYPE) == EPhoneTypes.SOFTPHONE.value) {
                updatePresenceExtension(bundle.getString(KEY_CONTACT_PHONE_NUMBER))
            }
        } else if (filterType == ContactType.LDAP) {
            title = getString(R.string.tAddContact)
            val contactId = bundle.getString("CONTACT_ID")
            // A missing LDAP entry yields an empty local contact. The rows are built here because
            // this path bypasses handleContactChanged.
            val ldapContact = ldapModule!!.getContact((contactId ?: ""))
            when (ldapContact) {
                null -> {
                    mContact = Contact(Contact.Type.LOCAL, "")
                }
                else -> {
                    mContact = LdapContactDataConversion.mapLdapContactToContact(ldapContact)
                }
            }

            clonePhonesFromContact()
        }

        firePresenterEvent(Events.UPDATE_PHOTO)
    }

    /**
     * Loads the contact by id on an IO thread; a null result completes the Maybe empty and aborts
     * the screen like an error does. The bundle's phone is added only after handleContactChanged,
     * because that method rebuilds the rows.
     */
    private fun prepareContact(bundle: Bundle) {
        val contactId = bundle.getString("CONTACT_ID", "")


        dispose(mContactDisposable)
        mContactDisposable = Maybe.fromCallable<Contact> { getContactById.invoke(contactId)}
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { contact: Contact? ->
                    handleContactChanged(contact)
                    if (bundle.containsKey(KEY_CONTACT_PHONE_NUMBER)) {
                        val number = bundle.getString(KEY_CONTACT_PHONE_NUMBER)!!
                        addPhone(number, bundle.getInt(KEY_PHONE_TYPE))
                    }
                },
                { throwable: Throwable? ->
                    Log.e("prepareContact - $throwable")
                    handleContactChanged(null)
                },
                { handleContactChanged(null) })

        // These steps run right after subscribing, before the loaded contact reaches
        // handleContactChanged.
        var accountId: String? = null
        if (filterType == ContactType.BUDDIES) {
            accountId = bundle.getString(KEY_ACCOUNT_IDENTIFIER)
            if (bundle.getInt(KEY_PHONE_TYPE, -1) == EPhoneTypes.SOFTPHONE.value) {
                updatePresenceExtension(bundle.getString(KEY_CONTACT_PHONE_NUMBER))
            }
        }
        if (!accountId.isNullOrEmpty()) {
            mSelectedAccount = accounts.getAccount(accountId)
        }
    }

    // Returns the number, or an empty string when it is null or starts or ends with '@'
    private fun fixExtension(extension: String?): String {
        if (extension != null && !extension.startsWith("@") && !extension.endsWith("@")) {
            return extension
        }
        return ""
    }

    private fun sipBuddyExistsFor(allBuddies: Iterable<SipBuddy>, extensionWithDomain: String?): Boolean {
        if (extensionWithDomain.isNullOrBlank()) {
            return false
        }
        return allBuddies.any { buddy: SipBuddy -> buddy.key.formattedAsEmailAddress == extensionWithDomain }
    }

    /**
     * Prunes blank emails before launching. It creates the contact when there is no original or
     * the original has no id, and updates it otherwise. The returned id is empty on failure, and
     * it decides both the message and the display bundle.
     */
    private fun saveContactChanges() {
        val tmpContact = mContact
        if (tmpContact == null) {
            Log.e("saveContactChanges - Contact is null.")
            return
        }

        pruneEmptyEmailAddresses(tmpContact.emails)

        scope.launch {
            val result = when (mOriginalContact) {
                null -> {
                    contactManager.createContact(tmpContact)
                } else -> {
                    if (mOriginalContact!!.id.isNotEmpty()) {
                        contactManager.updateContact(tmpContact)
                    } else {
                        contactManager.createContact(tmpContact)
                    }
                }
            }

            if (!result.isEmpty()) {
                firePresenterEvent(Events.SHOW_INFO, getString(R.string.tSaveContactSuccessfull))
                firePresenterEvent(Events.CONTACT_SAVED, getContactBundleForDisplayScreen(result))
            } else {
                firePresenterEvent(Events.SHOW_INFO, getString(R.string.tSaveContactFailed))
            }
        }
    }

    /**
     * Syncs the rows, then returns the first failing check in this order: name, buddy extension,
     * voicemail match, no number, softphone format, email syntax.
     */
    private fun validateData(): EContactEditValidationResult {
        if (mContact == null) {
            return EContactEditValidationResult.UnknownError
        }
        setCurrentPhonesToContact()
        val contact = mContact!!
        if (TextUtils.isEmpty(contact.displayName)) {
            return EContactEditValidationResult.NoName
        }

        if (contact.isBuddy && mSelectedAccount != null) {
            if (TextUtils.isEmpty(contact.extensionWithDomain)) {
                return EContactEditValidationResult.NoExtension
            }
        }

        // Check candidate phone numbers for being any account's voicemail number
        var voiceMailNumbers: MutableList<String>

        // Compares exact strings; for example, a row "8500" fails when any account's VMNumber is
        // "8500".
        voiceMailNumbers = accounts.getAccounts()
            .map { a -> a.getStr(EAccountSetting.VMNumber)?: "" }
            .filter { s -> s.isNotEmpty() }
            .toMutableList()

        if (voiceMailNumbers.isNotEmpty()) {
            for (phoneNumber in mCurrentPhoneNumbers) {
                if (voiceMailNumbers.contains(phoneNumber.number)) {
                    return EContactEditValidationResult.NumberMatchesVm
                }
            }
        }

        // Check candidate PhoneNumber/SipAddress for its existence
        if (mCurrentPhoneNumbers.all { TextUtils.isEmpty(it.number) }
                && TextUtils.isEmpty(contact.sipAddress)) {
            return EContactEditValidationResult.NoPhoneNumber
        }

        // Only softphones are checked here; the flagged row now sits in sipAddress and is not
        // format-checked.
        for (phoneNumber in contact.softphones) {
            if (TextUtils.isEmpty(phoneNumber.number)) {
                continue
            }

            if (!Validator.PATTERN_USER_AT_DOMAIN.matcher(phoneNumber.number).find()) {
                return EContactEditValidationResult.NoSoftphoneDomain
            }

            if (!Validator.isValidUserName(phoneNumber.number)) {
                return EContactEditValidationResult.SoftphoneNotValid
            }
        }

        // Check candidate ContactEmailAddressData for its syntax
        contact.emails.forEach { contactEmail ->
            val string = contactEmail.email
            if (!string.isNullOrEmpty() && !Validator.isValidEmail(string)) {
                return EContactEditValidationResult.InvalidEmail

            }
        }

        return EContactEditValidationResult.OK
    }

    /**
     * OK, UnknownError and any result not listed map to the generic save failure message.
     */
    @StringRes
    private fun getValidationErrorMessage(validation: EContactEditValidationResult): Int  {
        when (validation) {
            EContactEditValidationResult.NoName -> return R.string.tSaveContactFailedName
            EContactEditValidationResult.NoExtension -> return R.string.tSaveContactFailedExtension
            EContactEditValidationResult.NoPhoneNumber -> return R.string.tSaveContactErrorNoPhoneNumber
            EContactEditValidationResult.NoNickname -> return R.string.tSaveContactErrorNoNickname
            EContactEditValidationResult.NoSoftphoneDomain -> return R.string.tContactEditNoDomainMessage
            EContactEditValidationResult.SoftphoneNotValid -> return R.string.tContactEditSoftphoneNotValid
            EContactEditValidationResult.NumberMatchesVm -> return R.string.tContactEditNumberMatchesVm
            EContactEditValidationResult.InvalidEmail -> return  R.string.please_enter_a_valid_email_address
            else ->  return R.string.tSaveContactFailed
        }
    }

    fun hasSoftPhoneType(): Boolean {
        return settings.getBool(ESetting.HaveSoftphoneType)
    }

    /**
     * Clearing the bitmap and URI updates the view; the deletion itself happens when the contact
     * is saved with ContactPhotoToSave.Delete.
     */
    fun removePhoto() {
        if (mContact == null) {
            return
        }
        Log.d("removePhoto - Contact photo removed")
        mContact!!.bitmapPhoto = null
        mContact!!.photoUri = null

        mContact!!.contactPhotoToSave = ContactManager.ContactPhotoToSave.Delete

        firePresenterEvent(Events.UPDATE_PHOTO)
    }

    fun logContactData() {
        if (mContact == null) {
            Log.d("logContactData - Contact is null!")
            return
        }
        Log.d("logContactData - $mContact")
    }

    val contactObj: Contact?
        get() = mContact

    fun handleCropResult(resultUri: Uri?) {
        if (resultUri == null) {
            Log.e("handleCropResult - URI is empty.")
            val strErr = getString(R.string.tSomethingWrongTryAgain)
            toaster.toastLongWhenInForeground(strErr)
            return
        }

        downsampleCroppedAvatar(resultUri)
    }

    private fun downsampleCroppedAvatar(croppedAvatarUri: Uri) {
        // Runs through offloadLightWork because Glide's get() in downsampleAvatar blocks. The
        // bitmap becomes both the shown photo and the photo to save.
        offloadLightWork {
            val context: Context = context
            val photoBitmap = downsampleAvatar(context, croppedAvatarUri)
            if (mContact != null) {
                Log.d("downsampleCroppedAvatar - Contact photo updated: size = " + photoBitmap.width + "x" + photoBitmap.height + "px, " + photoBitmap.allocationByteCount + " bytes")
                mContact!!.bitmapPhoto = photoBitmap
                mContact!!.contactPhotoToSave = ContactManager.ContactPhotoToSave.Bitmap(photoBitmap)
                firePresenterEvent(Events.UPDATE_PHOTO)
            }
        }
    }

    private enum class EStates {
        INITIAL_STATE, DISMISS_DIALOG_UP_KEY, DISMISS_DIALOG_BACK_KEY
    }

    companion object {
        /**
         * Bundle keys used by callers that open this screen; KEY_PHONE_TYPE carries an EPhoneTypes
         * value.
         */
        const val KEY_CONTACT_TYPE = "ContactEditPresenter.CONTACT_TYPE"

        val KEY_SCREEN_ACTION = "SCREEN_ACTION"
        val KEY_ACCOUNT_IDENTIFIER = "KEY_ACCOUNT_IDENTIFIER"
        val KEY_CONTACT_PHONE_NUMBER = "CONTACT_PHONE_NUMBER"
        val KEY_PHONE_TYPE = "PHONE_TYPE"
        val KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME"
        val ACTION_EDIT = "ACTION_EDIT"
        val ACTION_ADD = "ACTION_ADD"
    }
}

/**
 * Splits on single spaces: the first word becomes the first name and the rest the last name. For
 * example, "Ann Marie Lee" gives Ann and "Marie Lee", and null gives empty names.
 */
fun assignDisplayNameToContact(contact: Contact, displayName: String?) {
    val names = (displayName ?: "").split(" ")
    contact.displayName = displayName ?: ""
    contact.firstName = names.firstOrNull() ?: ""
    contact.lastName = names.drop(1).joinToString(" ")
}

// Loads the image without caching, downsampled to fit within 350x350
internal fun downsampleAvatar(context: Context, uri: Uri): Bitmap {
    // submit(...).get() blocks the calling thread until the bitmap is loaded.
    return GlideApp.with(context)
            .asBitmap()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .downsample(DownsampleStrategy.AT_MOST)
            .submit(350, 350)
            .get()
}
