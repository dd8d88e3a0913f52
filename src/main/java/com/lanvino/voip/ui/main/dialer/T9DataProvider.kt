/*
 * Builds the dialer's T9 search list from Android contacts, the app's softphone table, XMPP
 * buddies and an optional Broadworks or LDAP directory. T9DataProvider holds the dependencies,
 * takes a blocking snapshot of the sorted Android contacts and hands everything to the top-level
 * filter function. filter normalizes the query and wraps it in a SmartDialNameMatcher. It collects
 * and sorts matching contacts through the match helpers, then appends a directory block whose
 * shape depends on the flags in DialerPresenter.T9FilterData. Directory server queries are
 * debounced through the shared disposableRequest, and every return from filter emits a
 * GenericSignal on t9Observable.
 */
package com.lanvino.voip.ui.main.dialer

import android.content.ContentResolver
import android.content.Context
import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatter
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.t9.T9ListItem
import io.reactivex.subjects.Subject
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.androidcontacts.SortedAndroidContacts
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.getPhones
import com.lanvino.common.controller.contacts.local.data.PhoneNumber.MainType
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.Avatar
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.common.util.forEach
import com.lanvino.common.util.t9.SmartDialNameMatcher
import com.lanvino.voip.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.io.use
import unnamed.SourceQuery


class T9DataProvider(
        private val context: Context,
        private val settings: Settings,
        private val permissionChecker: PermissionChecker,
        private val nativeContacts: NativeContacts,
        private val getString: (Int) -> String,
        private val contentResolver: ContentResolver,
        private val branding: Branding,
        private val androidContactsRepository: AndroidContactsRepository,
        private val contactsDB: ContactsDB,
        private val xmppBuddies: XmppBuddies,
        private val bwModule: BroadworksModule?,
        private val ldapModule: LdapModule?,
        private val commonNameFormatter: CommonNameFormatter,
        private val ladpContactNameFormatter: LdapContactNameFormatter,
        private val networkStateReceiver: NetworkStateReceiver,
        private val sipBuddies: SipBuddies,
        private val t9Observable: Subject<GenericSignal>
) {

    /**
     * Blocks the calling thread until contactsFlowable emits its first value. Presence lookups for
     * Android contacts are bound to sipBuddies here.
     */
    fun filter(t9FilterData: DialerPresenter.T9FilterData): List<T9ListItem> {
        // Delegates to the package-level filter function
        return com.lanvino.voip.ui.main.dialer.filter(
                context,
                settings,
                nativeContacts,
                permissionChecker,
                getString,
                branding,
                androidContactsRepository.contactsFlowable.blockingFirst(),
                contentResolver,
                contactsDB.allSoftphones,
                xmppBuddies.allBuddies,
                bwModule,
                ldapModule,
                commonNameFormatter,
                ladpContactNameFormatter,
                networkStateReceiver,
                { contact ->
                    getPresenceForContact(sipBuddies, contact)
                },
                t9FilterData,
                t9Observable
        )
    }
}

/**
 * The pending delayed directory query. It is shared by the Broadworks and LDAP branches and by
 * every filter call in the process, and each new request disposes the previous one before
 * scheduling its own.
 */
var disposableRequest: Disposable? = null

/**
 * Presence comes from the SIP buddy with the same contact id; the result is null when there is no
 * such buddy or the buddy has no presence.
 */
private fun getPresenceForContact(sipBuddies: SipBuddies, contact: AndroidContact): EPresenceStatus? {
    val buddy = sipBuddies.getSipBuddyByContactId(contact.contactId)
    return buddy?.presence?.status
}

/**
 * Returns local matches first and directory items after them. It returns an empty list when the
 * query is empty or when any step throws.
 */
