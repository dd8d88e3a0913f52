/*
 * Shows the device contact list in a recycler and sends taps, the long-press menu, the add button
 * and the permission request either to ContactTabPresenter or to other screens through the
 * coordinator. onCreate builds the layout manager and the adapter from the presenter's cachedData,
 * data and adapterState, and restores any saved scroll position. onStart subscribes to presenter
 * streams for the visible layout, permission changes and data changes, and onStop unsubscribes
 * from the presenter. Messages from the contact root screen set the search state and the selected
 * tab. Together with the section count, these decide whether the alphabet indexer and the add
 * button are shown.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.colorFastRecycler
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.customelements.internal.views.undo.UndoActionView
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ContactTabScreenLayoutBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import com.lanvino.voip.ui.main.contacts.ContactTabManager
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.Events
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.Item
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.ShowInUI
import com.lanvino.voip.ui.main.misc.EMainScreenList

// Whether the contacts tab is the currently selected tab of the contact root screen
private var isScreenSelected = false

class ContactTabScreen : AbstractScreen<ContactTabPresenter, ContactTabScreenLayoutBinding>() {
    /**
     * Both permissions are requested together from the permission layout's button. Afterwards only
     * READ_CONTACTS is checked, to decide whether the add button and the search control are shown.
     */
    private val CONTACT_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_CONTACTS
    )
    /**
     * These getters read BriaGraph on every access instead of keeping a reference.
     */
    private val sipBuddies: SipBuddies
        get() = BriaGraph.sipBuddies
    private val branding: Branding
        get() = BriaGraph.branding

    /**
     * True while the root screen's search is open, which hides the add button and the indexer.
     * Change it only through setSearchViewOpen.
     */
    private var isSearchViewOpen = false

    /**
     * Assigned in onCreate. onStart calls mAdapter.onStart, so onCreate must run before onStart.
     */
    private lateinit var mAdapter: ContactTabAdapter

    /**
     * Every change of the flag recomputes both dependent visibilities, so they never lag behind
     * it.
     */
    private fun setSearchViewOpen(value: Boolean) {
        isSearchViewOpen = value
        updateIndexerVisibility()
        updateAddButtonVisibility()
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ContactTabScreenLayoutBinding {
        return ContactTabScreenLayoutBinding.inflate(inflater)
    }

    /**
     * Events of any other type are ignored. The cast of event.data depends on the event: a Bundle
     * for SHOW_IM_CONVERSATION, a FavoriteDataItem for SHOW_UNDO_ACTION_FOR_REMOVE and a String
     * for SHOW_TOAST.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type !is Events) return
        when (event.type as Events) {
            Events.SETUP_VISIBILITY -> updateIndexerVisibility()
            Events.SHOW_IM_CONVERSATION -> {
                coordinator.flow(event.data as Bundle)
                    .goTo(EMainScreenList.CONVERSATION)
            }
            Events.SHOW_UNDO_ACTION_FOR_REMOVE -> {
                val favorite: FavoriteDataItem = event.data as FavoriteDataItem
                val toastText = getString(R.string.tFavoriteRemoveSuccess, favorite.name)
                // The undo bar is shown for 2500 ms. Tapping undo hands the same removed favorite
                // object back to the presenter to restore.
                undoAction!!.setButtonText(R.string.undo_action)
                    .setDuration(2500)
                    .setListener(object : UndoActionView.UndoActionAdapter() {
                        override fun onUndoClicked() {
                            presenter.undoFavoriteRemove(favorite)
                        }
                    })
                    .setMessageText(toastText)
                    .show(2)
            }
            Events.SHOW_TOAST -> {
                val message = event.data as String
                toastShort(message)
            }
            else -> {}
        }
    }

    /**
     * In tablet mode the editor opens as the CONTACT_EDIT_DIALOG built in createDialog with these
     * args. Otherwise the coordinator navigates to CONTACT_EDIT with them.
     */
    private fun goToContactEditScreen(args: Bundle) {
        if (isInTabletMode()) {
            showDialog(CONTACT_EDIT_DIALOG, args)
        } else {
            coordinator.flow(args)
                .goTo(EMainScreenList.CONTACT_EDIT)
        }
    }

    /**
     * Taps do nothing unless the contacts tab is selected, as last reported by an ACTIVE_TAB_ITEM
     * message from the root screen.
     */
    internal fun onContactClicked(item: Item) {
        if (isScreenSelected) {
            showDetailsScreen(item)
        }
    }

    /**
     * The long-press options menu appears only outside tablet mode.
     */
    internal fun onContactLongClicked(anchorView: View, item: Item) {
        if (!isInTabletMode()) {
            showOptionsDialog(anchorView, item)
        }
    }

    /**
     * The details screen is opened by the item's contact id, wrapped by bundleForAndroidContact.
     */
    private fun showDetailsScreen(item: Item) {
        coordinator.flow(
            ContactDisplayScreen.bundleForAndroidContact(item.contact.contactId)
        ).goTo(EMainScreenList.CONTACT_DISPLAY)
    }

    override fun onStart(args: Bundle?) {
        super.onStart(args)
        presenter.subscribe(this)
        // Each emission makes exactly one of the four views visible, because each view is shown
        // only when the value matches it. For example, Progress hides the permission layout, the
        // empty notice and the recycler.
        presenter.getVisibleLayout().subscribeOnStart(mStartStopDisposables) {
            binding.contactTabScreenRequestPermissionLayout.root.setVisible(it === ShowInUI.PermissionLayout)
            binding.contactTabScreenProgress.setVisible(it === ShowInUI.Progress)
            binding.contactTabScreenNoData.setVisible(it === ShowInUI.EmptyNotification)
            binding.contactTabScreenRecycler.setVisible(it === ShowInUI.Recycler)
        }
        // When the read permission changes, the add button is recomputed here and the root screen
        // is told so it can update its search control.
        presenter.getReadContactsPermissionChange().subscribeOnStart(mStartStopDisposables) {
            updateAddButtonVisibility()
            updateSearchButtonVisibility()
        }
        mAdapter.onStart(mStartStopDisposables)
        // Every data emission rechecks the indexer, because the number of sections may have
        // changed.
        presenter.data.subscribeOnStart(mStartStopDisposables) { updateIndexerVisibility() }
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorProgressBar(binding.contactTabScreenProgress, ESetting.ColorBrandTint)
        branding.colorFloatingActionButton(
            binding.contactTabScreenAddButton,
            ESetting.ColorBrandDefault
        )
    }

    /**
     * Stores the layout manager's scroll state under KEY_STATE_RECYCLER, and onCreate reads it
     * back from its args. If there is no layout manager, null is stored.
     */
    override fun onSaveState(args: Bundle) {
        super.onSaveState(args)
        val recyclerView = binding.contactTabScreenRecycler
        val listState = recyclerView.layoutManager?.onSaveInstanceState()
        args.putParcelable(KEY_STATE_RECYCLER, listState)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        // Pairs with presenter.subscribe in onStart.
        presenter.unsubscribe(this)
    }

    override fun getTitle(): String {
        return getString(R.string.tContacts)
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        binding.contactTabScreenRequestPermissionLayout.requestPermissionLayoutText.setText(R.string.tContactsListPermissionRequestExplanation)
        binding.contactTabScreenRequestPermissionLayout.requestPermissionLayoutButton.onClick {
            activity.multiplePermissionLauncher.launch(CONTACT_PERMISSIONS)
        }
        val recyclerView = binding.contactTabScreenRecycler
        recyclerView.colorFastRecycler()
        // The layout manager and the adapter are attached before the restore below, which is
        // called on recyclerView.layoutManager and so needs it to be set.
        val manager = PatchedLinearLayoutManager(
            activity as Context,
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.layoutManager = manager
        // The adapter gets the cached snapshot and the live data stream, plus this screen's tap
        // and long-press handlers as function references.
        mAdapter = ContactTabAdapter(
            presenter.cachedData,
            presenter.data,
            branding,
            sipBuddies,
            ::onContactClicked,
            ::onContactLongClicked,
            presenter.adapterState
        )
        binding.contactTabScreenRecycler.adapter = mAdapter
        // From API 33 the typed getParcelable overload is used, and older versions use the untyped
        // one. Null args or a missing key give a null state.
        val listState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args?.getParcelable(KEY_STATE_RECYCLER, Parcelable::class.java)
        } else {
            args?.getParcelable<Parcelable>(KEY_STATE_RECYCLER)
        }

        (recyclerView.layoutManager)?.onRestoreInstanceState(listState)
        binding.contactTabScreenAddButton.onClick { handleAddPerson() }
    }

    /**
     * The add button is shown only while search is closed and READ_CONTACTS is granted.
     */
    private fun updateAddButtonVisibility() {
        binding.contactTabScreenAddButton.setVisible(
            !isSearchViewOpen && checkPermission(Manifest.permission.READ_CONTACTS)
        )
    }

    /**
     * Nothing changes while the tab is not selected. The indexer needs more than 10 sections and a
     * closed search: 11 sections show it, while 10 do not.
     */
    private fun updateIndexerVisibility() {
        if (isScreenSelected) {
            val shouldShowIndexer =
                !isSearchViewOpen && presenter.cachedData.sections.sections.size > 10
            binding.contactTabScreenRecycler.setAlphabetIndexerVisibility(shouldShowIndexer, "ContactTabScreen")
        }
    }

    /**
     * The delete dialog cannot be cancelled, so the user must pick Yes, which passes the id from
     * args to presenter.deleteContact, or No, which only dismisses it. Ids not handled here go to
     * the superclass.
     */
    override fun createDialog(id: Int, args: Bundle?): Dialog? {
        return when (id) {
            DELETE_CONTACT_DIALOG -> {
                val contactId = args?.getString(CONTACT_TO_DELETE_ID) ?: ""
                AlertDialog.Builder(activity as Context)
                    .setMessage(R.string.tAreYouSureDialog)
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.tYes
                    ) { _: DialogInterface?, _: Int ->
                        presenter.deleteContact(contactId)
                    }
                    .setNegativeButton(R.string.tNo, null)
                    .create()
            }
            CONTACT_EDIT_DIALOG ->
                ScreenHolderDialog.builder(activity)
                    .screen(EMainScreenList.CONTACT_EDIT)
                    .style(4)
                    .bundle(args)
                    .build()
            else ->
                super.createDialog(id, args)
        }
    }

    /**
     * Any open popup is dismissed first. A non-favorite contact with no phones shows neither
     * favorite option, and a favorite shows only remove. The SMS entry is always removed, and the
     * default-device entry follows the presenter's flag when the menu has one.
     */
    private fun showOptionsDialog(anchorView: View, item: Item) {
        dismissPopup()
        val popup = PopupMenu(activity as Context, anchorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        popup.inflate(R.menu.contact_list_operations)
        val menu = popup.menu
        val isFavorite = presenter.isContactFavorite(item)
        val havePhones = presenter.havePhones(item)
        menu.findItem(R.id.contact_option_remove_favorite)?.setVisible(isFavorite)
        menu.findItem(R.id.contact_option_add_favorite)?.setVisible(!isFavorite && havePhones)
        menu.findItem(R.id.contact_option_im)?.setVisible(presenter.canSendImActiveItem(item))
        val defaultDeviceMenuItem = menu.findItem(R.id.contact_call_default)
        if (defaultDeviceMenuItem != null) {
            defaultDeviceMenuItem.isVisible = presenter.isDefaultDeviceMenuAllow
        }
        menu.removeItem(R.id.contact_option_sms)
        // Clicks go through onMenuItemClickWithCatch, and unmatched ids do nothing.
        popup.onMenuItemClickWithCatch { menuItem ->
            when (menuItem.itemId) {
                R.id.contact_option_remove_favorite -> presenter.removeFromFavorites(item)
                R.id.contact_option_add_favorite -> presenter.addContactToFavorite(item)
                R.id.contact_option_im -> presenter.sendIm(item)
                R.id.contact_option_edit -> viewEditScreen(item)
                R.id.contact_option_delete -> startDeleteContactFlow(item)
                R.id.contact_option_view -> showDetailsScreen(item)
                R.id.contact_call_default -> presenter.callFromDefaultDevice()
                else -> {}
            }
        }
        showPopupMenu(popup)
    }

    /**
     * The editor is given the contact type CONTACTS, the contact id and ACTION_EDIT.
     * handleAddPerson sends the same type with ACTION_ADD and no id.
     */
    private fun viewEditScreen(item: Item) {
        goToContactEditScreen(Bundle().apply {
            putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
            putString("CONTACT_ID", item.contact.contactId)
            putString(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
        })
    }

    /**
     * Deletion always passes through the confirmation dialog, with the contact id carried in the
     * dialog args.
     */
    private fun startDeleteContactFlow(item: Item) {
        val args = Bundle()
        args.putString(CONTACT_TO_DELETE_ID, item.contact.contactId)
        showDialog(DELETE_CONTACT_DIALOG, args)
    }

    private fun handleAddPerson() {
        goToContactEditScreen(Bundle().apply {
            putString(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
            putSerializable("ContactEditPresenter.CONTACT_TYPE",  ContactEditPresenter.ContactType.CONTACTS)
        })
    }

    /**
     * Only messages from CONTACT_ROOT_SCREEN are handled. The keys are checked independently, so
     * one bundle can carry several actions. Close clears the query and marks search closed. Clear
     * also empties the query but keeps search open.
     */
    override fun onNewMessage(args: Bundle, src: IScreenEnum) {
        super.onNewMessage(args, src)

        if (src === EMainScreenList.CONTACT_ROOT_SCREEN) {
            if (args.containsKey("SEARCH_VALUE_KEY")) {
                binding.contactTabScreenRecycler.stopScroll()
                val searchedValue = args.getString("SEARCH_VALUE_KEY")!!
                presenter.initSearch(searchedValue)
                setSearchViewOpen(true)
            }
            if (args.containsKey("SEARCH_CLOSE_KEY")) {
                binding.contactTabScreenRecycler.stopScroll()
                presenter.initSearch("")
                setSearchViewOpen(false)
            }
            if (args.containsKey("SEARCH_CLEAR_KEY")) {
                presenter.initSearch("")
                setSearchViewOpen(true)
            }
            if (args.containsKey("ACTIVE_TAB_ITEM")) {
                val tabItemForResume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    (args.getSerializable(
                        "ACTIVE_TAB_ITEM",
                        ContactTabItem::class.java
                    ))
                } else {
                    args.getSerializable("ACTIVE_TAB_ITEM") as ContactTabItem?
                }
                // Set true only when the item's type is CONTACTS, and a null item sets it false.
                // Because the variable is top-level, all instances of this screen share it.
                isScreenSelected = tabItemForResume?.type === ContactTabManager.Tab.CONTACTS
            }
            // Runs after every root-screen message, even one carrying none of the keys above.
            updateIndexerVisibility()
        }
    }

    /**
     * The search control is not touched here. The root screen is sent whether READ_CONTACTS is
     * granted under CONTACTS_PERMISSION_ALLOWED_KEY.
     */
    private fun updateSearchButtonVisibility() {
        val enabled = checkPermission(Manifest.permission.READ_CONTACTS)
        val isContactsPermissionBundle = Bundle().apply {
            putBoolean("CONTACTS_PERMISSION_ALLOWED_KEY", enabled)
        }
        sendMessage(
            isContactsPermissionBundle,
            EMainScreenList.CONTACT_ROOT_SCREEN
        )
    }

    override fun getPresenterClass(): Class<ContactTabPresenter> = ContactTabPresenter::class.java

    /**
     * The dialog ids select the branch in createDialog, and CONTACT_TO_DELETE_ID carries the
     * contact id into the delete dialog's args.
     */
    companion object {
        private const val KEY_STATE_RECYCLER = "CONTACT_TAB_RECYCLER_STATE"

        private const val DELETE_CONTACT_DIALOG = 1
        private const val CONTACT_EDIT_DIALOG = 13500418
        private const val CONTACT_TO_DELETE_ID = "CONTACT_TO_DELETE_ID"
    }
}
