/*
 * Turns the current owner's favorites stream into sorted list data with index sections, caching
 * the latest list for synchronous reads. Visibility flags for the list, the empty text, the
 * permission box, the alphabet indexer and the clear menu item are derived from that data and the
 * read-contacts permission. A call picks the remembered number, or else the first loaded number,
 * then needs a registered best account before dialing. Removing a favorite fires an undo event
 * that carries the item, and undo adds the item back.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.PhoneNumberActionsUtils
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.lists.array.ArrayListItem
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.Validator
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.reactive.asFlow

/**
 * The favorites tab: the current owner's favorites sorted by name, and calling them with the
 * number remembered for each.
 */
class FavoriteTabPresenter : AbstractPresenter() {

    /**
     * SHOW_TOAST carries a message string; SHOW_UNDO_ACTION_FOR_REMOVE carries the removed
     * FavoriteDataItem.
     */
    enum class Events : IPresenterEventTypeEnum {
        SHOW_UNDO_ACTION_FOR_REMOVE,
        SHOW_TOAST
    }

    /**
     * stableKey comes from the favorite's uniqueIdentifier, so a row keeps its key when the list
     * is re-sorted.
     */
    class Item(private val favorite: FavoriteDataItem) {
        fun favoriteDataItem(): FavoriteDataItem = favorite
        val stableKey: String get() = favorite.uniqueIdentifier
    }

    class ListData(val items: List<Item>, val sections: Sections)

    /**
     * Holds the last list emitted by data and stays empty until the first emission.
     */
    private var listData = ListData(emptyList(), Sections(emptyList()))
    /**
     * Starts with one signal, so readContactsPermissionChange emits as soon as it is subscribed.
     */
    private val permissionChanges = BehaviorProcessor.createDefault(GenericSignal).toSerialized()

    /**
     * The list now and after each change of the favorites.
     */
    val data: Flowable<ListData> = favoritesApi.trackCurrentFavorites()
        .observeOn(Schedulers.computation())
        .map { favorites ->
            val sorted = favorites.sortedBy { it.name.lowercase() }
            /**
             * Sorting uses the lowercased name, so "bob" and "Alice" come out as Alice, bob.
             * Sections are built from the same sorted names, so they line up with the items.
             */
            ListData(sorted.map { Item(it) }, Sections(sorted.map { it.name }))
        }
        .doOnNext { listData = it }
        .replay(1)
        .refCount()

    /**
     * Reads the cache filled by data. Because of replay(1).refCount(), the cache only updates
     * while something subscribes to data, and late subscribers get the last list at once.
     */
    fun getListData(): ListData = listData

    private val hasPermission: Flowable<Boolean>
        get() = permissionsObservable.readContacts

    /**
     * combineLatest emits only after both the permission and the data have emitted at least once.
     */
    val recyclerVisible: Flowable<Boolean>
        get() = Flowables.combineLatest(hasPermission, data) { permission, list -> permission && list.items.isNotEmpty() }

    val noDataTextVisible: Flowable<Boolean>
        get() = Flowables.combineLatest(hasPermission, data) { permission, list -> permission && list.items.isEmpty() }

    val missingPermissionContainerVisible: Flowable<Boolean>
        get() = hasPermission.map { !it }

    /**
     * The indexer appears only with more than ten section entries; ten or fewer hide it.
     */
    val alphabetIndexerVisible: Flowable<Boolean>
        get() = data.map { it.sections.sections.size > 10 }

    val readContactsPermissionChange: Flowable<GenericSignal>
        get() = Flowable.merge(hasPermission.map { GenericSignal }, permissionChanges)

    val clearFavoritesMenuItemVisible: Flow<Boolean>
        get() = data.map { it.items.isNotEmpty() }.asFlow()

    val isDefaultDeviceMenuAllow: Boolean
        get() = false

    fun permissionsMayHaveChanged() {
        // Asks the observable to check again; a new value reaches the flags through readContacts.
        permissionsObservable.onRequestPermissionsResult()
    }

