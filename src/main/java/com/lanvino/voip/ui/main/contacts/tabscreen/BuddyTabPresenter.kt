/*
 * Drives the buddy tab of the contacts screen. It builds three data providers (grouped buddies,
 * flat buddies and buddy requests), makes either the grouped or the flat one active, and turns
 * provider callbacks into presenter events for the view. onCreate must run first, because it fills
 * the lateinit providers, subscribes the request provider, picks the active provider and creates
 * the presence matcher. The view records the tapped row with setActiveItemPosition or
 * storeBuddyClickDescriptor. The item actions (delete, send IM, read data) then act on that
 * parent/child pair in the active provider. The availability sub-filter reaches all providers, but
 * text search reaches only the active one.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.BuddyComparator
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.buddy.providers.BuddyDataProvider
import com.lanvino.common.controller.contacts.buddy.providers.BuddyGroupDataProvider
import com.lanvino.common.controller.contacts.buddy.providers.BuddyRequestDataProvider
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.presence.BuddyPresenceMatcher
import com.lanvino.common.controller.presence.IPresenceMatcher
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.adapters.BuddyGroupAdapter
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtraFilterableDataProviderListener
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.BuddyGroupItem
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R

open class BuddyTabPresenter : AbstractPresenter() {

	/**
	 * onCreate reads this flag to choose the active provider. setupGroupView only stores the flag
	 * and does not switch providers, so setupDataProvider must be called for a switch to take
	 * effect.
	 */
	var isGroupView = true
	/**
	 * Both positions stay UNKNOWN_ID (-1) until a row is chosen, and they are passed to the
	 * providers unchanged.
	 */
	protected var mParentActivItemPosition = UNKNOWN_ID
	protected var mChildActivItemPosition = UNKNOWN_ID
	private lateinit var presenceMatcher: BuddyPresenceMatcher
	lateinit var buddyRequestDataProvider: IContactActionDataProvider<*>

	lateinit var activeDataProvider: IContactActionDataProvider<*>
	lateinit var buddyDataProvider: IContactActionDataProvider<*>
	lateinit var buddyGroupDataProvider: IContactActionDataProvider<*>
	/**
	 * initDataProviders fills this list in the order grouped, flat, requests, and subFilterChanged
	 * walks it in that order.
	 */
	var listOfDataProviders = ArrayList<IContactActionDataProvider<*>>()


	/**
	 * These getters look the service up in BriaGraph on every access instead of keeping a
	 * reference.
	 */
	private val ownPresenceManager: OwnPresenceManager
		get() = BriaGraph.getOwnPresenceManager()

	private val buddyComparator: BuddyComparator
		get() = BriaGraph.getBuddyComparator()

	private val buddyRequests: BuddyRequests
		get() = BriaGraph.getBuddyRequests()

	private val settings: Settings
		get() = BriaGraph.getSettings()

	private val sipBuddyAccounts: SipBuddyAccounts
		get() = BriaGraph.getSipBuddyAccounts()

	val errorDataString: String
		get() = resources.getString(R.string.tBuddiesEmpty)

	val loadingString: String
		get() = resources.getString(R.string.tBuddiesLoading)

	fun acceptAllBuddyRequests() {
		buddyRequests.acceptAllBuddyRequests()
	}

	fun canSendImActiveItem() : Boolean {
		return activeDataProvider.checkIMAvailableForContact(mParentActivItemPosition, mChildActivItemPosition)
	}

	fun declineAllBuddyRequests() {
		buddyRequests.declineAllBuddyRequests()
	}

	open fun deleteActiveItem() {
		activeDataProvider.removeActiveItem(mParentActivItemPosition, mChildActivItemPosition)
	}

	open val activeItemData: Bundle
		get() {
			val data = Bundle()
			// CONTACT_TYPE is always set. The sub-type and id are added only for a SIP buddy that
			// is not also an XmppBuddy, so a null or XMPP person yields just the type.
			data.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES)
			val p : Buddy? = activePerson
			if(p !is XmppBuddy && p is SipBuddy) {
				data.putString("CONTACT_SUB_TYPE", "SIP")
				data.putString("CONTACT_ID", (p as SipBuddy).getContactId())
			}
			return data
		}

	val activePerson: Buddy?
		get() {
			var person: Buddy? = null
			// Any exception here (a missing child, a null key hitting !!, a failed cast or lookup)
			// makes the result null instead of propagating.
			try {
				// The grouped provider resolves the parent/child pair to an item whose unique
				// identifier is looked up in Buddies. Any other provider treats the child position
				// as a flat index and ignores the parent.
				when (activeDataProvider) {
					is BuddyGroupDataProvider -> {
						val item: BuddyGroupItem? = (activeDataProvider as BuddyGroupDataProvider)
								.getChildItem(mParentActivItemPosition, mChildActivItemPosition)

						val key: String = item?.getUniqueIdentifier()!!
						person = BriaGraph.getBuddies().getBuddyByNewKey(key)!!
					}
					else -> person = activeDataProvider.getItemAt(mChildActivItemPosition) as Buddy
				}
			} catch (e: Exception) {
				person = null
			}
			return person
		}

	fun getAllBuddyAddableAccounts(): List<Account> {
		return BriaGraph.getAccounts().getAccounts(AccountsFilter.ACTIVE_IM_NO_HARDWIRED)
	}

	open fun getBuddyRequestData(): Bundle {
		val data = Bundle()
		// Only the child position is used, and the item must be a BuddyRequest or the cast throws.
		val selectedItem: BuddyRequest = buddyRequestDataProvider.getItemAt(mChildActivItemPosition) as BuddyRequest
		data.putSerializable("REQUEST_BUDDY_ID", selectedItem)
		return data
	}

	fun getPresenceMatcher(): IPresenceMatcher? {
		return presenceMatcher
	}

	private fun initDataProviders() {
		val buddies: Buddies = BriaGraph.getBuddies()
		val sip: SipBuddyAccounts = sipBuddyAccounts
		val buddyComparator = this.buddyComparator
		val accounts: IAccounts = BriaGraph.getAccounts()
		buddyGroupDataProvider = BuddyGroupDataProvider(buddies, sip, buddyComparator, accounts)

		buddyDataProvider = BuddyDataProvider(BriaGraph.getBuddies(),
				sipBuddyAccounts,
				BriaGraph.getBuddyComparator(),
				BriaGraph.getTeams(),
				BriaGraph.getAccounts())

		buddyRequestDataProvider = BuddyRequestDataProvider(buddyRequests)

		listOfDataProviders.add(buddyGroupDataProvider)
		listOfDataProviders.add(buddyDataProvider)
		listOfDataProviders.add(buddyRequestDataProvider)
	}

	fun initSearch(queryForSearch: String) {
		activeDataProvider.filterDataProvider(queryForSearch)
	}

	val isBuddyRequestButtonsContainerVisible: Boolean
		get() = buddyRequestDataProvider.getItemsCount() > 1

	val isBuddyRequestRecyclerContainerVisible: Boolean
		get() = buddyRequestDataProvider.getItemsCount() > 0

	val isDataProviderEmpty: Boolean
		get() = activeDataProvider.getItemsCount() == 0

	/**
	 * The active provider must also implement IFilterableDataProvider, or this cast throws
	 * ClassCastException.
	 */
	val isDataProviderLoading: Boolean
		get() = (activeDataProvider as IFilterableDataProvider<*>).isDataLoading

	val isPresenceStatusOffline: Boolean
		get() {
			// With no presence set, the result is false.
			if (ownPresenceManager.getPresence() != null) {
				val curPresence: OwnPresence? = ownPresenceManager.getPresence()
				if (curPresence!!.isStatusOffline()) {
					return true
				}

			}
			return false
		}

	public override fun onCreate() {
		super.onCreate()
		// This must come before the other steps, since they read the lateinit providers it
		// assigns.
		initDataProviders()
		// Requests are subscribed here regardless of the view mode. The active provider is
		// subscribed separately through startDataProviderSubscription.
		startBuddyRequestSubscription()
		setupDataProvider(isGroupView)
		// Until this line runs, getPresenceMatcher throws because the lateinit field is still
		// unset.
		presenceMatcher = BuddyPresenceMatcher(getContext(), BriaGraph.getBuddies())
	}

	fun removeDataProviderSubscription() {
		activeDataProvider.detachWeakListenerV2(iExtendedFilterableDataProviderListener)
	}

	fun sendIm() {
		val data = Bundle()
		val buddieIds = ArrayList<String>()
		// The provider builds the key from the stored positions. The key then decides the chat
		// type: a Sip participant gets a SIP chat, and every other type falls back to XMPP.
		val key: String = activeDataProvider.makeKeyForSendIm(mParentActivItemPosition, mChildActivItemPosition)
		buddieIds.add(key)
		data.putStringArrayList("BUDDY_IDS", buddieIds)
		val type = if (Participant(key).getType() === EAccountType.Sip) ChatType.SIP else ChatType.XMPP
		data.putInt("CONVERSATION_TYPE", type.getTypeId())
		firePresenterEvent(Events.SHOW_IM_CONVERSATION, data)
	}

	fun setActiveItemPosition(parentPosition: Int, childPosition: Int) {
		mParentActivItemPosition = parentPosition
		mChildActivItemPosition = childPosition
	}

	fun setupDataProvider(isGroupView: Boolean) {
		// Switching does not move the listener. The subscribe and remove methods act on whichever
		// provider is active when they are called, so detach before switching and attach again
		// afterwards.
		activeDataProvider = when (isGroupView) {
			true -> buddyGroupDataProvider
			else -> buddyDataProvider
		}
	}

	fun setupGroupView(groupView: Boolean) {
		isGroupView = groupView
	}

	fun startBuddyRequestSubscription() {
		buddyRequestDataProvider.attachWeakListenerV2(iExtendedFilterableDataProviderListener)
		// An empty query asks the provider to load its whole list, which later reports back
		// through onDataLoaded.
		buddyRequestDataProvider.filterDataProvider("")
	}

	fun startDataProviderSubscription() {
		activeDataProvider.attachWeakListenerV2(iExtendedFilterableDataProviderListener)
		activeDataProvider.filterDataProvider("")
	}

	fun storeBuddyClickDescriptor(descriptor: BuddyGroupAdapter.BuddyChildClickDescriptor) {
		setActiveItemPosition(descriptor.getParentPosition(), descriptor.getChildPosition())
	}

	fun subFilterChanged(buddyAvailability: BuddyAvailability) {
		// The availability filter is applied to all three providers, including the inactive list
		// provider and the request provider.
		for (provider in listOfDataProviders) {
			provider.filterDataProvider(buddyAvailability)
		}
	}

	enum class Events : IPresenterEventTypeEnum {
		UPDATE_ALL_DATA,
		UPDATE_ITEM,
		REMOVED_ACTIVE_ITEM,
		SHOW_TOAST,
		SETUP_VISIBILITY,
		SHOW_IM_CONVERSATION
	}

	/**
	 * The same listener serves the request provider and the active provider, so the events do not
	 * say which provider produced them.
	 */
	private val iExtendedFilterableDataProviderListener = object : IExtraFilterableDataProviderListener{
		override fun onDataLoaded(isEmpty: Boolean) {
			// An empty load skips the full data refresh but still sends SETUP_VISIBILITY, so the
			// view can switch to its empty or loading state.
			if (!isEmpty)
				firePresenterEvent(Events.UPDATE_ALL_DATA)
			firePresenterEvent(Events.SETUP_VISIBILITY)
		}
		override fun onDataLoading() {
		}
		override fun addedItem() {
		}
		override fun removedItem(parentPosition: Int?, childPosition: Int?) {
			val data = Bundle()
			// Null positions throw NullPointerException here, so providers must report both
			// indices.
			data.putInt(BuddyTabScreen.PARENT_INDEX, parentPosition!!)
			data.putInt(BuddyTabScreen.CHILD_INDEX, childPosition!!)
			firePresenterEvent(Events.REMOVED_ACTIVE_ITEM, data)
		}
		override fun updatedItem(parentPosition: Int?, childPosition: Int?) {
			val data = Bundle()
			data.putInt(BuddyTabScreen.PARENT_INDEX, parentPosition!!)
			data.putInt(BuddyTabScreen.CHILD_INDEX, childPosition!!)
			firePresenterEvent(Events.UPDATE_ITEM, data)
		}
	}

	companion object {
		const val UNKNOWN_ID = -1
	}
}
