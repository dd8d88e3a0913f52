/*
 * Shows the roster (buddy) tab: a pending buddy-request list with accept/decline-all buttons sits
 * above a main recycler, whose adapter is swapped between a flat and a grouped list based on the
 * presenter's mode and whether search is open. Presenter events drive navigation, toasts, request
 * refreshes and visibility updates. Messages from the contact root screen supply the search text
 * and the active tab, and results from the choose-number and account-select screens finish
 * long-press actions and add flows. The adapter is started and the presenter subscribed in
 * onStart, and both are undone in onStop. The file-level isScreenSelected flag is shared by every
 * instance of this screen and gates the alphabet indexer.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.toBundle
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.databinding.BuddyTabScreenLayoutBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.colorFastRecycler
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import com.lanvino.voip.ui.main.contacts.ContactTabManager
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen
import java.io.Serializable
import kotlinx.coroutines.flow.Flow

// Whether the roster tab is the currently selected tab of the contact root screen
private var isScreenSelected = false

/**
 * Provides the online filter through the buddyAvailability property, which reads from and writes
 * to the presenter.
 */
class RosterTabScreen : AbstractScreen<RosterTabPresenter, BuddyTabScreenLayoutBinding>(), ICareAboutOnlineFilter {

	/**
	 * Fetched from BriaGraph on every access rather than cached, so the adapters and recolouring
	 * always get the current branding.
	 */
	private val branding: Branding
		get() = BriaGraph.getBranding()

	override fun getPresenterClass(): Class<RosterTabPresenter> {
		return RosterTabPresenter::class.java
	}

	/**
	 * Assigned in onCreate; the delayed REQUESTS_UPDATED callback and the initial fill both depend
	 * on it already being set.
	 */
	private lateinit var buddyRequestAdapter: BuddyRequestAdapter

	// SIP account whose add flow is waiting for the WRITE_CONTACTS permission result
	private var pendingSipAccount: Account? = null

	/**
	 * Every assignment refreshes three things at once: the add button, the adapter choice and the
	 * indexer. For example, opening search in Grouped mode swaps the grouped adapter for the flat
	 * one.
	 */
	private var isSearchViewOpen = false
		set(value) {
			field = value
			updateAddButtonVisibility()
			updateAdapter()
			updateIndexerVisibility()
		}

	override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BuddyTabScreenLayoutBinding {
		return BuddyTabScreenLayoutBinding.inflate(inflater)
	}

	override fun onPresenterEvent(event: PresenterEvent) {
		// Events of other enum types are ignored, so the base class handles nothing here.
		if (event.type is RosterTabPresenter.Events) {
			when (event.type as RosterTabPresenter.Events) {
				RosterTabPresenter.Events.SHOW_CONVERSATION -> {
					// The event payload must be a Bundle; any other type makes the cast throw.
					coordinator.flow(event.data as Bundle).goTo(EMainScreenList.CONVERSATION)
				}
				RosterTabPresenter.Events.SETUP_VISIBILITY -> {
					setVisibilities()
					updateIndexerVisibility()
				}
				RosterTabPresenter.Events.SHOW_TOAST -> toastShort(event.data as String)
				RosterTabPresenter.Events.REQUESTS_UPDATED -> {
					// The refresh is deferred by 500 ms, like the initial fill in onCreate, and
					// reads presenter.buddyRequestItems when it runs, not when the event arrives.
					binding.buddyRequestRecycler.postDelayed({
						buddyRequestAdapter.setItems(presenter.buddyRequestItems)
						setVisibilities()
					}, 500)
				}
				RosterTabPresenter.Events.SHOW_CHOOSE_NUMBER_XMPP_DIALOG -> {
					val xmppBuddy = event.data as XmppBuddy
					// The chosen number comes back through onNewMessage with sender
					// CHOOSE_NUMBER_OF_BUDDY, and the dialog itself is built in
					// createDialogForResult.
					showScreenForResult(
						EMainScreenList.CHOOSE_NUMBER_OF_BUDDY, Bundle().apply {
							putBundle("IN_BUDDY_KEY", xmppBuddy.key.toBundle())
						})
				}
				RosterTabPresenter.Events.SHOW_CHOOSE_NUMBER_SIP_DIALOG -> {
					val sipBuddy = event.data as SipBuddy
					showScreenForResult(
						EMainScreenList.CHOOSE_NUMBER_OF_BUDDY, Bundle().apply {
							putBundle("IN_BUDDY_KEY", sipBuddy.key.toBundle())
							// Differs from the XMPP case only by the IS_SIP_BUDDY flag, which lets
							// the chooser tell the buddy kinds apart.
							putBoolean("IS_SIP_BUDDY", true)
						})
				}
				RosterTabPresenter.Events.MODE_UPDATED -> {
					// A mode change may need a different adapter class, and it changes whether the
					// indexer applies.
					updateAdapter()
					updateIndexerVisibility()
				}
				else -> Unit
			}
		}
	}

