/*
 * Drives a remote directory tab: onCreate builds a GenbandDirectoryDataProvider and attaches a
 * listener, and when loading finishes the listener fires LIST_UPDATED, then SETUP_VISIBILITY, so
 * the view refreshes. Search start, stop and clear calls are forwarded to the provider cast to
 * IRemotePerson. Because dataProvider is lateinit, every accessor here needs onCreate to have run
 * first.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle

import com.lanvino.common.controller.contacts.genband.GenbandDirectoryDataProvider
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.adapters.RemoteTabAdapter
import com.lanvino.common.uireusable.dataprovider.IExtraFilterableDataProviderListener
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IRemotePerson
import com.lanvino.voip.R

class GBDirectoryTabPresenter : AbstractPresenter() {

    /**
     * Only load completion produces events; item add, remove, update and loading-start callbacks
     * do nothing.
     */
    private val iExtendedFilterableDataProviderListener = object : IExtraFilterableDataProviderListener<Int?, Int> {
        override fun removedItem(position: Int?) {

        }

        override fun addedItem() {

        }

        override fun updatedItem(position: Int) {

        }

        override fun onDataLoaded(isEmpty: Boolean) {
            // The list update is fired before the visibility setup, so the view can then read
            // isDataProviderEmpty against the refreshed list.
            firePresenterEvent(GBDirectoryTabPresenter.Events.LIST_UPDATED)
            firePresenterEvent(GBDirectoryTabPresenter.Events.SETUP_VISIBILITY)
        }

        override fun onDataLoading() {}

    }

    enum class Events : IPresenterEventTypeEnum {
        /**
         * new list of contacts is ready, trigger View notification
         */
        LIST_UPDATED,

        /**
         * Show toast message
         */
        SHOW_TOAST,

        /**
         * Trigger setup visibility of elements, (list, message box etc)
         */
        SETUP_VISIBILITY,

        /**
         * trigger Showing details screen
         */
        SHOW_DETAILS_SCREEN
    }

    /**
     * Reading this before createDataProvider runs throws UninitializedPropertyAccessException.
     */
    lateinit var dataProvider: GenbandDirectoryDataProvider


    fun getLoadingString() : String {
        return resources.getString(R.string.tContactsLoading)
    }

    fun isDataProviderLoading(): Boolean {
        // Throws ClassCastException if the provider does not implement IFilterableDataProvider.
        return (dataProvider as IFilterableDataProvider<*>).isDataLoading()

    }


    fun getErrorDataString(): String {
        // errorDataString holds a resource id, which is resolved to text through the presenter's
        // resources.
        return resources.getString(dataProvider.errorDataString)

    }

    fun createDataProvider() {
        // The !! throws NullPointerException when the graph has no Genband contact module.
        dataProvider = GenbandDirectoryDataProvider(BriaGraph.genbandContactModule!!)
    }

    fun isDataProviderEmpty(): Boolean {
        return dataProvider.getItemsCount() == 0
    }

    fun startRemoteProcess(query: CharSequence) {
        (dataProvider as IRemotePerson).startRemoteProcess(query)
    }

    fun stopRemoteProcess() {
        (dataProvider as IRemotePerson).stopRemoteProcess()
    }

    fun clearAllSearchData() {
        (dataProvider as IRemotePerson).clearAllSearchData()
    }

    /**
     * Holds a descriptor of two nulls until storeClickDesciptor replaces it.
     */
    private var activClickDescriptor = RemoteTabAdapter.ClickDescriptor(null,null)

    fun storeClickDesciptor(desc: RemoteTabAdapter.ClickDescriptor) {
        activClickDescriptor = desc
    }

    override fun onCreate() {
        super.onCreate()
        createDataProvider()
        // Must come after createDataProvider, since dataProvider is lateinit.
        dataProvider.attachWeakListenerV2(iExtendedFilterableDataProviderListener)

    }

    override fun getActiveItemData(): Bundle {
        // Always empty, so SHOW_DETAILS_SCREEN carries no item data.
        return Bundle()
    }

    fun showDetailsScreen() {
        firePresenterEvent(GBDirectoryTabPresenter.Events.SHOW_DETAILS_SCREEN, getActiveItemData())
    }

}
