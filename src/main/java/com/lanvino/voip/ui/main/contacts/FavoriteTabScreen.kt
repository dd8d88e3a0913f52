/*
 * Shows the current owner's favorites as one tab of the contacts root screen, with a presenter
 * driving the view through streams and events. Between onStart and onStop, presenter streams
 * toggle the list, the empty text, the missing-permission panel and the alphabet indexer, and all
 * of these subscriptions are tied to mStartStopDisposables. Tapping a row calls the favorite
 * directly when the presenter allows it and otherwise opens a call-options dialog built from its
 * phone numbers; a long press opens a popup menu of actions. The list scroll position and the
 * dialog's remember-choice checkbox are saved at stop and read back when the screen or dialog is
 * created again. A file-level flag, set from the root screen's messages, decides whether indexer
 * changes are applied.
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.customelements.internal.views.undo.UndoActionView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.colorFastRecycler
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.FavoriteTabScreenLayoutBinding
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabItem
import com.lanvino.voip.ui.main.contacts.tabscreen.FavoriteCallOptionsAdapter
import com.lanvino.voip.ui.main.contacts.tabscreen.FavoriteTabAdapter
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.flow.Flow

// Whether the favorites tab is the active tab of the contacts root screen
private var isScreenSelected = false

class FavoriteTabScreen: AbstractScreen<FavoriteTabPresenter, FavoriteTabScreenLayoutBinding>() {

    /**
     * Read from BriaGraph on every access rather than cached in the screen.
     */
    private val branding: Branding
        get() = BriaGraph.getBranding()

    private val favoritesApi: FavoritesApiImpl
        get() = BriaGraph.getFavoritesApi()

    /**
     * Assigned in onCreate; onStart calls mAdapter.onStart, so onCreate must run first or the
     * lateinit access throws.
     */
    private lateinit var mAdapter: FavoriteTabAdapter

    /**
     * Like the getters below, this reads the view binding on each access, so it is only usable
     * while the binding exists.
     */
    protected val recyclerView: FastScrollerRecyclerView
        get() = binding.favoriteRecycler

    private val noDataTextView: TextView
        get() = binding.favoriteNoDataTextView

    private val missingPermissionContainer: ViewGroup
        get() = binding.favoriteMissingPermissionContainer.root

    private val addButton: FloatingActionButton
        get() = binding.favoriteListAddButton

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): FavoriteTabScreenLayoutBinding {
        return FavoriteTabScreenLayoutBinding.inflate(inflater)
    }

    /**
     * Events whose type is not a FavoriteTabPresenter.Events value are ignored.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is FavoriteTabPresenter.Events) {
            when (event.type) {
                FavoriteTabPresenter.Events.SHOW_UNDO_ACTION_FOR_REMOVE -> {
                    // The presenter puts the removed favorite in event.data for this event type;
                    // the undo callback hands that same object back to restore it.
                    val favorite = event.data as FavoriteDataItem
                    val message = getString(R.string.tFavoriteRemoveSuccess, favorite.name)
                    getUndoAction()!!.setButtonText(R.string.undo_action)
                        .setDuration(UNDO_DELAY)
                        .setListener(object : UndoActionView.UndoActionAdapter() {
                            override fun onUndoClicked() {
                                presenter.undoFavoriteRemove(favorite)
                            }
                        }).setMessageText(message).show(2)
                }

                FavoriteTabPresenter.Events.SHOW_TOAST -> {
                    // For SHOW_TOAST the payload is the already-built message text, not a resource
                    // id.
                    val message = event.data as String
                    toastShort(message)
                }

                else -> {}
            }
        }
    }

    override fun onStart(state: Bundle?) {
        super.onStart(state)
        // The presenter is subscribed before the streams below are bound; onStop unsubscribes it
        // again.
        presenter.subscribe(this)

        // Each visibility stream logs its value and then sets the matching view's visibility; the
        // subscriptions go into mStartStopDisposables.
        presenter.recyclerVisible.doOnNext { Log.d("recyclerVisible: $it") }.subscribeOnStart(mStartStopDisposables) { visible -> recyclerView.setVisible(visible) }
        presenter.noDataTextVisible.doOnNext { Log.d("noDataTextVisible: $it") }.subscribeOnStart(mStartStopDisposables) { visible -> noDataTextView.setVisible(visible) }
        presenter.missingPermissionContainerVisible.doOnNext { Log.d("missingPermissionContainerVisible: $it") }.subscribeOnStart(mStartStopDisposables) { visible -> missingPermissionContainer.setVisible(visible) }
        // The indexer stream goes through updateIndexerVisibility, so its values are dropped while
        // this tab is not the selected one.
        presenter.alphabetIndexerVisible.doOnNext { Log.d("alphabetIndexerVisible: $it") }.subscribeOnStart(mStartStopDisposables, this::updateIndexerVisibility)
        // When the contacts permission may have changed, the add button is updated, the presenter
        // re-checks permissions, and the root screen is sent the new permission flag.
        presenter.readContactsPermissionChange.subscribeOnStart(mStartStopDisposables) {
            updateAddButtonVisibility()
            presenter.permissionsMayHaveChanged()
            updateSearchButtonVisibility()
		}
        // The adapter binds its own subscriptions to the same disposables, so they end with the
        // others at stop.
        mAdapter.onStart(mStartStopDisposables)
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorFloatingActionButton(addButton, ESetting.ColorBrandDefault)
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // The layout manager's scroll state is stored under KEY_LAYOUT_MANAGER_STATE and restored
        // in onCreate; with no layout manager, null is stored.
        stateBundle.putParcelable(KEY_LAYOUT_MANAGER_STATE, recyclerView.layoutManager?.onSaveInstanceState())
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        // This keeps the remember choice checkbox of the open dialog so that createFavoritesDialog
        // can restore it after the screen restarts. A dismissed dialog's checkbox is dropped.
        if (rememberChoiceCheckBox?.isAttachedToWindow != true) {
            rememberChoiceCheckBox = null
        }
        // The CheckBox view itself is saved, not a boolean; createFavoritesDialog reads only its
        // isChecked value.
        save(KEY_REMEMBER_CHOICE, rememberChoiceCheckBox)
        presenter.unsubscribe(this)
    }

    override fun getTitle(): String {
        return getString(R.string.tContacts)
    }

    override fun getPresenterClass(): Class<FavoriteTabPresenter> {
        return FavoriteTabPresenter::class.java
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        recyclerView.colorFastRecycler()
        // The adapter gets the presenter's list data together with the click and long-click
        // handlers of this screen.
        mAdapter = FavoriteTabAdapter(presenter.getListData(), presenter.data, this::itemClicked, this::itemLongClicked, branding)
        recyclerView.adapter = mAdapter

		// From API 33 the typed getParcelable overload is used; older versions fall back to the
		// deprecated untyped one. With no saved state, the result is null.
		val layoutManagerState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			state?.getParcelable(KEY_LAYOUT_MANAGER_STATE, Parcelable::class.java)
        } else {
			@Suppress("DEPRECATION")
			state?.getParcelable(KEY_LAYOUT_MANAGER_STATE)
		}
		recyclerView.layoutManager?.onRestoreInstanceState(layoutManagerState)

        (missingPermissionContainer.findViewById<View>(R.id.missing_permission_error_state_text_view) as TextView).setText(R.string.tContactsListPermissionRequestExplanation)
        (missingPermissionContainer.findViewById<View>(R.id.missing_permission_error_state_request_button) as Button)
            .setOnClickListener {
				// Asks for both READ_CONTACTS and WRITE_CONTACTS at once through the activity's
				// launcher.
				activity.multiplePermissionLauncher.launch(CONTACT_PERMISSIONS)
            }

        addButton.onClick(this::handleAddPerson)
    }

    /**
     * Only dialog id 3 is built here, and its bundle must carry KEY_FAVORITE_ITEM_ID as put by
     * showCallOptions; other ids go to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == FAVORITE_CALL_DIALOG_ID) {
            return createFavoritesDialog(data!!.getInt("KEY_FAVORITE_ITEM_ID"))
        } else {
            return super.createDialog(which, data)
        }
    }

    /**
     * Returns null when the current owner has no favorite with this id, so no dialog is shown.
     */
    private fun createFavoritesDialog(favoriteId: Int): Dialog? {
        Log.d("createFavoritesDialog - isDarkMode" + isDarkTheme)
        val favorite = favoritesApi.getFavoriteItemByCurrentOwner(favoriteId)
        if (favorite == null) {
            Log.e("createFavoritesDialog - No item for id: $favoriteId.")
            return null
        }

		// The phone numbers are loaded synchronously on the calling thread before the dialog is
		// built.
		val items = presenter.loadPhoneNumbersBlocking(favorite)

        val builder = AppCompatDialog(activity)
        builder.setTitle(R.string.tFavoriteCallOptions)
        builder.setContentView(R.layout.dialog_favorites_call_options)
        builder.setCancelable(true)

        // The field points at this dialog's checkbox, which lets onStop save it while the dialog
        // is attached.
        rememberChoiceCheckBox = builder.findViewById(R.id.fav_call_options_remember)

        val dialogContainer = builder.findViewById<LinearLayout>(R.id.dialog_favorite_root)
        val dialogTitle = builder.findViewById<TextView>(R.id.dialog_favorite_title)

        // A nonzero preferredAction means a choice was stored earlier, so the checkbox starts
        // checked; zero starts it unchecked.
        if (favorite.preferredAction != 0) {
            rememberChoiceCheckBox?.isChecked = true
        } else {
            rememberChoiceCheckBox?.isChecked = false
        }

        // A checkbox saved by onStop overrides that default and is then cleared, so it is applied
        // to one rebuild only.
        val saved = restore(KEY_REMEMBER_CHOICE) as CheckBox?
        if (saved != null) {
            rememberChoiceCheckBox?.isChecked = saved.isChecked
            clear(KEY_REMEMBER_CHOICE)
        }

        val optionsList = builder.findViewById<RecyclerView>(R.id.fav_call_options_list)
        optionsList?.layoutManager = PatchedLinearLayoutManager(activity)

        val onClick = favoriteCallOptionsOnClick(builder, this, favorite)

        // Dark and light themes each set the background colour and make the title and checkbox
        // text white or black.
        if (isDarkTheme) {
            dialogContainer!!.setBackgroundColor(activity.getColor(R.color.favorite_call_options_dialog_background_dark))
            rememberChoiceCheckBox?.setTextColor(activity.getColor(R.color.white))
            dialogTitle?.setTextColor(activity.getColor(R.color.white))
        } else {
            dialogContainer!!.setBackgroundColor(activity.getColor(R.color.favorite_call_options_dialog_background))
            rememberChoiceCheckBox?.setTextColor(activity.getColor(R.color.black))
            dialogTitle?.setTextColor(activity.getColor(R.color.black))
        }

        optionsList?.adapter = FavoriteCallOptionsAdapter(items, onClick, branding, isDarkTheme)

        return builder
    }

    /**
     * The view must be non-null; the popup anchors below it and centred.
     */
    private fun showOptionsDialog(view: View?, item: FavoriteDataItem) {
        val popup = PopupMenu(activity, view!!, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        popup.inflate(R.menu.favorite_list_operations)
        val menu = popup.menu

        val item_call_default_device = menu.findItem(R.id.favorite_call_default_device)
        // The default-device entry is hidden rather than removed, following the presenter flag.
        item_call_default_device?.isVisible = presenter.isDefaultDeviceMenuAllow

        // The dial entry is removed when the favorite cannot be called directly, and the
        // call-options entry when the presenter says not to offer it.
        if (!presenter.canDirectlyCall(item)) {
            menu.removeItem(R.id.favorite_dial)
        }
        if (!presenter.shouldShowOptionCall(item)) {
            menu.removeItem(R.id.favorite_option_call)
        }

        popup.onMenuItemClickWithCatch { menuItem ->
            when (menuItem.itemId) {
                R.id.favorite_dial -> presenter.directlyCallFavorite(item)
                R.id.contact_option_remove_favorite -> presenter.deleteActiveItemFromFavorite(item)
                R.id.favorite_call_default_device -> presenter.callFromDefaultDevice()
                R.id.favorite_option_call -> showCallOptions(item)
                else -> {}
            }
        }

        showPopupMenu(popup)
    }

    /**
     * A tap prefers a direct call; when the presenter refuses, the same favorite goes through
     * showCallOptions instead.
     */
    fun itemClicked(item: FavoriteTabPresenter.Item) {
        if (presenter.canDirectlyCall(item.favoriteDataItem())) {
            presenter.directlyCallFavorite(item.favoriteDataItem())
        } else {
            showCallOptions(item.favoriteDataItem())
        }
    }

    fun itemLongClicked(item: FavoriteTabPresenter.Item, view: View) {
        showOptionsDialog(view, item.favoriteDataItem())
    }

    private fun handleAddPerson() {
        // Opening the picker is posted, so it runs after the current click handling returns.
        post { showScreenForResult(EMainScreenList.FAVORITES_PICKER) }
    }

    private fun updateAddButtonVisibility() {
        // The add button is shown only while READ_CONTACTS is granted.
        addButton.setVisible(checkPermission(Manifest.permission.READ_CONTACTS))
    }

    private fun updateSearchButtonVisibility() {
        val contactsPermissionAllowed = checkPermission(Manifest.permission.READ_CONTACTS)
        // The root screen receives the permission state as a boolean under
        // CONTACTS_PERMISSION_ALLOWED_KEY.
        val bundle = Bundle().apply { putBoolean("CONTACTS_PERMISSION_ALLOWED_KEY", contactsPermissionAllowed) }
        sendMessage(bundle, EMainScreenList.CONTACT_ROOT_SCREEN)
    }

    fun clearAllFavorites() {
        presenter.clearAllFavorites()
    }

    /**
     * Only the favorites picker gets a custom holder: tablets use style 10 with the presenter's
     * toolbar colour as background, other devices style 4. Any other screen goes to the base
     * class.
     */
    public override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
		val screen = whichScreen as EMainScreenList?

        return when (screen) {
			EMainScreenList.FAVORITES_PICKER -> {
				if (isInTabletMode) {
					ScreenHolderDialog.builder(activity)
						.screen(whichScreen)
						.style(10)
						.backgroundColor(Coloring.decodeColor(presenter.getToolbarColor()))
						.bundle(data)
						.build()
				} else {
					ScreenHolderDialog.builder(activity).screen(EMainScreenList.FAVORITES_PICKER).style(4).bundle(data).build()
				}
			}

			else -> super.createDialogForResult(whichScreen, data)
		}
    }

    fun getClearFavoritesMenuItemVisible(): Flow<Boolean> {
        return presenter.clearFavoritesMenuItemVisible
    }

    /**
     * The numbers are loaded here only to check that some exist; with none a toast is shown, and
     * otherwise the dialog loads them again through the presenter.
     */
    private fun showCallOptions(favorite: FavoriteDataItem) {
        if (favoritesApi.loadPhoneNumbersBlocking(favorite).isEmpty()) {
            toastShort(R.string.tFavoriteNoNumbers)
        } else {
            val extras = Bundle()
            // The favorite's contactID is passed as the dialog's item id, which
            // createFavoritesDialog looks up by current owner.
            extras.putInt("KEY_FAVORITE_ITEM_ID", favorite.contactID)
            showDialog(FAVORITE_CALL_DIALOG_ID, extras)
        }
    }

    /**
     * Only messages from the contacts root screen are handled beyond the base class.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)

        if (sender == EMainScreenList.CONTACT_ROOT_SCREEN) {
            if (message.containsKey("ACTIVE_TAB_ITEM")) {
                val contactTabItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					message.getSerializable("ACTIVE_TAB_ITEM", ContactTabItem::class.java)
				} else {
					@Suppress("DEPRECATION")
					message.getSerializable("ACTIVE_TAB_ITEM") as ContactTabItem?
				}
                // The tab flag is set only when the message names a tab, becoming true just for
                // the FAVORITES tab.
                isScreenSelected = contactTabItem?.type == ContactTabManager.Tab.FAVORITES
            }
            // The indexer check runs on every root-screen message, even one without a tab item.
            // Its threshold counts sections: 11 sections turn it on, 10 turn it off.
            val itemCount = presenter.getListData().sections.sections.size
            updateIndexerVisibility(itemCount > 10)
        }
    }
    /**
     * Set while a call-options dialog exists; onStop nulls it once that dialog is no longer
     * attached.
     */
    private var rememberChoiceCheckBox: CheckBox? = null
    private val KEY_REMEMBER_CHOICE = "KEY_REMEMBER_CHOICE"
    val CONTACT_PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    private val KEY_LAYOUT_MANAGER_STATE = "KEY_LAYOUT_MANAGER_STATE"
    private val FAVORITE_CALL_DIALOG_ID = 3
    /**
     * While this tab is not selected, the value is dropped, not kept for later, so the indexer
     * keeps whatever state it had.
     */
    fun updateIndexerVisibility(value: Boolean) {
        if (isScreenSelected) {
            recyclerView.setAlphabetIndexerVisibility(value, "FavoriteTabScreen")
        }
    }
    private val UNDO_DELAY = 2500
}
