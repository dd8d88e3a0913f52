/*
 * Adapts the current owner's favorites into a filterable, alphabet-indexed person list for the
 * reusable list UI. The base provider calls provideFullDataSet to rebuild the items, and that pass
 * also rebuilds the alphabet index. Any favorite add, update, remove or clear, and any buddy-list
 * update, triggers refilter, so the list is rebuilt from FavoritesApi instead of patched. Buddy
 * presence changes and removals are only forwarded to the directly held listener as item
 * notifications in parent 0. Removal goes through FavoritesApi, and the removed event then
 * refreshes the list.
 */
package com.lanvino.common.controller.contacts.local.favorites

import com.lanvino.common.R
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtraFilterableDataProviderListener
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import io.reactivex.functions.Consumer

class FavoriteDataProvider(
    private val mFavoritesApi: FavoritesApi,
    buddies: Buddies
) : AbstractFilterableListDataProvider<IPersonListItem>(), IContactActionDataProvider<IPersonListItem> {

    /**
     * Index in the full list of the next item to be indexed; reset to zero before each rebuild.
     */
    private var counterSelectionsPosition = 0
    /**
     * Direct reference to the last listener attached through attachWeakListenerV2, used for
     * per-item notifications; attaching another listener replaces it.
     */
    private var mIFavorireDataProviderListenerListener: IExtraFilterableDataProviderListener? = null
    /**
     * Distinct first letters in order of first appearance, kept parallel to alphabetPositions.
     */
    private var alphabetStrings: ArrayList<String> = ArrayList()
    private var alphabetPositions: ArrayList<Int>? = ArrayList(20)

    /**
     * Held in a field so the weakly attached observer stays reachable while this provider is.
     */
    private val mBuddyObserver: Buddies.IObserver = object : Buddies.IObserver {
        override fun onBuddyListUpdated() {
            refilter();
        }

        override fun onBuddyPresenceChanged(buddy: Buddy) {
            if (buddy is SipBuddy) {
                // Matches the buddy's contactId against the item's uniqueIdentifier and reports
                // its current displayed index; a buddy not on screen causes no notification.
                mDisplayedData.find { x -> x.uniqueIdentifier == buddy.contactId }
                    ?.let { item ->
                        mIFavorireDataProviderListenerListener?.updatedItem(
                            0,
                            mDisplayedData.indexOf(item)
                        )

                    }

            }
        }

        override fun onBuddyRemoved(buddy: Buddy) {
            if (buddy is SipBuddy) {
                mDisplayedData.find { x -> x.uniqueIdentifier == buddy.contactId }
                    ?.let { item ->
                        mIFavorireDataProviderListenerListener?.removedItem(
                            0,
                            mDisplayedData.indexOf(item)
                        )

                    }
            }
        }
    }

    /**
     * Each of the four favorite events reruns the full rebuild through refilter, whatever item it
     * carries.
     */
    init {
        mFavoritesApi.getUpdatedObservable()
            .subscribe(Consumer<FavoriteDataItem> { refilter() })
        mFavoritesApi.getAddedObservable()
            .subscribe(Consumer<FavoriteDataItem> { refilter() })
        mFavoritesApi.getRemovedObservable()
            .subscribe(Consumer<FavoriteDataItem> { refilter() })
        mFavoritesApi.getClearedObservable()
            .subscribe(Consumer<Any> { refilter() })
        buddies.observable.attachWeakObserver(mBuddyObserver);

    }


    companion object {
        private val TAG = "FavoriteDataProviderV2"

    }


    private fun clearIndexerContent() {
        alphabetStrings.clear()
        alphabetPositions?.clear()
        counterSelectionsPosition = 0
    }


    override fun attachWeakListenerV2(iExtraFilterableDataProviderListener: IExtraFilterableDataProviderListener) {
        super.attachWeakListener(iExtraFilterableDataProviderListener)
        mIFavorireDataProviderListenerListener = iExtraFilterableDataProviderListener
    }

    /**
     * Records the list position of the first item for each uppercased initial. For example,
     * "anna", "Bob", "alex" give strings [A, B] and positions [0, 1]; "alex" only advances the
     * counter to 3.
     */
    fun calculateAlphabetIndexer(x: IPersonListItem?) {

        // A missing item or display name is indexed under "null"
        x?.displayName?.getOrNull(0)?.let { Character.toUpperCase(it) }
            .toString()
            .also { firstCharUpper ->
                if (!alphabetStrings.contains(firstCharUpper)) {
                    alphabetStrings.add(firstCharUpper)
                    alphabetPositions?.add(counterSelectionsPosition)
                }

            }
        counterSelectionsPosition++;

    }

    override fun canDeleteActiveItem(
        parentPosition: Int,
        childPosition: Int
    ): Boolean {
        return true
    }

    override fun checkIMAvailableForContact(
        parentPosition: Int,
        childPosition: Int
    ): Boolean {
        return false;
    }

    override fun detachWeakListenerV2(iExtraFilterableDataProviderListener: IExtraFilterableDataProviderListener) {
        super.detachWeakListener(iExtraFilterableDataProviderListener)
        mIFavorireDataProviderListenerListener = null
    }

    override fun filterDataProvider(query: CharSequence) {
        filterData(query);
    }

    override fun filterDataProvider(subFilter: BuddyAvailability) {

    }

    /**
     * Returns the live list, which the next rebuild clears and refills.
     */
    override fun getAlphabetPositions(): ArrayList<Int>? {
        return alphabetPositions
    }

    /**
     * Returns a new array copied from the current strings.
     */
    override fun getAlphabetStrings(): Array<String>? {
        return alphabetStrings.toTypedArray();
    }


    override fun getErrorDataString(): Int {
        return R.string.tFavoritesEmpty;
    }

    override fun makeKeyForSendIm(parentPosition: Int, childPosition: Int): String {
        return "";
    }

    override fun provideFilteredDataSet(
        fullDataSet: MutableList<IPersonListItem>,
        query: String
    ): List<IPersonListItem> {
        return emptyList()

    }


    /**
     * Clears the index first, because calculateAlphabetIndexer only appends and relies on the
     * counter starting at zero.
     */
    override fun provideFullDataSet(): MutableList<IPersonListItem> {
        clearIndexerContent()

        val list = ArrayList<IPersonListItem>()
        for (item in mFavoritesApi.getAllFavoritesByCurrentOwner()) {
            list.add(item)
            calculateAlphabetIndexer(item)
        }
        return list;
    }


    override fun removeActiveItem(parentPosition: Int, childPosition: Int) {
        // Items that are not FavoriteDataItem are resolved through their uniqueIdentifier read as
        // a contact id.
        var favoriteDataItem = (getItemAt(childPosition) as? FavoriteDataItem)
        if (favoriteDataItem == null) {
            var favoriteID = (getItemAt(childPosition) as IPersonListItem?)?.uniqueIdentifier
                ?.let { stringID ->
                    if (stringID.isNotEmpty()) {
                        // A null or empty identifier becomes -1 and is passed to the lookup as it
                        // is.
                        return@let stringID.toInt()
                    } else {
                        return@let -1
                    }
                } ?: -1;
            favoriteDataItem = mFavoritesApi.getFavoriteItemByCurrentOwner(favoriteID);
        }


        // Nothing is removed when the lookup returns null.
        favoriteDataItem?.let { mFavoritesApi.removeFavorite(it) }
        // no need because of observer refilter()
    }


}