fun filter(context: Context,
           settings: Settings,
           nativeContacts: NativeContacts,
           permissionChecker: PermissionChecker,
           getString: (Int) -> String,
           branding: Branding,
           sortedAndroidContacts: SortedAndroidContacts,
           contentResolver: ContentResolver,
           briaSoftphones: List<ContactsDB.Softphone>,
           xmppBuddies: Collection<XmppBuddy>,
           bwModule: BroadworksModule?,
           ldapModule: LdapModule?,
           commonNameFormatter: CommonNameFormatter,
           ldapContactNameFormatter: LdapContactNameFormatter,
           networkStateReceiver: NetworkStateReceiver,
           getPresenceForContact: (AndroidContact) -> EPresenceStatus?,
           t9FilterData: DialerPresenter.T9FilterData,
           t9Observable: Subject<GenericSignal>): List<T9ListItem> { return try {
    // Whitespace is removed only from digit-only input (see sanitizeQuery), and accents are then
    // stripped before matching.
    val phoneQuery = Utils.Text.stripAccents(sanitizeQuery(t9FilterData.query))

    // The empty-query path still emits the signal, so observers learn that filtering finished.
    if (phoneQuery.isEmpty()) {
        t9Observable.onNext(GenericSignal)
        return emptyList()
    }

    val smartDialRegexPattern = SmartDialNameMatcher(phoneQuery)

    // Find all matching data
    val matchingContacts = if (nativeContacts.enabled) {
        // The Android database and the softphone table are read only when native contacts are
        // enabled. The database search also needs the read-contacts permission and returns nothing
        // without it.
        findMatchingNumbersAndSipAddressesInAndroidDatabase(context, permissionChecker, contentResolver, sortedAndroidContacts, getPresenceForContact, smartDialRegexPattern, branding, getString) +
                findMatchingSoftphonesInBriaDatabase(briaSoftphones, getString, sortedAndroidContacts, smartDialRegexPattern, branding, getPresenceForContact)
    } else {
        emptyList()
    } + findMatchingNumbersAndSoftphonesAmongXmppBuddies(xmppBuddies, getString, smartDialRegexPattern, branding)

    // Results from all sources are interleaved by nameForSorting. sortedBy is stable, so rows with
    // equal sort names keep their source order.
    val matchingData = matchingContacts
            .sortedBy { it.nameForSorting }
            .toMutableList<T9ListItem>()

    // An EmptyContact row follows non-empty local results; when there are no local matches,
    // nothing is added.
    matchingData
            .takeIf(List<T9ListItem>::isNotEmpty)
            ?.apply { add(T9ListItem.EmptyContact) }

    when {
        // NoPermission goes to the top of the list, even when there are no local matches. This
        // needs native contacts enabled, the permission missing and the custom-button feature
        // turned on.
        nativeContacts.enabled && !permissionChecker.readContacts && settings.getBool(ESetting.FeatureShowPermissionCustomButton) ->
            matchingData.add(0, T9ListItem.NoPermission)
    }

    // The directory block. Broadworks is checked first, so LDAP is used only when Broadworks is
    // absent or not fully enabled.
    val directoryData = ArrayList<T9ListItem>()
    if (settings.getBool(ESetting.FeatureDirectorySuggestions)) {
        if (bwModule != null && bwModule.isBroadworksFullEnabled()) {
            directoryData.add(T9ListItem.DirectorySection)
            // In this mode no delayed server query is scheduled. Results are read through
            // findMatchingBroadworks with setLastSearchString true whenever showContent or
            // newRequest is set.
            if (bwModule.isAutomaticallyStartSearch()) {
                // With noFilter set, an EmptyContact row follows the section header.
                if (t9FilterData.noFilter) directoryData.add(T9ListItem.EmptyContact)
                // With no network, the whole block, header included, becomes a single
                // EmptyContact, and the query is recorded through setLastSearchedQuery.
                if (t9FilterData.noNetwork) {
                    directoryData.clear()
                    bwModule.setLastSearchedQuery(t9FilterData.source, phoneQuery)
                    directoryData.add(T9ListItem.EmptyContact)
                }

                // noData empties the block, including the DirectorySection header, so no directory
                // rows appear.
                if (t9FilterData.noData) {
                    directoryData.clear()
                }

                if (t9FilterData.showContent || t9FilterData.newRequest) {
                    val value = findMatchingBroadworks(t9FilterData.source, settings, branding, smartDialRegexPattern, bwModule, commonNameFormatter, context, true)
                    // An empty result removes everything added so far, header included; otherwise
                    // the matches are appended after the header.
                    if (value.isEmpty()) {
                        directoryData.clear()
                    } else {
                        directoryData.addAll(value)
                    }
                }
            } else {
                // Example with showProgress and newRequest set and the other flags clear: the
                // block is DirectorySection, then Progress, then, after the final append,
                // EmptyContact. The server query runs 1.5 s later unless another newRequest
                // arrives first.
                if (t9FilterData.noFilter) directoryData.add(T9ListItem.EmptyContact)
                if (t9FilterData.noNetwork) {
                    directoryData.clear()
                    bwModule.setLastSearchedQuery(t9FilterData.source, phoneQuery)
                    directoryData.add(T9ListItem.EmptyContact)
                }

                if (t9FilterData.showProgress) directoryData.add(T9ListItem.Progress)
                if (t9FilterData.noData) {
                    directoryData.clear()
                }

                // Debounce: any pending query is disposed, and a new one waits 1500 ms on the io
                // scheduler before running startQueryToServer on the main thread. Requests that
                // arrive faster than that only send the last query.
                if (t9FilterData.newRequest) {
                    if (disposableRequest != null) {
                        if (disposableRequest?.isDisposed != true) {
                            disposableRequest?.dispose()
                        }
                    }

                    val action: Action = Action {
                        bwModule.startQueryToServer(t9FilterData.source, smartDialRegexPattern.query)
                    }
                    disposableRequest = Completable
                            .timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(action, Consumer<Throwable> {
                                // Errors from the timer or the query are only printed; they
                                // produce no list update.
                                it.printStackTrace()
                            })
                }
                // Here cached results are read with setLastSearchString false, unlike in the
                // auto-start branch.
                if (t9FilterData.showContent) {
                    val value = findMatchingBroadworks(t9FilterData.source, settings, branding, smartDialRegexPattern, bwModule, commonNameFormatter, context, false)
                    if (value.isEmpty()) {
                        directoryData.clear()
                    } else {
                        directoryData.addAll(value)
                    }
                }
            }
        } else if (ldapModule != null && ldapModule.isLdapFullEnabled) {
            // The LDAP block follows the Broadworks one step for step, using findMatchingLdap and
            // the LDAP module's own auto-start flag and last-query call.
            directoryData.add(T9ListItem.DirectorySection)
            if (ldapModule.isAutomaticallyStartSearch) {
                if (t9FilterData.noFilter) directoryData.add(T9ListItem.EmptyContact)
                if (t9FilterData.noNetwork) {
                    directoryData.clear()
                    ldapModule.setLastSearchedQuery(t9FilterData.source, phoneQuery)
                    directoryData.add(T9ListItem.EmptyContact)
                }

                if (t9FilterData.noData) {
                    directoryData.clear()
                }

                if (t9FilterData.showContent || t9FilterData.newRequest) {
                    val value = findMatchingLdap(smartDialRegexPattern, ldapModule, ldapContactNameFormatter, context, t9FilterData.source, branding, settings, true)
                    if (value.isEmpty()) {
                        directoryData.clear()
                    } else {
                        directoryData.addAll(value)
                    }
                }
            } else {
                if (t9FilterData.noFilter) directoryData.add(T9ListItem.EmptyContact)
                if (t9FilterData.noNetwork) {
                    directoryData.clear()
                    ldapModule.setLastSearchedQuery(t9FilterData.source, phoneQuery)
                    directoryData.add(T9ListItem.EmptyContact)
                }

                if (t9FilterData.showProgress) directoryData.add(T9ListItem.Progress)
                if (t9FilterData.noData) {
                    directoryData.clear()
                }

                // This also cancels a request scheduled by the Broadworks branch, because both
                // branches share disposableRequest.
                if (t9FilterData.newRequest) {
                    if (disposableRequest != null) {
                        if (disposableRequest?.isDisposed != true) {
                            disposableRequest?.dispose()
                        }
                    }

                    val action: Action = Action {
                        ldapModule.startQueryToServer(t9FilterData.source, smartDialRegexPattern.query)
                    }
                    disposableRequest = Completable
                            .timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(action, Consumer<Throwable> {
                                it.printStackTrace()
                            })
                }
                if (t9FilterData.showContent) {
                    val value = findMatchingLdap(smartDialRegexPattern, ldapModule, ldapContactNameFormatter, context, t9FilterData.source, branding, settings, false)
                    if (value.isEmpty()) {
                        directoryData.clear()
                    } else {
                        directoryData.addAll(value)
                    }
                }
            }
        }
        // A trailing EmptyContact closes any non-empty directory block; a block emptied by noData
        // or by an empty result gets none.
        if (directoryData.isNotEmpty()) directoryData.add(T9ListItem.EmptyContact)
    }

    // The signal is emitted here on success, on the empty-query path above and in the catch below.
    t9Observable.onNext(GenericSignal)
    matchingData + directoryData
} catch (e: Exception) {
    // Any exception from the sources or the directory logic yields an empty list instead of
    // propagating.
    Log.e("filter - Exception:" + e)
    t9Observable.onNext(GenericSignal)
    emptyList()
} }