	private fun goToContactEditScreen(editBundle: Bundle) {
		// On tablets, the edit screen opens as a dialog built by createDialog under
		// DIALOG_CONTACT_EDIT_SCREEN; on phones it is a normal navigation.
		if (isInTabletMode) {
			showDialog(DIALOG_CONTACT_EDIT_SCREEN, editBundle)
		} else {
			coordinator.flow(editBundle).goTo(EMainScreenList.CONTACT_EDIT)
		}
	}

	// NOTE: Adapter callbacks #START
	internal fun onBuddyClickedInFlatList(item: BuddyFlatListAdapter.BaseItem.BuddyItem) {
		showDetailsScreen(item.buddy)
	}

	internal fun onBuddyLongClickedInFlatList(view: View, item: BuddyFlatListAdapter.BaseItem.BuddyItem) {
		// The options popup exists only on phones; a long click on a tablet does nothing.
		if (!isInTabletMode) showOptionsDialog(view, item.buddy)
	}

	internal fun onChildClicked(item: BuddyGroupAdapter.BaseItemForGroupAdapter.ChildItem) {
		showDetailsScreen(item.buddy)
	}

	internal fun onChildLongClicked(view: View, item: BuddyGroupAdapter.BaseItemForGroupAdapter.ChildItem) {
		if (!isInTabletMode) showOptionsDialog(view, item.buddy)
	}
	// NOTE: Adapter callbacks #END

	override fun onStart(stateBundle: Bundle?) {
		super.onStart(stateBundle)
		// Subscribes before starting the current adapter; onStop reverses both steps in the same
		// order.
		presenter.subscribe(this)
		(binding.buddyTabScreenLayoutRecycler.adapter as BuddyTabAdapter).start()
	}

	override fun recolorViews(branding: Branding) {
		super.recolorViews(branding)
		branding.colorFloatingActionButton(binding.buddyListAddButton, ESetting.ColorBrandDefault)
	}

	override fun onSaveState(stateBundle: Bundle) {
		super.onSaveState(stateBundle)
		// Only the scroll/layout state is saved; it is read back in onCreate, not in
		// onRestoreState.
		stateBundle.putParcelable(BUDDY_TAB_RECYCLER_LAYOUT_STATE, binding.buddyTabScreenLayoutRecycler.layoutManager?.onSaveInstanceState())
	}

	override fun onRestoreState(stateBundle: Bundle) {
		// Only delegates to the base class, because the recycler state has to be applied after the
		// adapter is created in onCreate.
		super.onRestoreState(stateBundle)
	}

	override fun onStop(yielded: Boolean) {
		super.onStop(yielded)
		presenter.unsubscribe(this)
		(binding.buddyTabScreenLayoutRecycler.adapter as BuddyTabAdapter).stop()
	}

	override fun getTitle(): String = getString(R.string.tSwitchToBuddies)

