/*
 * Presents the Broadworks module's contacts as a filterable list with an alphabet index. On
 * construction it registers itself as a weak observer of the module, and a contact-list update
 * from the module triggers refilter. Each full load resets the index and rebuilds it from every
 * contact's display-name initial. Text queries filter on first and last name, and remote searches
 * are started and stopped on the module.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.R
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.bw.BWContactDataObject
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtraFilterableDataProviderListener
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.uireusable.datatypes.IRemotePerson

class BroadworksDataProvider(val broadworksModule: BroadworksModule) : AbstractFilterableListDataProvider(), IContactActionDataProvider<IPersonListItem>, IBroadworksObserver, IRemotePerson {

    /**
     * Holds only the most recently attached listener; a second attach replaces the first here but
     * not in the base class.
     */
    private var mIBuddyDataProviderListenerListener: IExtraFilterableDataProviderListener? = null

    private var alphabetStrings = ArrayList<String>()

    /**
     * Position of the next contact to index; it advances for every item, not only for new letters.
     */
    private var counterSelectionsPosition = 0

    /**
     * Parallel to alphabetStrings: entry i is the list position where letter alphabetStrings[i]
     * first appears.
     */
    private var alphabetPositions: ArrayList<Int>? = ArrayList(20)

    init {
        broadworksModule.attachWeakObserver(this)
    }

    private fun clearIndexerContent() {
        alphabetStrings.clear()
        alphabetPositions?.clear()
        counterSelectionsPosition = 0
    }

    /**
     * The cast throws ClassCastException unless the listener also implements DataProviderListener.
     */
    override fun attachWeakListenerV2(iExtraFilterableDataProviderListener: IExtraFilterableDataProviderListener) {
        attachWeakListener(iExtraFilterableDataProviderListener as IFilterableDataProvider.DataProviderListener)
        mIBuddyDataProviderListenerListener = iExtraFilterableDataProviderListener
    }

    /**
     * A letter is recorded only when first seen, so the index assumes items arrive grouped by
     * initial; "anna", "Alan", "Bob" give strings [A, B] and positions [0, 2].
     */
    fun calculateAlphabetIndexer(x: IPersonListItem?) {
        // A missing item or display name is indexed under "null"
        val name: String = x?.displayName?.firstOrNull()?.uppercaseChar().toString()
        if (!alphabetStrings.contains(name)) {
            alphabetStrings.add(name)
            alphabetPositions?.add(counterSelectionsPosition)
        }

        counterSelectionsPosition++
    }

    override fun canDeleteActiveItem(parentPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun checkIMAvailableForContact(parentPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun clearAllSearchData() {
        broadworksModule.clearAllCollections()
    }

    override fun detachWeakListenerV2(iExtraFilterableDataProviderListener: IExtraFilterableDataProviderListener) {
        detachWeakListener(iExtraFilterableDataProviderListener as IFilterableDataProvider.DataProviderListener)
        // Clears the field whichever listener is passed.
        mIBuddyDataProviderListenerListener = null
    }

    override fun filterDataProvider(buddyAvailability: BuddyAvailability) {
    }

    override fun filterDataProvider(query: CharSequence) {
        filterData(query)
    }

    override fun getAlphabetPositions(): ArrayList<Int>? {
        return alphabetPositions
    }

    override fun getAlphabetStrings(): Array<String> {
        return alphabetStrings.toTypedArray()
    }

    override fun getErrorDataString(): Int {
        return R.string.tNoResults
    }

    /**
     * Only childPosition is used; a missing item or identifier yields an empty key.
     */
    override fun makeKeyForSendIm(parentPosition: Int, childPosition: Int): String {
        val item = getItemAt(childPosition) as IPersonListItem?
        val uniqueIdentifier = item?.uniqueIdentifier
        if (uniqueIdentifier != null) {
            return uniqueIdentifier
        }
        return ""
    }

    override fun onBWContactListUpdated() {
        refilter()
    }

    /**
     * The matcher sees only first and last names, never the display name.
     */
    override fun provideFilteredDataSet(fullDataSet: MutableList<IPersonListItem>, query: String): MutableList<IPersonListItem> {
        val matcher = FilterQueryMatcher(query)

        val filteredDataSet = fullDataSet.filter { item: IPersonListItem ->
            matcher.isMatch(item.firstName, item.lastName)
        }.toMutableList()

        return filteredDataSet
    }

    override fun provideFullDataSet(): List<IPersonListItem> {
        // Needed because the indexer only appends; without clearing, a reload would keep stale
        // letters and count positions on from the previous run.
        clearIndexerContent()
        val fullData = broadworksModule.getFullData()

        for (contact in fullData) {
            calculateAlphabetIndexer(contact)
        }

        return fullData
    }

    override fun removeActiveItem(parentPosition: Int, childPosition: Int) {
    }

    /**
     * The query is not passed on; the module runs its own directory search.
     */
    override fun startRemoteProcess(query: CharSequence) {
        broadworksModule.startDirectorySearch()
    }

    override fun stopRemoteProcess() {
        broadworksModule.stopDirectorySearch()
    }
}