/**
 * Picks the directory error text. It is empty with no active network, empty when LDAP auto-start
 * is off and searchText is empty, and otherwise the string resource given by
 * ldapModule.errorDataString. ldapModule must be non-null once the network check passes.
 */
fun getErrorDataString(ldapModule: LdapModule?,
                       networkStateReceiver: NetworkStateReceiver,
                       getString: (Int) -> String,
                       searchText: String): String {
    if (!networkStateReceiver.activeNetworkEvent.hasNetwork) {
        return ""
    }

    if (!ldapModule!!.isAutomaticallyStartSearch) {
        if (searchText.isEmpty()) return ""
    }

    return (getString(ldapModule.errorDataString))
}

/**
 * Drops whitespace only when what remains is all digits: "555 123" becomes "555123", while "jo hn"
 * is returned unchanged, spaces included.
 */
private fun sanitizeQuery(query: String): String =
        query.replace("""\s""".toRegex(), "").let {
            if (it.isNotEmpty() && TextUtils.isDigitsOnly(it)) it else query
        }

/**
 * Scans the phone and SIP address rows in the contacts provider. It keeps rows whose contact is in
 * sortedAndroidContacts and whose name or value matches, and skips rows for contacts missing from
 * that map. It returns empty without the read-contacts permission or on any exception.
 */