    /**
     * Loads the numbers on the caller's thread.
     */
    fun loadPhoneNumbersBlocking(favorite: FavoriteDataItem): ArrayList<ArrayListItem?> = favoritesApi.loadPhoneNumbersBlocking(favorite)

    /**
     * A favorite with a remembered number, or with just one number, is called at once.
     */
    fun canDirectlyCall(item: FavoriteDataItem): Boolean =
        (item.preferredAction != 0 && !item.preferredNumber.isNullOrEmpty()) || loadPhoneNumbersBlocking(item).size == 1

    fun shouldShowOptionCall(item: FavoriteDataItem): Boolean = loadPhoneNumbersBlocking(item).isNotEmpty()

    fun directlyCallFavorite(item: FavoriteDataItem) {
        // The remembered number is used only when preferredAction is nonzero and the number is not
        // empty. Otherwise the first loaded number is used; for example, with action 0 and numbers
        // [A, B], A is dialed.
        val number = item.preferredNumber.takeIf { item.preferredAction != 0 && !it.isNullOrEmpty() }
            ?: loadPhoneNumbersBlocking(item).firstOrNull()?.primaryText
        // Neither source produced a number, so only a toast is shown.
        if (number.isNullOrEmpty()) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tFavoriteNoNumbers))
            return
        }
        callNumber(item.name, number)
    }

    /**
     * Calls the number chosen in the call options; with remember on, it is the favorite's number
     * from now on.
     */
    fun callFavoriteWithNumber(item: FavoriteDataItem, number: String, rememberChoice: Boolean) {
        // The choice is stored before dialing, so it is kept even if the call fails.
        favoritesApi.updateFavoriteCallChoice(item, number, rememberChoice)
        callNumber(item.name, number)
    }

    private fun callNumber(name: String, number: String) {
        val account = PhoneNumberActionsUtils.getBestAccount(number)
        // Without a best account, or with one that is not Registered, nothing is dialed.
        if (account == null || account.state != ERegistrationState.Registered) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tNoActiveAccount))
            return
        }
        // A number with "@" is dialed as an address, unchanged; any other number is sanitized
        // first.
        val dial = if (number.contains("@")) number else Validator.getSanitizedPhoneNumber(number)
        // A failure shows the controller's last error, or a generic message when there is none.
        if (!phoneCtrl.call(dial, account, name, "favorites")) {
            firePresenterEvent(Events.SHOW_TOAST, phoneCtrl.lastError?.description ?: getString(R.string.tUnknownError))
        }
    }

    fun deleteActiveItemFromFavorite(item: FavoriteDataItem) {
        // The undo event fires only when the removal reports success.
        if (favoritesApi.removeFavorite(item)) {
            firePresenterEvent(Events.SHOW_UNDO_ACTION_FOR_REMOVE, item)
        }
    }

    fun undoFavoriteRemove(favorite: FavoriteDataItem) {
        // Re-adding runs in the presenter's coroutine scope.
        scope.launch { favoritesApi.addFavorite(favorite) }
    }

    fun callFromDefaultDevice() {
        Log.i("callFromDefaultDevice - not offered")
    }

    fun clearAllFavorites() {
        // Removes the favorites one by one; no undo event is fired for them.
        favoritesApi.getAllFavoritesByCurrentOwner().forEach { favoritesApi.removeFavorite(it) }
    }

    /**
     * A null setting is returned as an empty string.
     */
    fun getToolbarColor(): String = settings.getStr(ESetting.ColorNavBar) ?: ""

    /**
     * These getters read BriaGraph on every access instead of keeping a reference.
     */
    private val favoritesApi: FavoritesApiImpl get() = BriaGraph.favoritesApi
    private val permissionsObservable: PermissionsObservable get() = BriaGraph.permissionsObservable
    private val settings: Settings get() = BriaGraph.settings
    private val accounts: IAccounts get() = BriaGraph.accounts
    private val phoneCtrl: PhoneController get() = BriaGraph.phoneCtrl
}
