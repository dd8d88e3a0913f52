/*
 * Builds the recipient list for an SMS picker by merging Android phone-book entries, XMPP buddies,
 * LDAP and BroadWorks contacts into one filtered, sorted list, and offers a typed number as a
 * literal recipient. The search query, the current selection and every contact source feed one
 * combined stream, which produces a ListData, caches it and clears the loading flag.
 * getVisibleLayout reads that stream together with the permission and loading state to choose
 * which screen to show. cleanSlate resets the selection limit, the selection and the query. The
 * selection is turned into PhoneNumber objects after the SMS account's dial plan is applied.
 */
package com.lanvino.voip.ui.shared.pickers

import android.content.ContentResolver
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatterHolder
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatterHolder
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.rx.combineLatest
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SmsPickerPresenter : AbstractPresenter() {
    // public

    class Item(
        val id: String,
        val kind: Kind,
        val sortKey: String,
        val avatar: Avatar,
        var topLine: CharSequence,
        val numberTypeLabel: String,
        var number: CharSequence,
        val phoneNumberMainType: PhoneNumber.MainType,
        val phoneNumberSubtype: Int
    ) {

        enum class Kind { Literal, PhoneBook }

        companion object {
            /**
             * The id and sortKey both get a "literal" prefix, so the same typed number always
             * gives the same id; the data pipeline relies on this to avoid offering a number the
             * user has already selected. The subtype -1 and an empty type label mark it as not
             * coming from any contact.
             */
            fun literal(number: String, getString: (Int) -> String) = Item(
                id = "literal" + number,
                kind = Kind.Literal,
                sortKey = "literal" + number,
                avatar = Avatar.None,
                topLine = getString(R.string.tSendTo) + " " + number,
                numberTypeLabel = "",
                number = number,
                phoneNumberMainType = PhoneNumber.MainType.PHONE_NUMBER,
                phoneNumberSubtype = -1,
            )
        }

        /**
         * A literal item puts its whole text in topLine, so only phone-book items have a second
         * line.
         */
        val bottomLineVisible: Boolean
            get() = when (kind) {
                Kind.Literal -> false
                Kind.PhoneBook -> true
            }

        /**
         * For example, label "Mobile" and number "555 010" give "Mobile: 555 010". Building it
         * with SpannableStringBuilder keeps any spans the number carries.
         */
        val bottomLine: CharSequence
            get() = SpannableStringBuilder().append(numberTypeLabel).append(": ").append(number)
    }

    class ListData(
        val items: List<Item>,
        val selectedItems: MutableList<Item>,
        val sections: Sections
    )

    enum class ShowInUI {
        Progress,
        EmptyPermissionIsMissing,
        EmptyNoContacts,
        EmptyNoMatches,
        Recycler,
    }

    /**
     * The processor always holds a value because it starts with "", so blockingFirst returns at
     * once.
     */
    fun getSearchQuery(): String = searchProcessor.blockingFirst()

    fun setSearchQuery(queryForSearch: String) = searchProcessor.onNext(queryForSearch)

    /**
     * The cap is 20 unless cleanSlate passes another value.
     */
    var maxNumberOfSelectedItems: Int = 20
        private set
    var cachedData: ListData = ListData(listOf(), mutableListOf(), Sections(listOf()))
    /**
     * Starts empty. Each new list emitted here re-runs the data pipeline.
     */
    var selectedItems: FlowableProcessor<List<Item>> = BehaviorProcessor.createDefault(listOf<Item>()).toSerialized()

    /**
     * A null limit falls back to 20. Clearing the query also clears the search-dependent output.
     */
    fun cleanSlate(maxNumberOfSelectedItems: Int?) {
        this.maxNumberOfSelectedItems = maxNumberOfSelectedItems ?: 20
        cachedData = ListData(listOf(), mutableListOf(), Sections(listOf()))
        selectedItems.onNext(listOf())
        setSearchQuery("")
    }

    /**
     * Duplicates are removed after the dial plan is applied, so two items whose numbers become the
     * same dialable string give a single PhoneNumber. The item that appears first in the selection
     * wins.
     */
    fun convertSelectedItemsToPhoneNumberObjects(): List<PhoneNumber> =
        selectedItems.blockingFirst().asSequence()
            .map { item ->
                PhoneNumber(
                    item.phoneNumberMainType,
                    item.phoneNumberSubtype,
                    applyDialPlan(item.number.toString())
                )
            }
            .distinctBy { it.number }
            .toList()

    private val searchProcessor: FlowableProcessor<String> = BehaviorProcessor.createDefault("").toSerialized()
    /**
     * These getters read BriaGraph on every access instead of keeping a reference.
     */
    private val accounts: IAccounts get() = BriaGraph.accounts
    internal val contactsDB: ContactsDB get() = BriaGraph.contactsDB
    private val androidContactsRepository: AndroidContactsRepository get() = BriaGraph.androidContactsRepository
    private val permissionsObservable: PermissionsObservable get() = BriaGraph.permissionsObservable
    private val contentResolver: ContentResolver get() = BriaGraph.contentResolver
    private val contactsManager: ContactManager get() = BriaGraph.contactsManager
    private val xmppBuddies: XmppBuddies get() = BriaGraph.xmppBuddies
    private val xmppBuddyNameFormatterHolder: XmppBuddyNameFormatterHolder get() = BriaGraph.xmppBuddyNameFormatterHolder
    internal val ldapModule: LdapModule? get() = BriaGraph.ldapModule
    private val ldapContactNameFormatterHolder: LdapContactNameFormatterHolder get() = BriaGraph.ldapContactNameFormatterHolder
    internal val broadWorksModule: BroadworksModule? get() = BriaGraph.broadWorksModule
    internal val commonNameFormatterHolder: CommonNameFormatterHolder get() = BriaGraph.commonNameFormatterHolder
    internal val branding: Branding get() = BriaGraph.branding

    /**
     * Re-queries the device phone book whenever the contacts permission changes or the contact
     * manager signals a change. startWith makes combineLatest emit once before any change arrives.
     * Without permission the map is empty. replay(1).refCount lets every subscriber share one
     * query result.
     */
    private val phonesAndSipAddressesFlowable: Flowable<Map<String, List<AndroidPhoneBookItem>>> = Flowables
        .combineLatest(
            permissionsObservable.readContacts,
            contactsManager.observable
                .toFlowable(BackpressureStrategy.LATEST)
                .startWith(GenericSignal)
        )
        .observeOn(Schedulers.computation())
        .map { (hasPermissions, _) ->
            if (hasPermissions) queryAndroidPhoneBook(contentResolver)
            else mapOf()
        }
        .onBackpressureLatest()
        .replay(1).refCount()

    /**
     * Uses the first account whose type is SmsApi and whose IsSMS setting is true. If no account
     * matches, the number is returned unchanged.
     */
    private fun applyDialPlan(number: String): String =
        accounts
            .getAccounts { it.type == EAccountType.SmsApi && it.getBool(EAccountSetting.IsSMS) }
            .takeIf { it.isNotEmpty() }
            ?.let { DialPlanHelper.applyDialPlan(number, it[0]) }
            ?: number

    fun isIndexerVisible(): Flowable<Boolean> = searchProcessor.map { query -> isSearchIndexerVisible(query) }

    /**
     * combineLatest emits only after all seven sources have emitted at least once. The query is
     * de-duplicated and debounced by 300 ms, so rapid typing triggers one recalculation. The
     * mapping runs on the computation scheduler, and the last result is shared and replayed.
     */
    val data: Flowable<ListData> = with(
        combineLatest(
            androidContactsRepository.contactsFlowable,
            phonesAndSipAddressesFlowable,
            xmppBuddies.buddiesFlowable,
            xmppBuddyNameFormatterHolder.flowable,
            ldapContactNameFormatterHolder.flowable,
            selectedItems,
            searchProcessor
                .distinctUntilChanged()
                .debounce(300, TimeUnit.MILLISECONDS, Schedulers.computation())
        )
            .onBackpressureLatest()
            .observeOn(Schedulers.computation())
            .map { (androidContacts, phonesAndSipAddresses, xmppBuddies, xmppBuddyNameFormatter, ldapContactNameFormatter, selectedItems, queryForSearch) ->
                PerfLog.logR("SmsPickerPresenter.data") {

                    Log.d("data - Calculating data...")
                    val filter = QueryFilter(branding.colorBrandTint)
                    val tokens = QueryFilter.getQueryTokens(queryForSearch)

                    val androidSeq = mapAndroidContactsToSequence(
                        phonesAndSipAddresses,
                        androidContacts,
                        resources,
                        contactsDB.allSoftphones,
                        ::androidContactItem
                    )
                    val xmppSeq = mapXmppBuddiesToSequence(
                        xmppBuddies,
                        xmppBuddyNameFormatter,
                        ::xmppBuddyItem
                    )
                    val ldapSeq = mapLdapContactsToSequence(
                        ldapModule?.allItems ?: listOf(),
                        ldapContactNameFormatter,
                        resources
                    )
                    // The sources are concatenated in the order Android, XMPP, LDAP, BroadWorks,
                    // and distinctBy keeps the first item for each key. For example, "+1 (555)
                    // 010" and "+1555010" both reduce to "+1555010", so the Android entry
                    // survives. Numbers that contain letters are compared as they are.
                    val broadworksSeq = mapBroadworksContactsToSequence(
                        broadWorksModule?.getAllItems() ?: listOf(),
                        commonNameFormatterHolder.current,
                        resources
                    )

                    // duplicates across sources are dropped by their normalized number
                    var sorted = sort(
                        filterAndColorize(
                            seq = (androidSeq + xmppSeq + ldapSeq + broadworksSeq)
                                .distinctBy { item -> item.number.toString().let { n -> if (n.any(Char::isLetter)) n else n.replace("[^\\d+]".toRegex(), "") } },
                            filter = filter,
                            tokens = tokens,
                        )
                    ).toMutableList()

                    // With no query, literal numbers the user already selected are put back at the
                    // top so they stay visible. Section index entries are built from the full
                    // list.
                    if (queryForSearch.isEmpty()) {
                        sorted.addAll(0, selectedItems.filter { it.kind == Item.Kind.Literal })
                        ListData(sorted, selectedItems.toMutableList(), Sections(sorted.asSequence().filter(::sectionFilter).map(::sectionMapper)))
                    } else {
                        // The typed text becomes a "Send to" row only if it looks like a phone
                        // number and is not already selected. Because ids are derived from the
                        // text, typing the same number again does not add a second row.
                        if (freeTextOkAsRecipient(queryForSearch)) {
                            val literal = Item.literal(queryForSearch, ::literalStringGetter)
                            if (selectedItems.none { it.id == literal.id }) {
                                sorted.add(0, literal)
                            }
                        }
                        // No section index is built while searching.
                        ListData(sorted, selectedItems.toMutableList(), Sections(listOf()))
                    }
                }
            }
            .doOnNext(::reportData)
            .doOnNext {
                // getVisibleLayout starts from this cache. The first finished result ends the
                // Progress state.
                cachedData = it
                isLoading.onNext(false)
            }
    ) { replay(1).refCount() }

    /**
     * startWith(cachedData) lets a new subscriber get a layout from the last computed list right
     * away. The order of checks decides the state: loading comes before any empty state, and a
     * missing permission is checked only when there are no items.
     */
    fun getVisibleLayout(): Flowable<ShowInUI> {
        val readContacts = permissionsObservable.readContacts
        val data = this.data.startWith(cachedData)

        return combineLatest(
            isLoading,
            searchProcessor,
            readContacts,
            data
        )
            .observeOn(Schedulers.computation())
            .map { (isLoading, queryForSearch, readContacts, data) ->
                when {
                    isLoading -> ShowInUI.Progress
                    // For example, no items, permission granted and query "bob" give
                    // EmptyNoMatches. The same case with an empty query gives EmptyNoContacts.
                    data.items.isEmpty() -> when {
                        readContacts -> when {
                            queryForSearch.isEmpty() -> ShowInUI.EmptyNoContacts
                            else -> ShowInUI.EmptyNoMatches
                        }
                        else -> ShowInUI.EmptyPermissionIsMissing
                    }
                    else -> ShowInUI.Recycler
                }
            }
    }

    /**
     * Starts true, so Progress is shown until data emits for the first time.
     */
    private val isLoading: FlowableProcessor<Boolean> = BehaviorProcessor.createDefault(true).toSerialized()

    companion object {
        // spaces are ignored and a single leading "+" is allowed; the rest must be digits
        fun freeTextOkAsRecipient(query: String?): Boolean {
            var isOK = false
            query?.replace(" ", "")
                ?.takeIf { it.isBlank().not() }
                ?.let { filterQuery -> if (filterQuery.startsWith("+")) filterQuery.substring(1) else filterQuery }
                ?.takeIf { it.isBlank().not() }
                ?.let {
                    isOK = TextUtils.isDigitsOnly(it)
                }
            return isOK
        }
    }
}