private fun findMatchingNumbersAndSipAddressesInAndroidDatabase(androidContext: Context,
                                                                permissionChecker: PermissionChecker,
                                                                contentResolver: ContentResolver,
                                                                sortedAndroidContacts: SortedAndroidContacts,
                                                                getPresenceForContact: (AndroidContact) -> EPresenceStatus?,
                                                                smartDialNameMatcher: SmartDialNameMatcher,
                                                                branding: Branding,
                                                                getString: (Int) -> String): List<T9ListItem.Contact> {
    try {
        if (!permissionChecker.readContacts) {
            return emptyList()
        }

        val matchedPhoneNumbers = mutableListOf<T9ListItem.Contact>()
        // Selects phone rows (the standard phone item mime type) and SIP address rows in one
        // query; the selection is raw SQL text with no arguments.
        val contactSelectionCriteria = """
   mimetype = 'vnd.android.cursor.item/phone_v2'
OR mimetype = '${MainType.SIP_ADDRESS}' 
"""
        // The provider sorts by lowercased primary display name, but the final order is set later
        // by filter's sort on nameForSorting.
        contentResolver.query(
                Data.CONTENT_URI,
                arrayOf(
                        Data.CONTACT_ID,
                        Data.MIMETYPE,
                        Phone.NUMBER, // shared with SipAddress
                        Phone.TYPE,
                        Phone.LABEL
                ),
                contactSelectionCriteria,
                null,
                "LOWER(${Contacts.DISPLAY_NAME_PRIMARY}) ASC"
        )?.use { cursor ->
            cursor.forEach { _ ->
                sortedAndroidContacts.contactsMap[cursor.getContactId()]?.run {
                    // SIP addresses go through the softphone matcher and get the softphone label;
                    // phone numbers go through the number matcher with a type label.
                    if (cursor.getMimeType() == MainType.SIP_ADDRESS.toString()) {
                        val name = nameForDisplay
                        val number = cursor.getNumberOrSipAddress()
                        val sipAddress = matchNameOrSoftphoneAndCreateItem(name, number, smartDialNameMatcher, branding, nameForSorting, Avatar.of(avatarUri), getString, getPresenceForContact(this))
                        sipAddress?.let {
                            matchedPhoneNumbers.add(sipAddress)
                        }
                    } else {
                        val numberType = cursor.getNumberType()
                        // Custom types use the label stored in the row. Other types use the
                        // platform's label for the type, with an empty string as the fallback
                        // label.
                        val numberTypeString = if (numberType == Phone.TYPE_CUSTOM) cursor.getCustomLabel()
                        else Phone.getTypeLabel(androidContext.resources, numberType, "")

                        val number = cursor.getNumberOrSipAddress()
                        val name = nameForDisplay
                        val phoneNumber = matchNameOrNumberAndCreateItem(name, number, smartDialNameMatcher, branding, nameForSorting, Avatar.of(avatarUri), numberTypeString.toString(), getPresenceForContact(this))
                        phoneNumber?.let {
                            matchedPhoneNumbers.add(phoneNumber)
                        }
                    }
                }
            }
        }
        return matchedPhoneNumbers
    } catch (e: Exception) {
        Log.e("findMatchingNumbersAndSipAddressesInAndroidDatabase - Exception:" + e)
        return emptyList()
    }
}

