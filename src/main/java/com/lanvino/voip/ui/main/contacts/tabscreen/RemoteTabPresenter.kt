/*
 * Backs the remote-directory contacts tab. On create it picks a single directory data provider
 * from feature settings and listens for its load completion. It forwards search start, stop and
 * clear calls to that provider. The view first stores the tapped row with setActiveItemPosition
 * and then calls showDetailsScreen. That call fires an event carrying a bundle whose keys depend
 * on which directory feature is active.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import com.lanvino.common.controller.broadworks.BroadworksDataProvider
import com.lanvino.common.controller.contacts.genband.GenbandDirectoryDataProvider
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject
import com.lanvino.common.controller.contacts.ldap.LdapDataProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtraFilterableDataProviderListener
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IRemotePerson
import com.lanvino.common.util.GlobalConstants
import com.lanvino.voip.R

open class RemoteTabPresenter : AbstractPresenter() {
    enum class Events : IPresenterEventTypeEnum {
        /**
         * LIST_UPDATED and SETUP_VISIBILITY are fired together whenever the provider finishes
         * loading. SHOW_DETAILS_SCREEN carries the activeItemData bundle.
         */
        LIST_UPDATED, SHOW_TOAST, SETUP_VISIBILITY, SHOW_DETAILS_SCREEN
    }

    /**
     * Assigned only in createDataProvider. Reading it before an assignment throws, as with any
     * lateinit property.
     */
    lateinit var dataProvider: IContactActionDataProvider<*>
    /**
     * Position of the row the user picked; -1 until setActiveItemPosition is called.
     */
    protected var mActiveItemPosition: Int = -1

    private val iExtendedFilterableDataProviderListener = object : IExtraFilterableDataProviderListener {
        override fun onDataLoading() {
        }

        // Fires on every load, whether empty or not, so the view refreshes both its list and its
        // empty or loading visibility.
        override fun onDataLoaded(isEmpty: Boolean) {
            firePresenterEvent(Events.LIST_UPDATED)
            firePresenterEvent(Events.SETUP_VISIBILITY)
        }

        override fun removedItem(parentPostion: Int?, childPosition: Int?) {
        }

        override fun updatedItem(parentPosition: Int, childPosition: Int?) {
        }

        override fun addedItem() {
        }

    }

    private val isBroadworksFeature: Boolean
        get() = BriaGraph.broadWorksModule.isBroadworksFullEnabled

    private val isGenbandFeature: Boolean
        get() = Settings.get(context).getBool(ESetting.FeatureGenband)

    private val isLdapFeature: Boolean
        get() = Settings.get(context).getBool(ESetting.FeatureLdap)

    override fun onCreate() {
        super.onCreate()

        createDataProvider()
        dataProvider.attachWeakListenerV2(iExtendedFilterableDataProviderListener)
    }

    /**
     * This and the other remote-process methods cast the provider to IRemotePerson, so each chosen
     * provider must implement it or a ClassCastException follows.
     */
    open fun clearAllSearchData() {
        (dataProvider as IRemotePerson).clearAllSearchData()
    }

    /**
     * Order sets priority: with both LDAP and Genband enabled, LDAP wins. activeItemData checks
     * the flags in the same order so its bundle matches the provider in use.
     */
    fun createDataProvider() {
        if (isLdapFeature) {
            dataProvider = LdapDataProvider(BriaGraph.ldapModule, BriaGraph.settings)
        } else if (isBroadworksFeature) {
            dataProvider = BroadworksDataProvider(BriaGraph.broadWorksModule)
        } else if (isGenbandFeature) {
            dataProvider = GenbandDirectoryDataProvider(BriaGraph.genbandContactModule!!)
        }
    }

    /**
     * LDAP and Broadworks pass the row position as a string CONTACT_ID; position 3 gives "3".
     * Genband instead reads the friend at that position and sends its index, unique key and type.
     */
    open val activeItemData: Bundle
        get() {
            val bundle = Bundle()
            if (isLdapFeature) {
                bundle.putSerializable(
                    "CONTACT_TYPE",
                    GlobalConstants.EContactsFilterType.LDAP
                )
                bundle.putString("CONTACT_ID", mActiveItemPosition.toString())
            } else if (isBroadworksFeature) {
                bundle.putSerializable(
                    "CONTACT_TYPE",
                    GlobalConstants.EContactsFilterType.BROADWORKS
                )
                bundle.putString("CONTACT_ID", mActiveItemPosition.toString())
            } else if (isGenbandFeature) {
                // The Genband branch assumes the provider's items are GenbandFriendDataObject,
                // which holds for GenbandDirectoryDataProvider.
                val friend =
                    dataProvider.getItemAt(mActiveItemPosition) as GenbandFriendDataObject
                bundle.putSerializable(
                    "CONTACT_TYPE",
                    GlobalConstants.EContactsFilterType.DIRECTORY
                )
                bundle.putInt("DIRECTORY_LIST_INDEX", mActiveItemPosition)
                bundle.putString("FRIEND_KEY", friend.uniqueIdentifier)
                bundle.putSerializable("FRIEND_TYPE", friend.type)
            }
            return bundle
        }

    fun getErrorDataString(): String {
        // The provider supplies a string resource id, which is resolved here into text.
        return resources.getString(dataProvider.errorDataString)
    }

    fun getLoadingString(): String {
        return resources.getString(R.string.tContactsLoading)
    }

    open fun startRemoteProcess(query: CharSequence) {
        (dataProvider as IRemotePerson).startRemoteProcess(query)
    }

    fun isDataProviderEmpty(): Boolean {
        return dataProvider!!.itemsCount == 0
    }

    fun isDataProviderLoading(): Boolean {
        // isDataLoading lives on IFilterableDataProvider, so the provider is cast to it here.
        return (dataProvider as IFilterableDataProvider<*>).isDataLoading
    }

    fun setActiveItemPosition(position: Int) {
        mActiveItemPosition = position
    }

    /**
     * setActiveItemPosition must be called first, because the bundle is built from the stored
     * position at the moment of the call.
     */
    fun showDetailsScreen() {
        firePresenterEvent(Events.SHOW_DETAILS_SCREEN, activeItemData)
    }

    open fun stopRemoteProcess() {
        (dataProvider as IRemotePerson).stopRemoteProcess()
    }

}
