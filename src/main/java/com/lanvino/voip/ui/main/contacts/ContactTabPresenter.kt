/*
 * Drives a contacts tab. onCreate builds a contact data provider and a presence matcher from the
 * shared BriaGraph graph, and setupDataProviderSubscription then attaches a listener and starts an
 * unfiltered load. Provider callbacks become presenter events (list and item updates, removals,
 * visibility) for the view to handle. The view reports the chosen row through
 * setActiveItemPosition. Later actions read that shared position to resolve the active person and
 * its id: details, edit, IM, favorites and delete. onCreate must run before any member that
 * touches the lateinit dataProvider.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle

import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.local.ContactFetcher
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.presence.ContactPresenceMatcher
import com.lanvino.common.controller.presence.IPresenceMatcher
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.ContactDataProviderV2
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtraFilterableDataProviderListener
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R

import java.util.ArrayList

open class ContactTabPresenter : AbstractPresenter() {

    /**
     * Event types fired to the view. Some carry a payload: a child position for ITEM_UPDATED and
     * REMOVED_ACTIVE_ITEM, a Bundle for the screen events, a string for SHOW_TOAST and a
     * FavoriteDataItem for SHOW_UNDO_ACTION_FOR_REMOVE.
     */
    enum class Events : IPresenterEventTypeEnum {
        LIST_UPDATED,
        ITEM_UPDATED,
        REMOVED_ACTIVE_ITEM,
        SHOW_TOAST,
        SHOW_CONTACT_EDIT_SCREEN,
        SHOW_UNDO_ACTION_FOR_REMOVE,
        SETUP_VISIBILITY,
        SHOW_DETAILS_SCREEN,
        SHOW_IM_CONVERSATION
    }

    /**
     * Resolved from BriaGraph on each access rather than stored.
     */
    private val settings: Settings
        get() = BriaGraph.settings

    private val sipBuddyAccounts: SipBuddyAccounts
        get() = BriaGraph.sipBuddyAccounts

    lateinit var dataProvider: IContactActionDataProvider<*>
    private lateinit var contactPresenceMatcher: ContactPresenceMatcher

    // Currently selected item
    protected var mActiveItemPosition = UNKNOWN_ID

    private fun startContactsSearch(): ContactFetcher.Builder = BriaGraph.startContactsSearch()

    /**
     * Kept as a field so the presenter holds a strong reference to the listener it passes to
     * attachWeakListenerV2.
     */
    private val iExtendedFilterableDataProviderListener: IExtraFilterableDataProviderListener =
        object : IExtraFilterableDataProviderListener {

            override fun onDataLoading() {
                //do nothing
            }

            // SETUP_VISIBILITY fires after every load, while LIST_UPDATED fires only when data
            // exists, so an empty result only refreshes visibility.
            override fun onDataLoaded(isEmpty: Boolean) {
                if (!isEmpty) {
                    firePresenterEvent(Events.LIST_UPDATED)
                }
                firePresenterEvent(Events.SETUP_VISIBILITY)
            }

            override fun updatedItem(parentPosition: Int?, childPosition: Int?) {
                // Forwards to the non-null overload, so a null parentPosition throws here. Only
                // childPosition goes out with the event.
                updatedItem(parentPosition!!, childPosition)
            }

            fun updatedItem(
                parentPosition: Int,
                childPosition: Int?
            ) {
                firePresenterEvent(Events.ITEM_UPDATED, childPosition)
            }

            override fun addedItem() {
                //do nothing
            }

            // Only the child position is sent; the parent position is dropped.
            override fun removedItem(parentPosition: Int?, childPosition: Int?) {
                firePresenterEvent(Events.REMOVED_ACTIVE_ITEM, childPosition)
            }
        }

    protected val activePerson: IPersonListItem?
        get() {
            // Any failure yields null: a position of UNKNOWN_ID or one out of range, an
            // uninitialized provider, or an item that is not an IPersonListItem.
            return try {
                dataProvider.getItemAt(mActiveItemPosition) as IPersonListItem
            } catch (e: Exception) {
                Log.i(TAG, "Active person is null")
                null
            }

        }

    /**
     * Each read builds a new Bundle, so callers such as viewEditScreen can add keys without
     * affecting other reads. The filter type is always CONTACTS.
     */
    open val activeItemData: Bundle
        get() {
            val data = Bundle()
            val contactId = activePersonId
            val contactType: GlobalConstants.EContactsFilterType = GlobalConstants.EContactsFilterType.CONTACTS
            data.putSerializable("CONTACT_TYPE", contactType)
            data.putString("CONTACT_ID", contactId)
            return data
        }

    protected val activePersonId: String
        get() {
            val activeContact = activePerson
            // Falls back to "-1" when there is no active person or its identifier is null or
            // empty. For example, position -1 gives a null activePerson, which gives "-1".
            return (activeContact?.uniqueIdentifier?.takeIf { !it.isNullOrEmpty() } ?: UNKNOWN_ID.toString())
        }

    val errorDataString: String
        get() = resources.getString(R.string.tContactsEmpty)

    fun getLoadingString() = resources.getString(R.string.tContactsLoading)


    val presenceMatcher: IPresenceMatcher?
        get() = contactPresenceMatcher


    override fun onCreate() {
        super.onCreate()
        dataProvider = ContactDataProviderV2(
            context,settings,
            BriaGraph.contactsApi.observable,BriaGraph.contactsApi,BriaGraph.contactsDB,BriaGraph.buddies,sipBuddyAccounts,BriaGraph.licenseController,::startContactsSearch
        )
        contactPresenceMatcher = ContactPresenceMatcher(context, BriaGraph.sipBuddies)
    }

    fun setupDataProviderSubscription() {
        // The listener is attached before the empty-query filter so the callbacks from that load
        // reach it.
        dataProvider.attachWeakListenerV2(iExtendedFilterableDataProviderListener);
        dataProvider.filterDataProvider("")
    }

    fun initSearch(queryForSearch: String){
        dataProvider.filterDataProvider(queryForSearch)
    }

    fun setActiveItemPosition(activeItemPosition: Int) {
        mActiveItemPosition = activeItemPosition
    }

    fun showDetailsScreen() {
        firePresenterEvent(Events.SHOW_DETAILS_SCREEN, activeItemData)
    }

    open fun deleteActiveItem() {
        // Group index 0 is passed, with the active position as the child index.
        dataProvider.removeActiveItem(0, mActiveItemPosition)
    }

    fun isDataProviderEmpty(): Boolean {
        return dataProvider.getItemsCount() == 0
    }

    fun isDataProviderLoading(): Boolean {
        // The cast relies on the provider also implementing IFilterableDataProvider; the one
        // created in onCreate is a ContactDataProviderV2.
        return (dataProvider as IFilterableDataProvider<*>).isDataLoading
    }
    fun sendIm() {
        val extras = Bundle()
        val participantKeys: ArrayList<String> = ArrayList()
        // The key for group 0 and the active position also builds the Participant. A Sip account
        // type selects the ChatType.SIP id, and any other type selects XMPP.
        val buddyKey = dataProvider.makeKeyForSendIm(0, mActiveItemPosition)
        participantKeys.add(buddyKey)
        extras.putStringArrayList("BUDDY_IDS", participantKeys)
        val participant: Participant = Participant(buddyKey)
        extras.putInt("CONVERSATION_TYPE",
            if (participant.type == EAccountType.Sip) ChatType.SIP.typeId else ChatType.XMPP.typeId)
        firePresenterEvent(Events.SHOW_IM_CONVERSATION, extras)
    }
    fun canSendImActiveItem(): Boolean {
        return dataProvider.checkIMAvailableForContact(0, mActiveItemPosition)
    }

    fun isContactFavorite(): Boolean =
        BriaGraph.favoritesApi.isContactFavoriteByCurrentOwner(activePersonId.toInt())

    fun addContactToFavorite() {
        val contactInfo =
            startContactsSearch().byId(activePersonId).asMaybe().blockingGet()
        contactInfo?.let {
            val favoriteDataItem =
                FavoriteDataItem.builder(
                    it.intId,
                    settings.owner,
                    it.displayName ?: "").setImageUri(it.photoUri).build()
            // The toast shows only when addFavorite returns true.
            if (BriaGraph.favoritesApi.addFavorite(favoriteDataItem)) {
                firePresenterEvent(
                    Events.SHOW_TOAST,
                    getString(R.string.tFavoriteAddSuccess))
            }
        }
    }

    open fun deleteActiveItemFromFavorite() {
        // The item is fetched and sent to the undo action before removal, so undoFavoriteRemove
        // can add the same item back.
        val itemByCurrentOwner = BriaGraph.favoritesApi
                .getFavoriteItemByCurrentOwner(activePersonId.toInt()) as FavoriteDataItem
        firePresenterEvent(Events.SHOW_UNDO_ACTION_FOR_REMOVE, itemByCurrentOwner)
        BriaGraph.favoritesApi.removeFavorite(activePersonId.toInt())
    }

    fun viewEditScreen() {
        val data = activeItemData
        // Marks the shared contact bundle as an edit action for the edit screen.
        data.putString(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
        firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, data)
    }

    fun undoFavoriteRemove(favorite: FavoriteDataItem) {
        BriaGraph.favoritesApi.addFavorite(favorite)
    }

    companion object {
        private const val TAG = "ContactTabPresenter"
        /**
         * Sentinel for "no active item", also used as the fallback contact id.
         */
        const val UNKNOWN_ID = -1
    }
}