/**
 * Column indexes follow the projection order in the query above: contact id, mime type, number,
 * type, label. Changing that order breaks these readers. Null strings are read as empty.
 */
private fun Cursor.getContactId(): String = getString(0) ?: ""
private fun Cursor.getMimeType(): String = getString(1) ?: ""
private fun Cursor.getNumberOrSipAddress(): String = getString(2) ?: ""
private fun Cursor.getNumberType(): Int = getInt(3)
private fun Cursor.getCustomLabel(): String = getString(4) ?: ""

/**
 * Matches softphone entries from the app's contact table. Entries with an empty softphone, or
 * whose contactId is not a key of contactsMap, are dropped.
 */
private fun findMatchingSoftphonesInBriaDatabase(
        briaSoftphones: List<ContactsDB.Softphone>,
        getString: (Int) -> String,
        sortedAndroidContacts: SortedAndroidContacts,
        smartDialNameMatcher: SmartDialNameMatcher,
        branding: Branding,
        getPresenceForContact: (AndroidContact) -> EPresenceStatus?): List<T9ListItem.Contact> {
    try {
        return briaSoftphones
                .filter { it.softphone.isNotEmpty() }
                .mapNotNull {
                    // The softphone entry's contactId is the key into contactsMap; the name, sort
                    // name, avatar and presence all come from that Android contact.
                    with(sortedAndroidContacts.contactsMap[it.contactId]) {
                        return@mapNotNull if (this == null) null
                        else matchNameOrSoftphoneAndCreateItem(nameForDisplay, it.softphone, smartDialNameMatcher, branding, nameForSorting, Avatar.of(avatarUri), getString, getPresenceForContact(this))
                    }
                }
    } catch (e: Exception) {
        Log.e("findMatchingSoftphonesInBriaDatabase - Exception:" + e)
        return emptyList()
    }
}