	override fun onCreate(stateBundle: Bundle?) {
		super.onCreate(stateBundle)

		binding.apply {

			buddyTabScreenLayoutRecycler.colorFastRecycler()

			// The layout manager must be set before the saved state is restored below, since the
			// restore call is sent to it.
			buddyTabScreenLayoutRecycler.layoutManager = PatchedLinearLayoutManager(activity)

			// Built with the current request items; the click handler opens the request actions
			// screen.
			buddyRequestAdapter = BuddyRequestAdapter(
				buddyRequests = presenter.buddyRequestItems,
				onClick = ::onBuddyRequestClicked,
				branding = branding
			)

			buddyRequestRecycler.adapter = buddyRequestAdapter

			// Fill the request list after a short delay
			buddyRequestRecycler.postDelayed({
				buddyRequestAdapter.setItems(presenter.buddyRequestItems)
				setVisibilities()
			}, 500)

			// At this point the recycler has no adapter, so the class check in updateAdapter
			// always fails and an adapter is created and started.
			updateAdapter()

			// API 33 and later use the typed getParcelable; a null stateBundle (first creation)
			// yields a null state on both branches.
			val lmState: Parcelable? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				stateBundle?.getParcelable(BUDDY_TAB_RECYCLER_LAYOUT_STATE, Parcelable::class.java)
			} else {
				@Suppress("DEPRECATION")
				stateBundle?.getParcelable(BUDDY_TAB_RECYCLER_LAYOUT_STATE)
			}
			binding.buddyTabScreenLayoutRecycler.layoutManager?.onRestoreInstanceState(lmState)

			// Hides the add button if search is already open.
			updateAddButtonVisibility()

			buddyRequestsButtonAcceptAll.onClick {
				presenter.acceptAllBuddyRequests()
			}

			buddyRequestsButtonDeclineAll.onClick {
				presenter.declineAllBuddyRequests()
			}

			buddyListAddButton.onClick {
				handleAddPerson()
			}
		}
	}

	override fun onResume() {
		super.onResume()
		setVisibilities()
	}

	private fun setVisibilities() {
		// The view changes are posted, so they run after the indexer update below, which runs
		// right away.
		post {
			// The request list is hidden while search is open, even when the presenter marks it
			// visible.
			binding.buddyRequestRootContainer.visibility =
				if (presenter.isBuddyRequestRecyclerContainerVisible && !isSearchViewOpen) View.VISIBLE else View.GONE

			binding.buddyRequestsButtonContainer.visibility =
				if (presenter.isBuddyRequestButtonsContainerVisible) View.VISIBLE else View.GONE
		}
		updateIndexerVisibility()
	}

	/**
	 * Does nothing unless the roster tab is selected; the Unit/null result is never used. Example:
	 * FlatList mode, search closed, 11 sections shows the indexer, while 10 sections or Grouped
	 * mode hides it.
	 */
	private fun updateIndexerVisibility() = if (isScreenSelected) {
		// NOTE: We only want to show the indexer in 'by name' mode and when search is not open,
		// when there are more than 10 sections
		val show = presenter.mode != RosterTabPresenter.Mode.Grouped && !isSearchViewOpen &&
			presenter.flatListAdapterState.cachedData.sections.sections.size > 10
		binding.buddyTabScreenLayoutRecycler.setAlphabetIndexerVisibility(show, "RosterTabScreen")
	} else {
		null
	}

	private fun updateAddButtonVisibility() {
		binding.buddyListAddButton.setVisible(!isSearchViewOpen)
	}

	override fun createDialog(dialogCode: Int, data: Bundle?): Dialog {
		return when (dialogCode) {
			DIALOG_DELETE_BUDDY -> {
				// Reads back the Buddy that startDeleteBuddyFlow stored as Serializable under
				// BUDDY_TO_DELETE.
				val buddy = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
					data?.getSerializable(BUDDY_TO_DELETE, Buddy::class.java)
				} else {
					@Suppress("DEPRECATION")
					data?.getSerializable(BUDDY_TO_DELETE) as Buddy
				}

				// The dialog cannot be cancelled, so the user must choose; only Yes deletes, and
				// No simply dismisses.
				AlertDialog.Builder(activity)
					.setMessage(R.string.tAreYouSureDialog)
					.setCancelable(false)
					.setPositiveButton(R.string.tYes) { _, _ ->
						presenter.deleteBuddy(buddy)
					}
					.setNegativeButton(R.string.tNo, null)
					.create()
			}

			DIALOG_CONTACT_EDIT_SCREEN -> {
				// Wraps the contact edit screen in a dialog for tablet mode, using the bundle
				// built by viewEditScreen or handleAddBuddyScreen.
				ScreenHolderDialog.builder(activity)
					.screen(EMainScreenList.CONTACT_EDIT)
					.style(4)
					.bundle(data)
					.build()
			}

			else -> super.createDialog(dialogCode, data)
		}
	}

	/**
	 * Builds the hosting dialogs for screens opened through showScreenForResult; other screens
	 * fall back to the base class.
	 */
	override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog {
		return when (whichScreen) {
			EMainScreenList.CHOOSE_NUMBER_OF_BUDDY -> {
				ScreenHolderDialog.builder(activity)
					.screen(EMainScreenList.CHOOSE_NUMBER_OF_BUDDY)
					.style(0)
					.showTitle(false)
					.bundle(data)
					.build()
			}

			EMainScreenList.BUDDY_REQUEST_ACTIONS -> {
				ScreenHolderDialog.builder(activity)
					.screen(EMainScreenList.BUDDY_REQUEST_ACTIONS)
					.style(8)
					.showTitle(false)
					.bundle(data)
					.build()
			}

			else -> super.createDialogForResult(whichScreen, data)
		}
	}

	// NOTE: LONG CLICK OPERATION CALL BACKS #START
	private fun showOptionsDialog(anchor: View, buddy: Buddy) {
		// Call, video and SMS entries are shown only when the presenter allows them for this
		// buddy; the other entries are always shown.
		val popupMenu = PopupMenu(activity, anchor, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
		popupMenu.inflate(R.menu.buddy_list_operations)
		popupMenu.menu.findItem(R.id.contact_option_audio_call)?.isVisible = presenter.isAudioCallOptionVisible(buddy)
		popupMenu.menu.findItem(R.id.contact_option_video_call)?.isVisible = presenter.isVideoCallOptionVisible(buddy)
		popupMenu.menu.findItem(R.id.contact_option_sms)?.isVisible = presenter.isSmsOptionVisible(buddy)
		popupMenu.onMenuItemClickWithCatch { item: MenuItem ->
			when (item.itemId) {
				R.id.contact_option_view -> showDetailsScreen(buddy)
				// Audio calls need a primary SIP account; video calls and SMS go straight to the
				// presenter without this check.
				R.id.contact_option_audio_call -> if (presenter.hasPrimarySipAccount)
					presenter.chooseNumberForAction(buddy, RosterTabPresenter.LongPressMenuAction.AUDIO_CALL)
				else toastLong(getString(R.string.tNoAccountActive))
				R.id.contact_option_video_call -> presenter.chooseNumberForAction(buddy, RosterTabPresenter.LongPressMenuAction.VIDEO_CALL)
				// IM is sent directly, without the choose-number step used by calls and SMS.
				R.id.contact_option_im -> if ((presenter.canSendImActiveItem(buddy))) presenter.sendIm(buddy)
				else toastLong(getString(R.string.tNoAccountActive))
				R.id.contact_option_edit -> viewEditScreen(buddy)
				R.id.contact_option_delete -> startDeleteBuddyFlow(buddy)
				R.id.contact_option_sms -> presenter.chooseNumberForAction(buddy, RosterTabPresenter.LongPressMenuAction.SEND_SMS)
			}
		}
		showPopupMenu(popupMenu)
	}

	/*
	 * Asks user (once again) if he is sure about deleting the buddy (contact)
	 * If yes, contact will be deleted
	 */
	private fun startDeleteBuddyFlow(buddy: Buddy) {
		val dataBundle = Bundle()
		// The cast throws if the concrete Buddy is not Serializable.
		dataBundle.putSerializable(BUDDY_TO_DELETE, buddy as Serializable)
		showDialog(DIALOG_DELETE_BUDDY, dataBundle)
	}

	// NOTE: buddy can be of 2 different classes
	private fun showDetailsScreen(buddy: Buddy) {
		// Any Buddy subtype other than XMPP or SIP is silently ignored.
		if (buddy is XmppBuddy) {
			val bundle = ContactDisplayScreen.bundleForRosterContact(buddy.buddyKey)
			coordinator.flow(bundle).goTo(EMainScreenList.CONTACT_DISPLAY)
		} else if (buddy is SipBuddy) {
			val bundle = ContactDisplayScreen.bundleForAndroidContact(buddy.contact)
			coordinator.flow(bundle).goTo(EMainScreenList.CONTACT_DISPLAY)
		}
	}

	// NOTE: buddy can be of 2 different classes
	private fun viewEditScreen(buddy: Buddy) {
		if (buddy is XmppBuddy) {
			val bundle = Bundle()
			// XMPP buddies only get a display-name editor, keyed by the buddy key.
			bundle.putString("XmppBuddyEditDisplayNameScreen.KEY", buddy.buddyKey)
			coordinator.flow(bundle).goTo(EMainScreenList.XMPP_BUDDY_EDIT_DISPLAY_NAME)
		} else if (buddy is SipBuddy) {
			val bundle = Bundle()
			// SIP buddies are edited as Android contacts, identified by contact id, in edit mode.
			bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
			bundle.putString("CONTACT_ID", buddy.contact.id)
			bundle.putString(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
			goToContactEditScreen(bundle)
		}
	}

	// NOTE: LONG CLICK OPERATION CALL BACKS #END

	// NOTE: CREATE A NEW BUDDY #START
	private fun handleAddPerson() {
		// The count picks the path: 0 shows a toast, 1 goes straight to that account, and 2 or
		// more open the account chooser.
		when (presenter.allBuddyAddableAccounts.size) {
			0 -> {
				toastShort(R.string.tMissingXmppAndSipAccounts)
			}

			1 -> {
				handleAddBuddyScreen(presenter.allBuddyAddableAccounts[0])
			}

			else -> handleAccountChooserScreen()
		}
	}

	private fun handleAccountChooserScreen() {
		// Displays selection dialog for account, and asks for code=REQUEST_CHOOSE_ACCOUNT
		val bundle = Bundle(2)
		bundle.putSerializable(
			"ACCOUNT_FILTER",
			AccountSelectScreen.FilterType.FILTER_IM_ACTIVE_NO_HARDWIRED
		)

		bundle.putString("SCREEN_TITLE", getString(R.string.tChooseAccountRecipient))
		// The chosen account arrives in onNewMessageObject as an AccountSelectScreen.Result.
		showScreenForResult(EMainScreenList.ACCOUNT_SELECT, REQUEST_CHOOSE_ACCOUNT, bundle)
	}


	private fun handleAddBuddyScreen(account: Account) {
		val bundle = Bundle()

		// Identity comparison of enum constants, which is equivalent to equality here. Accounts of
		// any other type do nothing.
		if (account.type === EAccountType.Sip) {
			if (checkPermission(PERMISSION_WRITE_CONTACTS)) {
				bundle.putString(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
				bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
				bundle.putString(ContactEditPresenter.KEY_ACCOUNT_IDENTIFIER, account.identifier)
				goToContactEditScreen(bundle)
			} else {
				// Remembered so that onRequestPermissionsResult can resume this account's add flow
				// once the permission is granted.
				pendingSipAccount = account
				requestPermission(PERMISSION_WRITE_CONTACTS, REQUEST_PERMISSION_WRITE_CONTACTS, activity.getString(R.string.tPermissionContacts))
			}
		} else if (account.type === EAccountType.Xmpp) {
			bundle.putString("KEY_ACCOUNT_IDENTIFIER", account.identifier)
			// Adding an XMPP buddy is refused while presence is offline.
			if (presenter.isPresenceStatusOffline) {
				toastShort(getString(R.string.tAddXmppBuddyWhileOffline))
			} else {
				coordinator.flow(bundle).goTo(EMainScreenList.XMPP_BUDDY_ADD)
			}
		}
	}

	// NOTE: CREATE A NEW BUDDY #END

	override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
		super.onNewMessage(message, sender)

		if (sender === EMainScreenList.CHOOSE_NUMBER_OF_BUDDY) {
			// Both forms are read: calls use the number string, while SMS uses the PhoneNumber
			// parcelable.
			val selectedNumber = message.getString("RESULT_SELECTED_NUMBER")

			val selectedPhoneNumber = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				message.getParcelable("RESULT_SELECTED_PHONE_NUMBER", PhoneNumber::class.java)
			} else {
				@Suppress("DEPRECATION")
				message.getParcelable<PhoneNumber>("RESULT_SELECTED_PHONE_NUMBER")
			}

			// The action and buddy were stored by the presenter when chooseNumberForAction ran
			// from the popup.
			when (presenter.longPressMenuAction) {
					RosterTabPresenter.LongPressMenuAction.AUDIO_CALL,
					RosterTabPresenter.LongPressMenuAction.VIDEO_CALL
				-> {
					presenter.makeCall(presenter.longPressMenuBuddy, selectedNumber, presenter.longPressMenuAction)
				}

				RosterTabPresenter.LongPressMenuAction.SEND_IM -> presenter.sendIm(presenter.longPressMenuBuddy)
				RosterTabPresenter.LongPressMenuAction.SEND_SMS -> presenter.sendSms(selectedPhoneNumber)
				else -> Unit
			}
		} else if (sender === EMainScreenList.CONTACT_ROOT_SCREEN) {
			// The search key opens search and sets the query. The close key, checked second,
			// resets it to an empty query, so a message carrying both keys ends with search
			// closed.
			if (message.containsKey("SEARCH_VALUE_KEY")) {
				isSearchViewOpen = true
				presenter.initSearch(message.getString("SEARCH_VALUE_KEY") as String)
			}

			if (message.containsKey("SEARCH_CLOSE_KEY")) {
				isSearchViewOpen = false
				presenter.initSearch("")
			}

			if (message.containsKey("ACTIVE_TAB_ITEM")) {
				val tab = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
					message.getSerializable("ACTIVE_TAB_ITEM", ContactTabItem::class.java)
				} else {
					@Suppress("DEPRECATION")
					message.getSerializable("ACTIVE_TAB_ITEM") as ContactTabItem?
				}
				// A null tab or any tab other than ROSTER clears the shared flag, which hides the
				// indexer for this screen.
				isScreenSelected = tab?.type == ContactTabManager.Tab.ROSTER
			}

			// Visibilities are refreshed after every root-screen message, whether or not any key
			// matched.
			setVisibilities()
		}
	}

	/**
	 * Setting the filter forwards it to the presenter and then refreshes the request container and
	 * indexer.
	 */
	override var buddyAvailability: BuddyAvailability
		get() = presenter.buddyAvailability
		set(buddyAvailability) {
			presenter.subFilterChanged(buddyAvailability)
			setVisibilities()
		}

	override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
		if (message is AccountSelectScreen.Result) {
			val results = message as AccountSelectScreen.Result
			// Matches by id against the presenter's own account list and uses that instance; if
			// nothing matches, nothing happens.
			for (account in presenter.allBuddyAddableAccounts) {
				if (account.id == results.account.id) {
					handleAddBuddyScreen(account)
					break
				}
			}
		} else {
			super.onNewMessageObject(message, sender)
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		// Only the first grant result is checked.
		if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// A granted WRITE_CONTACTS request chains a READ_CONTACTS request. When that result
			// arrives, its first permission is READ, so the chain stops there.
			if (permissions.firstOrNull() == PERMISSION_WRITE_CONTACTS) {
				requestPermission(PERMISSION_READ_CONTACTS, REQUEST_PERMISSION_READ_CONTACTS, getString(R.string.tPermissionContacts))
			}
			// Resumes the add flow only for the write-contacts request code, for the SIP account
			// saved in pendingSipAccount.
			if (requestCode == REQUEST_PERMISSION_WRITE_CONTACTS) {
				// Resumes the add flow only for the SIP account that triggered the request.
				for (acc in presenter.allBuddyAddableAccounts) {
					if (acc.type === EAccountType.Sip && acc.id == pendingSipAccount?.id) {
						handleAddBuddyScreen(acc)
					}
				}
			}
		} else if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
			Log.v("CP_PERMISSION_WRITE_CONTACTS Not Granted")
		}
	}

	/**
	 * Passes the request URI to the actions screen, which opens as a dialog from
	 * createDialogForResult.
	 */
	internal fun onBuddyRequestClicked(buddyRequest: BuddyRequest) {
		val bundle = Bundle()
		bundle.putString("BUDDY_REQUEST_URI", buddyRequest.uri)
		showScreenForResult(EMainScreenList.BUDDY_REQUEST_ACTIONS, bundle)
	}

	/**
	 * Exposes the presenter's icon flow so the host toolbar can show the current mode.
	 */
	fun getModeToolbarIcon(): Flow<Int> = presenter.modeToolbarIcon

	fun toggle() {
		presenter.toggleMode()
	}

	private fun updateAdapter() {

		// Important: javaClass refers to java class in Kotlin (KClass vs JClass)
		val adapter = binding.buddyTabScreenLayoutRecycler.adapter

		// FlatList always uses the flat adapter. Grouped uses the flat adapter while searching and
		// the grouped adapter otherwise.
		val classToCompare = when (presenter.mode) {
			RosterTabPresenter.Mode.FlatList -> BuddyFlatListAdapter::class.java
			RosterTabPresenter.Mode.Grouped -> if (isSearchViewOpen) {
				BuddyFlatListAdapter::class.java
			} else {
				BuddyGroupAdapter::class.java
			}
		}

		// The adapter is replaced only when its class must change; the old one is stopped first so
		// it no longer receives updates.
		if (adapter?.javaClass != classToCompare) {
			if (adapter is BuddyTabAdapter) adapter.stop()

			val newAdapter = when (classToCompare) {
				BuddyFlatListAdapter::class.java -> BuddyFlatListAdapter(
					state = presenter.flatListAdapterState,
					items = presenter.flatListItems,

					onClick = ::onBuddyClickedInFlatList,
					onLongClick = ::onBuddyLongClickedInFlatList,
					branding = branding
				)

				else -> BuddyGroupAdapter(
					items = presenter.groupViewItems,
					onBuddyClicked = ::onChildClicked,
					onBuddyLongClicked = ::onChildLongClicked,

					branding = branding,
					groupState = presenter.groupedAdapterState,
					onGroupExpandStateChanged = ::onGroupToggleArrow
				)
			}

			// Every adapter built here is also a BuddyTabAdapter, so it is started right after
			// being attached.
			binding.buddyTabScreenLayoutRecycler.adapter = newAdapter as RecyclerView.Adapter<*>
			(newAdapter as BuddyTabAdapter).start()
		}

	}

	fun onGroupToggleArrow() {
		// Re-emits the current availability value, unchanged, into the presenter's processor when
		// a group is expanded or collapsed.
		presenter.buddyAvailabilityProcessor.onNext(presenter.buddyAvailability)
	}


	companion object {
		const val BUDDY_TAB_RECYCLER_LAYOUT_STATE: String = "BUDDY_TAB_RECYCLER_LAYOUT_STATE"
		/**
		 * Dialog codes read by createDialog; DIALOG_DELETE_BUDDY expects BUDDY_TO_DELETE in its
		 * data.
		 */
		const val DIALOG_DELETE_BUDDY: Int = 1         // data includes buddy to delete
		const val DIALOG_CONTACT_EDIT_SCREEN: Int = 13500418  // simulated dialog for contact edit on tablet

		const val BUDDY_TO_DELETE: String = "BUDDY_TO_DELETE"

		private const val REQUEST_CHOOSE_ACCOUNT = 8


		const val PERMISSION_WRITE_CONTACTS: String = "android.permission.WRITE_CONTACTS"
		const val PERMISSION_READ_CONTACTS: String = "android.permission.READ_CONTACTS"

		/**
		 * Request codes passed to requestPermission; only the write code resumes an add flow.
		 */
		private const val REQUEST_PERMISSION_WRITE_CONTACTS = 145
		private const val REQUEST_PERMISSION_READ_CONTACTS = 999
	}
}
