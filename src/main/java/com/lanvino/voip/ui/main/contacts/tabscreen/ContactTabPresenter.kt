/*
 * Presenter for a contacts tab that joins the device contact stream with a debounced search query
 * and turns each pair into a ListData: the repository's order and sections when the query is
 * empty, or a filtered item list otherwise. Each result is stored in cachedData, fires
 * SETUP_VISIBILITY and clears the loading flag, and getVisibleLayout combines it with the
 * read-contacts permission to pick which layout to show. The remaining methods handle favorites,
 * permission-gated deletion and opening an IM conversation, and every collaborator is fetched from
 * BriaGraph on each access rather than held in a field.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.Manifest
import android.content.ContentResolver
import android.os.Bundle
import android.util.Log
import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Server
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.reflect.KFunction1
import kotlinx.coroutines.launch

@Suppress("FunctionName")
class ContactTabPresenter : AbstractPresenter() {
    val adapterState = ContactTabAdapter.State("")
    /**
     * Seeded with an empty query so combineLatest in data can emit as soon as contacts arrive;
     * toSerialized lets initSearch push queries from different threads without overlapping onNext
     * calls.
     */
    private val searchProcessor = BehaviorProcessor.createDefault("").toSerialized()

    /**
     * Starts as an empty list and is replaced on every data emission; getVisibleLayout uses it as
     * the startWith seed so its combineLatest has a value before data emits again.
     */
    var cachedData = ListData(emptyList(), Sections(emptyList()), QueryFilter(PackedColor(0)), QueryFilter.QueryTokens(emptyList()))
    /**
     * True until the first ListData is produced; nothing in this class sets it back to true.
     */
    private val isLoading = BehaviorProcessor.createDefault(true).toSerialized()

    /**
     * Emits only after both the repository and the query have produced a value. Repeated identical
     * queries are dropped, and a burst of typing is collapsed by the 300 ms debounce: typing "a"
     * then "ab" within 300 ms computes the list once, for "ab". replay(1).refCount keeps one
     * shared upstream for all subscribers, hands late subscribers the last list, and disconnects
     * when the last one leaves.
     */
    val data: Flowable<ListData> = Flowables.combineLatest(
        androidContactsRepository.contactsFlowable,
        searchProcessor.distinctUntilChanged().debounce(300L, TimeUnit.MILLISECONDS, Schedulers.computation())
    )
        .onBackpressureLatest() // skip something which no one is waiting for anyway
        .observeOn(Schedulers.computation())
        .map { (contacts, query) ->
            PerfLog.logR("ContactTabPresenter.data") {
                com.lanvino.common.util.Log.d("data - Calculating data...")
                // Accents are stripped before the emptiness check, so the branch below is chosen
                // on the stripped text.
                val searchQuery = Utils.Text.stripAccents(query)
                val queryFilter = QueryFilter(branding.colorBrandTint)
                val tokens = QueryFilter.getQueryTokens(searchQuery)

                when {
                    // Only the unfiltered case keeps the repository's sections; filtered results
                    // get an empty Sections.
                    searchQuery.isEmpty() -> {
                        ListData(
                            contacts.contactsList.map { Item.Unfiltered(it) },
                            contacts.sections,
                            queryFilter,
                            tokens
                        )
                    }
                    else -> {
                        ListData(
                            getItemsWithFiltering(
                                context = context,
                                permissionChecker = permissionChecker,
                                contacts = contacts.contactsList,
                                contactsMap = contacts.contactsMap,
                                query = searchQuery,
                                filter = queryFilter,
                                tokens = tokens,
                                contactPredicate = { contactId: String -> getContactById(contactId) },
                                contentResolver = contentResolver,
                                contactsDB = contactsDB
                            ),
                            Sections(emptyList()),
                            queryFilter,
                            tokens
                        )
                    }
                }
            }
        }
        .doOnNext { dataLogger(it) }
        .doOnNext {
            // These side effects run on the computation scheduler, so SETUP_VISIBILITY is fired
            // from that thread.
            cachedData = it
            firePresenterEvent(Events.SETUP_VISIBILITY)
            isLoading.onNext(false)
        }
        .replay(1)
        .refCount() // data doesn't have to be a hot source, but it has to share a common buffer

    /**
     * Row model for the list; stableKey gives the adapter an identity per row.
     */
    sealed class Item(val contact: AndroidContact) {
        abstract val stableKey: String

        class Unfiltered(contact: AndroidContact) : Item(contact) {
            override val stableKey: String
                get() = contact.contactId
        }

        class Filtered(
            contact: AndroidContact,
            val prefix: String?,
            val matchedData: CharSequence?
        ) : Item(contact) {
            /**
             * A contact can match in more than one field, so the prefix and match are appended to
             * keep keys distinct: id "7", prefix "Mobile", match "555" gives "7Mobile555". A null
             * prefix is concatenated as the text "null".
             */
            override val stableKey: String
                get() = contact.contactId + prefix + matchedData
        }
    }

    /**
     * items is a var, so holders of a ListData, including cachedData, can replace the list after
     * creation.
     */
    class ListData(
        var items: List<Item>,
        val sections: Sections,
        val queryFilter: QueryFilter,
        val queryTokens: QueryFilter.QueryTokens
    )

    /**
     * getVisibleLayout checks these cases in order: permission first, then loading, then an empty
     * list, and otherwise the recycler.
     */
    enum class ShowInUI {
        PermissionLayout,
        Progress,
        EmptyNotification,
        Recycler
    }

    enum class Events : IPresenterEventTypeEnum {
        SHOW_TOAST,
        SHOW_UNDO_ACTION_FOR_REMOVE,
        SETUP_VISIBILITY,
        SHOW_IM_CONVERSATION
    }

    override fun onCreate() {
        super.onCreate()
        logContactsCount()
    }

    fun initSearch(queryForSearch: String) {
        searchProcessor.onNext(queryForSearch)
    }

    fun deleteContact(contactId: String) {
        // Deletion runs in a coroutine only when WRITE_CONTACTS is granted; the denial callback is
        // empty, so a refusal does nothing. The number and the rationale string are handed to the
        // permission helper.
        mLazy.permissionHelper.executeDependingOnPermission(
            Manifest.permission.WRITE_CONTACTS,
            { scope.launch { deleteContactCoroutine(contactId) } },
            { },
            143,
            getString(R.string.tPermissionContacts)
        )
    }

    fun removeFromFavorites(item: Item) {
        // The favorite is read before it is removed so the undo event can carry it back to
        // undoFavoriteRemove. toInt throws on a non-numeric contact id, and the !! throws if the
        // contact has no favorite for the current owner.
        val favoriteItem = favoritesApi.getFavoriteItemByCurrentOwner(item.contact.contactId.toInt())!!
        favoritesApi.removeFavorite(item.contact.contactId.toInt())
        firePresenterEvent(Events.SHOW_UNDO_ACTION_FOR_REMOVE, favoriteItem)
    }

    fun isContactFavorite(item: Item) = favoritesApi.isContactFavoriteByCurrentOwner(item.contact.contactId.toInt())

    /**
     * Start adding contact to favorite from contact tab.
     */
    fun addContactToFavorite(item: Item) {
        scope.launch { addContactToFavoriteCoroutine(item) }
    }

    fun undoFavoriteRemove(favorite: FavoriteDataItem) {
        scope.launch { favoritesApi.addFavorite(favorite) }
    }

    fun havePhones(item: Item): Boolean {
        // Looks up the full Contact, because the list item carries only the Android contact; an
        // unknown id counts as having no phones.
        val contact = getContactById(item.contact.contactId) ?: return false
        return contact.allPhoneNumbers.isNotEmpty()
    }

    fun canSendImActiveItem(item: Item): Boolean {
        // Requires both the IMPS license feature and the ImPresence setting. The contact must also
        // have a non-blank extension, and a missing contact gives isNullOrBlank true, so the
        // result is false.
        val check = if (licenseController.checkFeature(EFeature.IMPS) && settings.getBool(ESetting.ImPresence)) {
            val contactById = getContactById(item.contact.contactId)
            !contactById?.extension.isNullOrBlank()
        } else false
        return check
    }

    fun callFromDefaultDevice() {
        Log.i("DefaultDevice", "TODO, work in progress")
    }

    fun sendIm(item: Item) {
        // Each step can yield null and end the call silently: no contact, a domain Server cannot
        // parse, or no registered account for that server. The buddy key pairs the account's
        // user@domain with the contact's extension@domain, and the bundle keys are what the
        // SHOW_IM_CONVERSATION handler receives.
        getContactById(item.contact.contactId)?.let { contact ->
            Server.tryCreateFromString(contact.domain)?.let { server ->
                sipBuddyAccounts.findRegisteredAccountForServer(server).value?.also { account ->
                    val bundle = Bundle()
                    val newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, account.getUserAtDomain(), contact.getExtensionWithDomain())
                    bundle.putStringArrayList("BUDDY_IDS", ArrayList<String>().apply { add(newBuddyKey) })
                    bundle.putInt("CONVERSATION_TYPE", ChatType.SIP.typeId)
                    firePresenterEvent(Events.SHOW_IM_CONVERSATION, bundle)
                }
            }
        }
    }

    fun getVisibleLayout(): Flowable<ShowInUI> {
        // startWith(cachedData) lets the layout be decided before data emits again, for example on
        // a resubscribe after the shared upstream was dropped.
        return Flowables
            .combineLatest(
                permissionsObservable.readContacts,
                isLoading,
                data.startWith(cachedData)
            )
            .observeOn(Schedulers.computation())
            .map { (readContacts, isLoading, dataModel) ->
                return@map when {
                    // Missing read permission wins even when a cached list exists.
                    readContacts.not() -> ShowInUI.PermissionLayout
                    isLoading -> ShowInUI.Progress
                    dataModel.items.isEmpty() -> ShowInUI.EmptyNotification
                    else -> ShowInUI.Recycler
                }
            }
    }

    fun getReadContactsPermissionChange(): Flowable<GenericSignal> {
        // Emits one signal for every readContacts value, whether permission was granted or
        // revoked.
        return permissionsObservable.readContacts
            .map { GenericSignal() }
    }

    fun logContactsCount() {
        // The count is read inside the coroutine, so the log line appears asynchronously after
        // onCreate returns.
        scope.launch { com.lanvino.common.util.Log.i("logContactsCount - the number of contacts we have= ${contactManager.count()}") }
    }

    val isDefaultDeviceMenuAllow: Boolean
        get() = false

    /**
     * Each dependency is a getter, so the current BriaGraph instance is resolved on every access.
     */
    internal val settings: Settings
        get() = BriaGraph.settings
    internal val permissionChecker: PermissionChecker
        get() = BriaGraph.permissionChecker
    private val sipBuddyAccounts: SipBuddyAccounts
        get() = BriaGraph.sipBuddyAccounts
    /**
     * A function reference rather than a value, so each call performs a fresh lookup by contact
     * id.
     */
    private val getContactById: KFunction1<String, Contact?>
        get() = BriaGraph::getContactById
    private val licenseController: LicenseController
        get() = BriaGraph.licenseController
    internal val favoritesApi: FavoritesApiImpl
        get() = BriaGraph.favoritesApi
    internal val contentResolver: ContentResolver
        get() = BriaGraph.contentResolver
    internal val contactsDB: ContactsDB
        get() = BriaGraph.contactsDB

    internal val branding: Branding
        get() = BriaGraph.branding
    private val permissionsObservable: PermissionsObservable
        get() = BriaGraph.permissionsObservable
    private val androidContactsRepository: AndroidContactsRepository
        get() = BriaGraph.androidContactsRepository
    internal val contactManager: ContactManager
        get() = BriaGraph.contactsManager
    private val broadWorksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule
}