// Get both regular phone contacts and softphone contacts in one go
fun findMatchingNumbersAndSoftphonesAmongXmppBuddies(
        xmppBuddies: Collection<XmppBuddy>,
        getString: (Int) -> String,
        smartDialNameMatcher: SmartDialNameMatcher,
        branding: Branding
): Sequence<T9ListItem.Contact> {
    // The sequences are lazy, so matching runs when the caller consumes the result, and exceptions
    // raised at that point are not caught by this try.
    try {

        // Each buddy yields one candidate per non-empty vCard phone, labelled with the string of
        // its first phone type (Cell when it has none) with colons removed; for example, a label
        // such as "Work:" becomes "Work".
        val matchingPhonesNumbers: Sequence<T9ListItem.Contact> = xmppBuddies.asSequence()
                .flatMap { buddy -> buddy.vCard.phoneList.asSequence().map { buddy to it } }
                .filter { it.second.number.isNotEmpty() }
                .mapNotNull {
                    val contactName = it.first
                    val buddy = it.first
                    matchNameOrNumberAndCreateItem(
                            contactName.formattedNames.nameForDisplayWithSignifiedSortOrder,
                            it.second.number,
                            smartDialNameMatcher,
                            branding,
                            buddy.formattedNames.nameForSorting,
                            Avatar.of(buddy),
                            getString(it.second.phoneTypes.firstOrNull()?.stringRes ?: VCardPhoneNumber.Type.Cell.stringRes).replace(":", ""),
                            buddy.presence.status
                    )
                }

        // Softphone candidates come from a second pass over the buddies and follow all phone
        // candidates in the returned sequence.
        val matchingSoftphones: Sequence<T9ListItem.Contact> = xmppBuddies.asSequence()
                .filter { it.vCard.softphone.isNotEmpty() }
                .mapNotNull {
                    val softphone = it.vCard.softphone
                    with(it) {
                        matchNameOrSoftphoneAndCreateItem(
                                formattedNames.nameForDisplayWithSignifiedSortOrder,
                                softphone,
                                smartDialNameMatcher,
                                branding,
                                formattedNames.nameForSorting,
                                Avatar.of(this),
                                getString,
                                it.presence.status)
                    }
                }

        return matchingPhonesNumbers + matchingSoftphones
    } catch (e: Exception) {
        Log.e("findMatchingNumbersAndSoftphonesAmongXmppBuddies - Exception:" + e)
        return emptySequence()
    }
}

/**
 * Builds a contact row when the display name prefix-matches the query or the number starts with
 * it. The matched parts are tinted with the brand tint color. The result is null when nothing
 * matches or when an error is caught.
 */
fun matchNameOrNumberAndCreateItem(nameForDisplay: CharSequence,
                                   number: String,
                                   smartDialNameMatcher: SmartDialNameMatcher,
                                   branding: Branding,
                                   nameForSorting: String,
                                   avatar: Avatar,
                                   numberLabel: String,
                                   presenceStatus: EPresenceStatus?): T9ListItem.Contact? {
    try {
        var modifiedNumberForDisplay: CharSequence = nameForDisplay

        val isMatchNameStartsWith = smartDialNameMatcher.matchesNameStartWith(nameForDisplay.toString())

        if (isMatchNameStartsWith) {
            with(SpannableStringBuilder(nameForDisplay)) {
                // Each setSpan is guarded on its own, so a range that does not fit the name is
                // logged while the other ranges and the row are kept.
                smartDialNameMatcher.matchPositions.forEach {
                    val colorSpan = ForegroundColorSpan(branding.colorBrandTint.value)
                    try {
                        setSpan(colorSpan, it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        Log.e("matchNameOrNumberAndCreateItem - " + nameForDisplay + " " + this, e)
                    }
                }
                modifiedNumberForDisplay = this
            }
        }

        var modifiedSipOrRealNumber: CharSequence = number
        // A non-null range marks the matched digits. For example, start 0 and end 3 on "5551234"
        // tint "555", because the span excludes its end.
        val matchedRange = smartDialNameMatcher.matchesNumberStartWith(number.toString())
        matchedRange?.run {
            with(SpannableStringBuilder(number)) {
                val colorSpan = ForegroundColorSpan(branding.colorBrandTint.value)
                setSpan(colorSpan, matchedRange.start, matchedRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                modifiedSipOrRealNumber = this
            }
        }

        // Either match is enough, and the part that did not match keeps its plain text.
        return if (isMatchNameStartsWith || matchedRange != null) {
            T9ListItem.Contact(
                    nameForSorting,
                    modifiedNumberForDisplay,
                    modifiedSipOrRealNumber,
                    numberLabel,
                    avatar,
                    presenceStatus)
        } else {
            null
        }
    } catch (e: Exception) {
        Log.e("matchNameOrNumberAndCreateItem - Exception:" + e)
        return null
    }
}

/**
 * Works like matchNameOrNumberAndCreateItem, but the softphone is tested with matchesNameStartWith
 * and the row always carries the softphone type label.
 */
fun matchNameOrSoftphoneAndCreateItem(nameForDisplay: CharSequence,
                                      softphone: String,
                                      smartDialNameMatcher: SmartDialNameMatcher,
                                      branding: Branding,
                                      nameForSorting: String,
                                      avatar: Avatar,
                                      getString: (Int) -> String,
                                      presenceStatus: EPresenceStatus?): T9ListItem.Contact? {
    try {
        var modifiedNumberForDisplay: CharSequence = nameForDisplay

        val isMatchNameStartsWith = smartDialNameMatcher.matchesNameStartWith(nameForDisplay.toString())

        // Here the spans have no guard of their own: a range that throws reaches the outer catch
        // and the whole row is dropped.
        if (isMatchNameStartsWith) {
            with(SpannableStringBuilder(nameForDisplay)) {
                smartDialNameMatcher.matchPositions.forEach {
                    setSpan(ForegroundColorSpan(branding.colorBrandTint.value), it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                modifiedNumberForDisplay = this
            }
        }

        var modifiedSoftphone: CharSequence = softphone
        // The softphone's highlighted ranges come from matchPositions, read right after this test,
        // the same way as for the name.
        val isMatchNumberStartsWith = smartDialNameMatcher.matchesNameStartWith(softphone.toString())

        if (isMatchNumberStartsWith) {
            with(SpannableStringBuilder(softphone)) {
                smartDialNameMatcher.matchPositions.forEach {
                    setSpan(ForegroundColorSpan(branding.colorBrandTint.value), it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                modifiedSoftphone = this
            }
        }

        return if (isMatchNameStartsWith || isMatchNumberStartsWith) {
            T9ListItem.Contact(nameForSorting, modifiedNumberForDisplay, modifiedSoftphone, getString(R.string.tPhoneTypeSoftphone), avatar, presenceStatus)
        } else {
            null
        }
    } catch (e: Exception) {
        Log.e("matchNameOrSoftphoneAndCreateItem - Exception:" + e)
        return null
    }
}

/**
 * Reads the Broadworks module's results for the query, then builds rows per phone. Every phone of
 * a contact whose formatted name contains the query (ignoring case) is passed to the directory
 * matcher, and so is each phone whose number contains the query.
 */
fun findMatchingBroadworks(source: SourceQuery,
                           settings: Settings,
                           branding: Branding,
                           smartDialNameMatcher: SmartDialNameMatcher,
                           bwModule: BroadworksModule,
                           commonNameFormatter: CommonNameFormatter,
                           context: Context,
                           setLastSearchString: Boolean): List<T9ListItem.Contact> {
    try {
        // setLastSearchString is passed through: filter sets it true in auto-start mode and false
        // otherwise.
        val data = bwModule.filterData(source, smartDialNameMatcher.query, setLastSearchString = setLastSearchString)
        val matchingContacts = mutableListOf<T9ListItem.Contact>()

        data.forEach { bwMatchingContact ->
            with(commonNameFormatter.formatNameForDisplayAndSignifySortOrder(bwMatchingContact.firstName, bwMatchingContact.lastName)) {
                if (contains(smartDialNameMatcher.query, true)) {
                    bwMatchingContact.getPhones(context, settings).forEach {
                        val bwContact = matchNameOrNumberAndCreateDirectoryT9Contact(this, it.type, it.number, smartDialNameMatcher, Avatar.NoneBw, branding)
                        bwContact?.let {
                            matchingContacts.add(bwContact)
                        }
                    }
                }

                bwMatchingContact.getPhones(context, settings).forEach {
                    if (it.number.contains(smartDialNameMatcher.query, true)) {
                        val bwContact = matchNameOrNumberAndCreateDirectoryT9Contact(this, it.type, it.number, smartDialNameMatcher, Avatar.NoneBw, branding)
                        bwContact?.let {
                            matchingContacts.add(bwContact)
                        }
                    }
                }
            }
        }
        return matchingContacts
    } catch (e: Exception) {
        Log.e("findMatchingBroadworks - Exception:" + e)
        return emptyList()
    }
}

/**
 * Follows the same procedure as findMatchingBroadworks, over the LDAP module's cached results,
 * with the LDAP name formatter and the plain None avatar.
 */
fun findMatchingLdap(smartDialNameMatcher: SmartDialNameMatcher,
                     ldapModule: LdapModule,
                     ldapContactNameFormatter: LdapContactNameFormatter,
                     context: Context,
                     source: SourceQuery,
                     branding: Branding,
                     settings: Settings,
                     setLastSearchString: Boolean): List<T9ListItem.Contact> {
    try {
        val data = ldapModule.filteredCachedData(source, smartDialNameMatcher.query, setLastSearchString)
        val matchingContacts = mutableListOf<T9ListItem.Contact>()

        data.forEach { ldapMatchingContact ->
            ldapContactNameFormatter.formatNameForDisplay(ldapMatchingContact).toString().run {
                if (contains(smartDialNameMatcher.query, true)) {
                    ldapMatchingContact.getPhones(context, settings).forEach {
                        val ldapContact = matchNameOrNumberAndCreateDirectoryT9Contact(this, it.type, it.number, smartDialNameMatcher, Avatar.None, branding)
                        ldapContact?.let {
                            matchingContacts.add(ldapContact)
                        }
                    }
                }
                ldapMatchingContact.getPhones(context, settings).forEach {
                    if (it.number.contains(smartDialNameMatcher.query, true)) {
                        val ldapContact = matchNameOrNumberAndCreateDirectoryT9Contact(this, it.type, it.number, smartDialNameMatcher, Avatar.None, branding)
                        ldapContact?.let {
                            matchingContacts.add(ldapContact)
                        }
                    }
                }
            }
        }
        return matchingContacts
    } catch (e: Exception) {
        Log.e("findMatchingLdap - Exception:" + e)
        return emptyList()
    }
}

/**
 * Directory variant: the name and the number are tested with the contains matchers instead of
 * prefix ones, and the row gets an empty sort name and no presence.
 */
fun matchNameOrNumberAndCreateDirectoryT9Contact(nameForDisplay: CharSequence,
                                                 numberLabel: String,
                                                 number: String,
                                                 smartDialNameMatcher: SmartDialNameMatcher,
                                                 avatar: Avatar,
                                                 branding: Branding): T9ListItem.Contact? {
    try {

        var modifiedNumberForDisplay: CharSequence = nameForDisplay

        val isMatchNameStartsWith = smartDialNameMatcher.matchesNameContains(nameForDisplay.toString())

        if (isMatchNameStartsWith) {
            with(SpannableStringBuilder(nameForDisplay)) {
                smartDialNameMatcher.matchPositions.forEach {
                    val colorSpan = ForegroundColorSpan(branding.colorBrandTint.value)
                    try {
                        setSpan(colorSpan, it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        Log.e("matchNameOrNumberAndCreateDirectoryT9Contact - " + nameForDisplay + " " + this, e)
                    }
                }
                modifiedNumberForDisplay = this
            }
        }

        var modifiedSipOrRealNumber: CharSequence = number
        // Like the prefix version, a non-null range tints the span from start up to, but not
        // including, end.
        val matchedRange = smartDialNameMatcher.matchesNumberContains(number.toString())
        matchedRange?.run {
            with(SpannableStringBuilder(number)) {
                val colorSpan = ForegroundColorSpan(branding.colorBrandTint.value)
                setSpan(colorSpan, matchedRange.start, matchedRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                modifiedSipOrRealNumber = this
            }
        }

        return if (isMatchNameStartsWith || matchedRange != null) {
            T9ListItem.Contact(
                    "",
                    modifiedNumberForDisplay,
                    modifiedSipOrRealNumber,
                    numberLabel,
                    avatar,
                    null)
        } else {
            null
        }
    } catch (e: Exception) {
        Log.e("matchNameOrNumberAndCreateDirectoryT9Contact - Exception:" + e)
        return null
    }
}
