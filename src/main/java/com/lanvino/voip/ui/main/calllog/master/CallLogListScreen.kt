/*
 * Shows the call history as a list with tabs for all, missed and, when the presenter allows it,
 * conference entries, plus a search field, per-row buttons and long-press context menus. The
 * presenter makes every data decision. In onCreate the screen collects presenter.listUpdate, and
 * handleDataSetChanged posts each list-and-diff pair into the adapter. Tab changes, search events
 * and incoming config bundles all end by replacing presenter.filter. Row clicks and menu items
 * pass an adapter position to the presenter, whose Result, bundle or message decides whether to
 * navigate, open a dialog or toast. onStart and onStop pair the presenter subscription, the
 * recycler listener and a time-tick receiver.
 */
package com.lanvino.voip.ui.main.calllog.master

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.TabSelectionState
import com.lanvino.common.uiframework.branding.tabLayoutStyleTextView
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.CustomSearchView
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogCreator
import com.lanvino.voip.composeui.composedialog.ComposeDialogSize
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.databinding.CallLogMasterScreenBinding
import com.lanvino.voip.ui.main.calllog.CallLogConfirmationDialogScreen
import com.lanvino.voip.ui.main.calllog.CallLogConfirmationDialogScreen.Companion.MODE
import com.lanvino.voip.ui.main.calllog.CallLogFilter
import com.lanvino.voip.ui.main.calllog.callloglist.CallLogListAdapter
import com.lanvino.voip.ui.main.calllog.callloglist.ExtendedOnCreateContextMenuListener
import com.lanvino.voip.ui.main.calllog.callloglist.holders.group.ConfGroupViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.group.SipGroupViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup.ContentRecordViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.misc.EMainScreenList.*
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogScreen.Companion.CONFIRMATION_DESC
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogScreen.Companion.CONFIRMATION_TITLE
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The screen itself is the click handler for SIP group rows, conference group rows and recording
 * rows, and it also handles tabs, search events and row binding. The generic Presenter is fixed to
 * CallLogMasterPresenter through the unchecked cast in getPresenterClass.
 */
class CallLogListScreen<Presenter : CallLogMasterPresenter> :
    AbstractScreen<Presenter, CallLogMasterScreenBinding>(),
    SipGroupViewHolder.ClickHandler, ConfGroupViewHolder.ClickHandler,
    TabLayout.OnTabSelectedListener, ContentRecordViewHolder.ClickHandler, CustomSearchView.EventHandler,
    SipGroupViewHolder.OnViewHolderBind {

    companion object {
        /**
         * This key serves two bundles: the contact picker bundle, where it holds the row position,
         * and the delete-recording confirmation bundle, where it holds the recording file name.
         */
        private const val KEY_ITEM_POSITION = "KEY_ITEM_POSITION"
        private const val KEY_ITEM_DB_ID = "KEY_ITEM_DB_ID"
        /**
         * This is the same string as KEY_ITEM_POSITION. The file name that
         * onItemDeleteRecordButtonClicked stores under KEY_ITEM_POSITION is therefore read back
         * under this name in the confirmation dialog.
         */
        private const val KEY_ITEM_RECORD_FILE_NAME = KEY_ITEM_POSITION
        /**
         * Dialog ids passed to showDialog and matched in createDialog. Each id maps to exactly one
         * branch there.
         */
        private const val CALL_REMINDER_DIALOG_ID = 3300
        private const val PHONE_NUMBER_ACTION_PICKER_ID = 3301
        private const val DELETE_CALL_RECORD_CONFIRM_DIALOG_ID = 3302
        private const val CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID = 3303
        private const val BROWSE_CALL_RECORDINGS_DIALOG_ID = 3304
        private const val KEY_CALL_REMINDER_MESSAGE = "KEY_CALL_REMINDER_MESSAGE"
        /**
         * Bundle key for the LinearLayoutManager state. onSaveState writes it and onRestoreState
         * reads it.
         */
        private const val KEY_LINEAR_LAYOUT_MANAGER_STATE =
            "KEY_LINEAR_LAYOUT_MANAGER_STATE"
        /**
         * Both row positions are saved with the state, so a permission result that arrives after
         * the screen is recreated still knows which row it belongs to.
         */
        private const val KEY_LAST_LONG_CLICKED_ITEM_POS =
            "KEY_LAST_LONG_CLICKED_ITEM_POS"
        private const val KEY_LAST_CLICKED_ITEM_CONTACT_POS =
            "KEY_LAST_CLICKED_ITEM_CONTACT_POS"

        /**
         * Item ids for both context menus. The SIP and conference menus reuse CONTEXT_MENU_DELETE
         * and CONTEXT_MENU_DELETE_WITH_RECORDINGS, and each menu's own listener decides what these
         * ids mean.
         */
        private const val CONTEXT_MENU_DELETE_WITH_RECORDINGS = 1
        private const val CONTEXT_MENU_CALL = 2
        private const val CONTEXT_MENU_ADD_CONTACT = 3
        private const val CONTEXT_MENU_VIEW_CONTACT = 4
        private const val CONTEXT_MENU_UPDATE_CONTACT = 5
        private const val CONTEXT_MENU_SEND_SMS = 6
        private const val CONTEXT_MENU_SEND_SIP_IM = 7
        private const val CONTEXT_MENU_VIDEO_CALL = 8
        private const val CONTEXT_MENU_TRANSFER_CALL = 9
        private const val CONTEXT_MENU_PREFIX_CALL = 10
        private const val CONTEXT_MENU_CONFERENCE_CALL = 11
        private const val CONTEXT_MENU_HOSTED_CONFERENCE_CALL = 12
        private const val CONTEXT_MENU_BLOCK = 13
        private const val CONTEXT_MENU_UNBLOCK = 14
        private const val CONTEXT_MENU_VIEW_XMPP_BUDDY = 16
        private const val CONTEXT_MENU_VIEW_SIP_BUDDY = 17
        private const val CONTEXT_MENU_SEND_XMPP_IM = 19
        private const val CONTEXT_MENU_DEFAULT_DEVICE = 20
        private const val CONTEXT_MENU_DELETE = 21
    }

    /**
     * Assigned in onCreate. handleDataSetChanged reads its first item and pushes new lists into
     * it.
     */
    private lateinit var adapter: CallLogListAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * The collection job for presenter.listUpdate. It is cancelled before relaunching in onCreate
     * and again in onDestroy, so one collector at most feeds the adapter.
     */
    private var listUpdateJob: Job? = null

    /**
     * The adapter position of the row whose context menu was built last, or -1 when none. The menu
     * listeners, the scroll listener and the permission result all read it.
     */
    private var lastLongClickedItemPosition = -1
    /**
     * The row whose contact button was tapped, or -1. onRequestPermissionsResult uses it for
     * request code 111.
     */
    private var lastClickedItemContactPosition = -1

    /**
     * Forwards each ACTION_TIME_TICK broadcast, which the system sends once a minute, to the
     * presenter. It is registered in onStart and unregistered in onStop.
     */
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.onTimeTick()
        }
    }

    /**
     * These getters read BriaGraph on every access instead of keeping their own references.
     */
    private val settings: Settings get() = BriaGraph.settings
    private val accounts: IAccounts get() = BriaGraph.accounts
    private val nativeContacts: NativeContacts get() = BriaGraph.nativeContacts
    private val phoneController: PhoneController get() = BriaGraph.phoneCtrl

    override fun getTitle(): String = getString(R.string.tCallLog)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallLogMasterScreenBinding {
        return CallLogMasterScreenBinding.inflate(inflater)
    }

    /**
     * Unwanted recordings are cleared on every resume, before the base class resumes.
     */
    override fun onResume() {
        presenter.clearUnwantedRecordings()
        super.onResume()
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorTabLayout(binding.callLogMasterScreenTabs)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        layout.tag = R.string.tCallLogMasterScreenTag
        // The presenter learns the layout mode before any tab exists. onTabSelected later checks
        // presenter.isInTabletMode to decide whether the details pane also gets the new filter
        // type.
        presenter.isInTabletMode = isInTabletMode

        // A repeated onCreate would otherwise leave the old collector running next to the new one.
        listUpdateJob?.cancel()
        // Each emission is handed to handleDataSetChanged. Because onEach is upstream of catch, an
        // exception thrown while handling a list is logged as well, and after that the collection
        // ends.
        listUpdateJob = presenter.listUpdate.onEach(::handleDataSetChanged).catch {
            Log.e("onCreate- list update failed: $it")
        }.launchIn(scope)
        // Recording rows get an override colour: the almost_white resource in dark theme, plain
        // white otherwise.
        val overrideCallRecordingColor = if (isDarkTheme) ContextCompat.getColor(
            activity,
            R.color.almost_white
        ) else Color.WHITE
        // The screen itself fills all four handler parameters. The two context menu builders are
        // property initialisers, so they already exist at this point.
        adapter = CallLogListAdapter(
            settings,
            accounts,
            overrideCallRecordingColor,
            this,
            this,
            this,
            this,
            sipGroupMenuBuilder,
            confGroupContextMenuBuilder
        )
        layoutManager = LinearLayoutManager(activity)
        binding.callLogMasterScreenRecyclerView.adapter = adapter
        binding.callLogMasterScreenRecyclerView.layoutManager = layoutManager
        // The scroll listener does two things: it mirrors the scroll state into the presenter, and
        // it closes a context menu whose row scrolls out of full view.
        binding.callLogMasterScreenRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // All three scroll states are copied into the presenter. handleDataSetChanged
                // later asks presenter.isRecyclerViewInIdleState before jumping back to the top.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> presenter.setRecyclerViewScrollState(
                        RecyclerView.SCROLL_STATE_IDLE
                    )
                    RecyclerView.SCROLL_STATE_DRAGGING -> presenter.setRecyclerViewScrollState(
                        RecyclerView.SCROLL_STATE_DRAGGING
                    )
                    RecyclerView.SCROLL_STATE_SETTLING -> presenter.setRecyclerViewScrollState(
                        RecyclerView.SCROLL_STATE_SETTLING
                    )
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The menu closes when the long-pressed row is no longer completely visible.
                // Example with rows 3 to 8 fully visible: a menu for row 9 closes because 8 < 9, a
                // menu for row 2 closes because 3 > 2, and a menu for row 5 stays open.
                if (lastLongClickedItemPosition != -1) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() <= lastLongClickedItemPosition) {
                        if (layoutManager.findLastCompletelyVisibleItemPosition() < lastLongClickedItemPosition) {
                            activity.closeContextMenu()
                        }
                    } else {
                        activity.closeContextMenu()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // The listener is added here and again in onStart after a removal, so the
        // onCreate-then-onStart sequence still leaves a single registration.
        binding.callLogMasterScreenRecyclerView.addRecyclerListener(recyclerListener)
        with(binding.callLogMasterScreenTabs) {
            // Tabs and tab listeners are cleared first, so rebuilding after a repeated onCreate
            // does not duplicate them.
            removeAllTabs()
            clearOnTabSelectedListeners()
            // Tabs are added with setSelected false, so adding them selects nothing. Selection
            // comes from handleUpdateSelectedTab, which runs after this listener is attached and
            // therefore also triggers onTabSelected.
            addTab(
                binding.callLogMasterScreenTabs.createTabFromFilter(
                    CallLogFilter.FilterType.ALL, getString(R.string.tDescTabHistoryAll)
                ),
                false
            )
            addTab(
                binding.callLogMasterScreenTabs.createTabFromFilter(
                    CallLogFilter.FilterType.MISSED, getString(R.string.tDescTabHistoryMissed)
                ),
                false
            )
            // There are two tabs, or three when the presenter reports the conference tab visible.
            // If the conference tab is absent, a CONFERENCE filter matches no tab in
            // handleUpdateSelectedTab.
            if (presenter.isConferenceTabVisible()) {
                addTab(
                    binding.callLogMasterScreenTabs.createTabFromFilter(
                        CallLogFilter.FilterType.CONFERENCE, getString(R.string.tDescTabHistoryMeetings)
                    ),
                    false
                )
            }
            addOnTabSelectedListener(this@CallLogListScreen)
        }
        handleUpdateSelectedTab()

        // A non-null query left in the presenter filter reopens the search view with that text.
        presenter.filter.query?.let {
            binding.searchView.visibility = View.VISIBLE
            binding.searchView.searchString = it
        }
        // Tab highlighting is re-synced on every selectedTabUpdates emission. This collection is
        // not stored in listUpdateJob, so its lifetime is that of scope alone.
        presenter.selectedTabUpdates.onEach {
            handleUpdateSelectedTab()
        }.launchIn(scope)

        // State is restored last because onRestoreState uses layoutManager, which is only created
        // above.
        if (bundle != null) {
            onRestoreState(bundle)
        }
    }

    override fun onNewConfig(bundle: Bundle?) {
        super.onNewConfig(bundle)
        bundle?.let {
            // A call reminder is shown only when both the name and the date keys are present. The
            // two values are formatted into one message and passed to the reminder dialog under
            // KEY_CALL_REMINDER_MESSAGE.
            if (it.containsKey("KEY_CALL_REMINDER_NAME") && it.containsKey(
                    "KEY_CALL_REMINDER_DATE"
                )
            ) {
                val intentBundle = Bundle(1)
                intentBundle.putString(
                    KEY_CALL_REMINDER_MESSAGE, getString(
                        R.string.tCallReminderDisplayText,
                        it.getString("KEY_CALL_REMINDER_NAME"),
                        it.getString("KEY_CALL_REMINDER_DATE")
                    )
                )
                showDialog(CALL_REMINDER_DIALOG_ID, intentBundle)
            }
        }

        // API 33 and later use the typed getSerializable. Older levels cast with as?, so a value
        // of another type yields null, just like a missing key.
        val filterType = if (Build.VERSION.SDK_INT >= 33) {
            bundle?.getSerializable("FILTER_CALL_TYPE", CallLogFilter.FilterType::class.java)
        } else {
            bundle?.getSerializable("FILTER_CALL_TYPE") as? CallLogFilter.FilterType
        }

        // A typed filter replaces only the type and keeps the current query. Without one, the
        // string keys below are tried.
        if (filterType != null) {
            presenter.filter = CallLogFilter(filterType, presenter.filter.query)
        } else {
            val bundleQuery = bundle?.getString("CALL_HISTORY_TEXT_QUERY")
            val bundleTabType = bundle?.getString("CALL_HISTORY_FILTER_TYPE")
            // This runs only when a tab-type string is present. The values "all" and "missed" map
            // to their types. Any other value, for example "conference", is logged and falls back
            // to ALL.
            bundleTabType?.also {
                val type  = when (it){
                    "all" -> CallLogFilter.FilterType.ALL
                    "missed" -> CallLogFilter.FilterType.MISSED
                    else -> {
                        Log.e("onNewConfig- unknown filter: $it")
                        CallLogFilter.FilterType.ALL
                    }
                }
                handleUpdateSelectedTab()
                // When a query is supplied, the search view opens with it. When none is supplied,
                // an open search view is closed and the query becomes null.
                val query = if (bundleQuery != null) {
                    binding.searchView.visibility = View.VISIBLE
                    binding.searchView.searchString = bundleQuery
                    bundleQuery
                } else {
                    if (binding.searchView.visibility == View.VISIBLE) {
                        binding.searchView.close()
                    }
                    null
                }

                presenter.filter = CallLogFilter(type, query)
            }
        }
    }

    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        if (sender == CONTACT_PICKER) {
            // The cast assumes the contact picker always replies with its Result type. The row
            // position comes back through the createBundle built in showContactPicker.
            val result = message as ContactPickerScreen.Result
            val itemPosition = result.createBundle.getInt(KEY_ITEM_POSITION, -1)
            val contactId = result.androidContact.contactId
            // The result is ignored when the position is missing (-1) or the contact id is empty.
            // Otherwise the presenter's Failure message is toasted, and its Success bundle opens
            // the contact editor.
            if (itemPosition != -1 && contactId.isNotEmpty()) {
                when (val contactResult =
                    presenter.onContactForUpdateSelected(contactId, itemPosition)) {
                    is Result.Failure -> toastLong(contactResult.value)
                    is Result.Success -> handleShowContactEditScreen(contactResult.value)
                }
            }
        } else {
            super.onNewMessageObject(message, sender)
        }
    }


    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        if (sender == CALL_LOG_CONFIRMATION_DIALOG) {
            // The mode is expected to be present: on API 33 and later the !! throws when it is
            // missing.
            val mode = if (Build.VERSION.SDK_INT >= 33) {
                message.getSerializable(
                    CallLogConfirmationDialogScreen.MODE,
                    CallLogConfirmationDialogScreen.Companion.Mode::class.java
                )!!
            } else {
                message.getSerializable(CallLogConfirmationDialogScreen.MODE) as CallLogConfirmationDialogScreen.Companion.Mode
            }
            // Each confirmed mode maps to one presenter delete call. Any other mode does nothing.
            when (mode) {
                CallLogConfirmationDialogScreen.Companion.Mode.CLEAR_ALL -> presenter.onMenuDeleteAll()
                CallLogConfirmationDialogScreen.Companion.Mode.CLEAR_MISSED -> presenter.onMenuDeleteMissed()
                CallLogConfirmationDialogScreen.Companion.Mode.CLEAR_MEETINGS -> presenter.onMenuDeleteConference()
                else -> {}
            }
        } else {
            super.onNewMessage(message, sender)
        }
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)

        // The presenter subscription is paired with unsubscribe in onStop.
        presenter.subscribe(this)
        binding.searchView.setEventHandler(this)
        // Re-added here because onStop removes it; removing first avoids a duplicate after onCreate.
        binding.callLogMasterScreenRecyclerView.removeRecyclerListener(recyclerListener)
        binding.callLogMasterScreenRecyclerView.addRecyclerListener(recyclerListener)
        // API 33 and later register the receiver with the not-exported flag added at that level.
        // The receiver is registered on the application context, so the unregister in onStop must
        // use the same context. unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered, which keeps these two calls strictly paired.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.applicationContext.registerReceiver(
                timeTickReceiver,
                IntentFilter(Intent.ACTION_TIME_TICK),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            activity.applicationContext.registerReceiver(
                timeTickReceiver,
                IntentFilter(Intent.ACTION_TIME_TICK)
            )
        }
    }

    /**
     * Restores the scroll state and both remembered positions. A missing key gives -1, meaning no
     * row.
     */
    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        val linearLayoutManagerSavedState = if (Build.VERSION.SDK_INT >= 33) {
            stateBundle.getParcelable(KEY_LINEAR_LAYOUT_MANAGER_STATE, Parcelable::class.java)
        } else {
            stateBundle.getParcelable(KEY_LINEAR_LAYOUT_MANAGER_STATE)
        }
        layoutManager.onRestoreInstanceState(linearLayoutManagerSavedState)
        lastLongClickedItemPosition = stateBundle.getInt(KEY_LAST_LONG_CLICKED_ITEM_POS, -1)
        lastClickedItemContactPosition = stateBundle.getInt(KEY_LAST_CLICKED_ITEM_CONTACT_POS, -1)
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        // Any open context menu is closed while the screen is paused.
        activity.closeContextMenu()
    }

    /**
     * Both positions and the layout state are written before the base class saves its own state.
     */
    override fun onSaveState(stateBundle: Bundle) {
        stateBundle.putInt(KEY_LAST_LONG_CLICKED_ITEM_POS, lastLongClickedItemPosition)
        stateBundle.putInt(KEY_LAST_CLICKED_ITEM_CONTACT_POS, lastClickedItemContactPosition)
        stateBundle.putParcelable(KEY_LINEAR_LAYOUT_MANAGER_STATE, layoutManager.onSaveInstanceState())
        super.onSaveState(stateBundle)
    }

    /**
     * Reverses onStart: unsubscribes the presenter, removes the recycler listener and unregisters
     * the tick receiver.
     */
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
        binding.callLogMasterScreenRecyclerView.removeRecyclerListener(recyclerListener)

        activity.applicationContext.unregisterReceiver(timeTickReceiver)
    }

    /**
     * Stops list collection for good; a later onCreate starts a new job.
     */
    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        listUpdateJob?.cancel()
        listUpdateJob = null
    }

    /**
     * The tab tag must be a FilterType, which createTabFromFilter guarantees. Scroll state is
     * saved under the outgoing type name. Example: scrolled on ALL, switch to MISSED, and
     * save("ALL", state) runs. Switching back to ALL later sets the filter to ALL, and the next
     * handleDataSetChanged restores and clears the "ALL" entry.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val tabType = tab.tag
        if (tabType is CallLogFilter.FilterType) {
            // Scrolling is stopped first so the saved state is not taken mid-fling.
            binding.callLogMasterScreenRecyclerView.stopScroll()
            save(presenter.filter.type.name, layoutManager.onSaveInstanceState())
            presenter.filter = presenter.filter.copyWithType(tabType)
            // On tablets the details pane is told the new filter type through a message.
            if (presenter.isInTabletMode) {
                val bundle = Bundle()
                bundle.putSerializable("FILTER_CALL_TYPE", presenter.filter.type)
                sendMessage(bundle, CALL_LOG_DETAILS)
            }
        } else {
            Log.e("onTabSelected- Expected Tab.tag of type ${CallLogFilter.FilterType::class.java} but got ${tabType?.javaClass}")
        }
    }
    override fun onTabReselected(tab: TabLayout.Tab) { /* intentionally left empty */  }
    override fun onTabUnselected(tab: TabLayout.Tab) { /* intentionally left empty */  }

    override fun onOpened() { /* intentionally left empty    */ }
    override fun onPresenterEvent(event: PresenterEvent) { /* intentionally left empty    */ }

    /**
     * A null search string is treated as an empty query.
     */
    override fun searchFor(searchString: String?) {
        presenter.filter = presenter.filter.copyWithQuery(searchString ?: "")
    }

    /**
     * Clearing and closing the search both reset the query to empty while keeping the tab type.
     */
    override fun onClear() {
        presenter.filter = presenter.filter.copyWithQuery("")
    }

    override fun onClosed(searchedString: String) {
        presenter.filter = presenter.filter.copyWithQuery("")
    }

    /**
     * Binding of a SIP group row is reported to the presenter by position.
     */
    override fun onGroupBind(position: Int) {
        presenter.onGroupBinded(position)
    }

    /**
     * The presenter returns a bundle for the details screen, or null, in which case nothing
     * happens.
     */
    override fun onGroupClicked(position: Int) {
        presenter.onItemClicked(position)?.let {
            coordinator.flow(it).goTo(CALL_LOG_DETAILS)
        }
    }

    /**
     * A Success with a null bundle shows nothing. A non-null bundle opens the phone number action
     * picker.
     */
    override fun onCallButtonClicked(position: Int) {
        when (val result = presenter.onItemCallButtonClicked(position)) {
            is Result.Failure -> toastLong(result.value)
            is Result.Success -> {
                result.value?.let {
                    showDialog(PHONE_NUMBER_ACTION_PICKER_ID, it)
                }
            }
        }
    }

    /**
     * The position is stored first so that a permission grant for request 111 can retry on the
     * same row. A null result means no linked contact. In that case, when native contacts are
     * enabled, a new contact is prepared, and a Failure with an empty message is dropped silently.
     */
    override fun onContactButtonClicked(position: Int) {
        lastClickedItemContactPosition = position
        when (val result = presenter.onItemContactButtonClicked(position)) {
            is Result.Failure -> toastLong(result.value)
            is Result.Success -> goToDetailsScreen(result.value)
            null -> {
                if (nativeContacts.enabled) {
                    when (val addResult = presenter.onMenuAddContact(position)) {
                        is Result.Success -> handleShowContactEditScreen(addResult.value)
                        is Result.Failure -> {
                            if (addResult.value.isEmpty()) return
                            toastLong(addResult.value)
                        }
                    }
                }
            }
        }
    }

    /**
     * The presenter supplies the pair of database id and file name. Both go into the confirmation
     * dialog, which deletes only after the user confirms.
     */
    override fun onItemDeleteRecordButtonClicked(position: Int) {
        presenter.onItemDeleteCallRecordClicked(position)?.let {
            val data = Bundle(2)
            data.putLong(KEY_ITEM_DB_ID, it.first)
            data.putString(KEY_ITEM_POSITION, it.second)
            showDialog(DELETE_CALL_RECORD_CONFIRM_DIALOG_ID, data)
        }
    }

    /**
     * Deletes at once without confirmation. The recorded file is deleted whether or not removing
     * the database reference succeeded.
     */
    override fun onItemDeleteCallRecordReferenceClicked(position: Int) {
        scope.launch {
            presenter.onItemDeleteCallRecordClicked(position)?.let {
                val success =
                    presenter.onDeleteCallRecordingReference(it.first)
                if (success) {
                    // Do nothing
                } else {
                    toastLong(R.string.tFailedToDeleteRecording)
                }
                RecordingFileManager.deleteRecordedFile(it.second)
            }
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles the intent, so the
     * intent is checked first, and the attempt is only logged when no handler exists.
     */
    override fun onItemShareRecordButtonClicked(position: Int) {
        presenter.onItemShareCallRecordButtonClicked(position)?.let {
            if (!AndroidUtils.canHandleIntent(
                    it,
                    activity
                )
            ) {
                Log.w("onItemShareRecordButtonClicked- Can't handle intent $it")
                return
            }
            activity.startActivity(it)
        }
    }

    /**
     * A Failure message is toasted. A Success intent is started only if some app can handle it.
     */
    override fun onItemPlayRecordButtonClicked(position: Int) {
        when (val result = presenter.onItemPlayCallRecordButtonClicked(position)) {
            is Result.Failure -> toastLong(result.value)
            is Result.Success -> {
                if (!AndroidUtils.canHandleIntent(
                        result.value,
                        activity
                    )
                ) {
                    Log.w("onItemPlayRecordButtonClicked- Can't handle intent ${result.value}")
                    return
                }
                activity.startActivity(result.value)
            }
        }
    }

    /**
     * Conference group rows open the same details screen as SIP rows when the presenter returns a
     * bundle.
     */
    override fun onConfGroupClicked(position: Int) {
        presenter.onItemClicked(position)?.let {
            coordinator.flow(it).goTo(CALL_LOG_DETAILS)
        }
    }

    /**
     * The call button of a conference row starts the conference for that position.
     */
    override fun onConfCallButtonClicked(position: Int) {
        presenter.startConference(position)
    }


    /**
     * Builds the dialog for each id given to showDialog. Unknown ids go to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return when (which) {
            CALL_REMINDER_DIALOG_ID -> AlertDialog.Builder(activity)
                .setTitle(R.string.tCallReminder)
                .setMessage(data?.getString(KEY_CALL_REMINDER_MESSAGE))
                .setNeutralButton(R.string.tOk, null).setCancelable(true).create()
            // A bottom sheet that hosts the phone action selection screen with the bundle from
            // onCallButtonClicked.
            PHONE_NUMBER_ACTION_PICKER_ID -> ScreenHolderDialog.builder(activity)
                .screen(PHONE_ACTION_SELECT).bottomSheet().bundle(data).build()
            // Only Yes does anything. It removes the reference and then the file, and it returns
            // early when the dialog was built without data.
            DELETE_CALL_RECORD_CONFIRM_DIALOG_ID -> AlertDialog.Builder(activity)
                .setMessage(R.string.tAreYouSureToDeleteCallRecording)
                .setPositiveButton(R.string.tYes) { _, _ ->
                    scope.launch {
                        val recordData = data ?: return@launch
                        val success =
                            presenter.onDeleteCallRecordingReference(recordData.getLong(KEY_ITEM_DB_ID))
                        if (!success) {
                            toastLong(R.string.tFailedToDeleteRecording)
                        }
                        // KEY_ITEM_RECORD_FILE_NAME is the same string as KEY_ITEM_POSITION, under
                        // which the file name was stored.
                        recordData.getString(KEY_ITEM_RECORD_FILE_NAME)?.let {
                            RecordingFileManager.deleteRecordedFile(it)
                        }
                    }
                }
                .setNegativeButton(R.string.tNo, null)
                .setCancelable(true)
                .create()

            // The tablet path for the contact editor, reached from handleShowContactEditScreen.
            CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID -> createScreenHolderDialog(
                CONTACT_EDIT,
                4,
                data
            )
            // The tablet path for the classic recordings browser, opened from
            // showRecordingsBrowser.
            BROWSE_CALL_RECORDINGS_DIALOG_ID -> ScreenHolderDialog.builder(activity)
                .screen(BROWSE_CALL_RECORDINGS).style(12)
                .bundle(data).build()

            else -> super.createDialog(which, data)
        }
    }

    /**
     * Hosts the result screens. The confirmation dialog is not cancelable, so back or an outside
     * tap cannot dismiss it and the user must answer in the dialog itself.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog {
        if (whichScreen == CONTACT_PICKER) {
            return ScreenHolderDialog.builder(activity)
                .screen(CONTACT_PICKER)
                .style(4)
                .showTitle(false)
                .bundle(data)
                .build()
        } else if (whichScreen == CALL_LOG_CONFIRMATION_DIALOG) {
            return ScreenHolderDialog.builder(activity)
                .screen(CALL_LOG_CONFIRMATION_DIALOG)
                .style(13)
                .setCancelable(false)
                .showTitle(false)
                .bundle(data)
                .build()
        } else {
            return super.createDialogForResult(whichScreen, data)
        }
    }

    /**
     * Shared builder for hosted screens without a title. Here it is used only for the contact
     * editor.
     */
    private fun createScreenHolderDialog(
        screen: EMainScreenList,
        style: Int,
        bundle: Bundle?
    ): Dialog {
        return ScreenHolderDialog.builder(activity)
            .screen(screen).style(style).showTitle(false).bundle(bundle).build()
    }
    override fun getMenuId(): Int {
        return R.menu.call_log_list_menu
    }

    /**
     * Delete items are removed when the presenter reports them unavailable. Browse recordings
     * needs both the feature setting and the enabled setting. invalidateMenu in
     * handleDataSetChanged re-runs this check after each list change.
     */
    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        if (!presenter.getClearAllVisible())
            menu.removeItem(R.id.call_log_list_delete_all)
        if (!presenter.getClearMissedVisible())
            menu.removeItem(R.id.call_log_list_delete_missed)
        if (!presenter.getClearMeetingsVisible())
            menu.removeItem(R.id.call_log_list_delete_conference)
        if (!(settings.getBool(ESetting.FeatureCallRecording)
            && (settings.getBool(ESetting.CallRecordingEnabled)))
        ) {
            menu.removeItem(R.id.call_log_list_browse_recordings)
        }
    }
    override fun getToolbarNavigationAction(): ToolbarNavigationAction = ToolbarNavigationAction.Menu

    /**
     * Each delete item opens the confirmation screen with a title, a description and a Mode.
     * onNewMessage maps the confirmed Mode back to the matching presenter call. Handled items
     * return true.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.call_log_list_browse_recordings -> {
                showRecordingsBrowser()
            }
            R.id.call_log_list_delete_conference -> {
                val data = Bundle()
                data.putString(CONFIRMATION_TITLE, getString(R.string.tDeleteConferenceLog))
                data.putString(CONFIRMATION_DESC, getString(R.string.tDeleteMeetingCallLogEntriesMsg))
                data.putSerializable(MODE, CallLogConfirmationDialogScreen.Companion.Mode.CLEAR_MEETINGS)
                showScreenForResult(CALL_LOG_CONFIRMATION_DIALOG, data)
            }
            R.id.call_log_list_delete_all -> {
                val data = Bundle()
                data.putString(CONFIRMATION_TITLE, getString(R.string.tDeleteAllLog))
                data.putString(CONFIRMATION_DESC, getString(R.string.tDeleteAllCallLogEntriesMsg))
                data.putSerializable(MODE, CallLogConfirmationDialogScreen.Companion.Mode.CLEAR_ALL)
                showScreenForResult(CALL_LOG_CONFIRMATION_DIALOG, data)
            }
            R.id.call_log_list_delete_missed -> {
                val data = Bundle()
                data.putString(CONFIRMATION_TITLE, getString(R.string.tDeleteMissedLog))
                data.putString(CONFIRMATION_DESC, getString(R.string.tDeleteMissedCallLogEntriesMsg))
                data.putSerializable(MODE, CallLogConfirmationDialogScreen.Companion.Mode.CLEAR_MISSED)
                showScreenForResult(CALL_LOG_CONFIRMATION_DIALOG, data)
            }
            else -> return super.onMenuItemClick(menuItem)
        }
        return true
    }



    /**
     * The old first item is captured before the update is posted, so the comparison below sees the
     * list as it was before the update. An empty list shows the empty view and hides the recycler.
     */
    private fun handleDataSetChanged(pair: Pair<List<CallLogItemBase>, DiffUtil.DiffResult?>) {
        val oldFirstItem = adapter.getFirstItem()
        val newFirstItem = pair.first.firstOrNull()
        // The new items and their diff are applied together on the recycler's queue. A null diff
        // dispatches nothing here.
        binding.callLogMasterScreenRecyclerView.post {
            adapter.setItems(pair.first)
            pair.second?.dispatchUpdatesTo(adapter)
        }
        // Runs 100 ms later and decides whether to jump to the top. With focus -1, the list jumps
        // when the first list arrives, or when the first item changed and scrolling is idle. With
        // focus 0, it jumps only on a changed first item while idle. Any other focus never
        // scrolls.
        binding.callLogMasterScreenRecyclerView.postDelayed({
            // The delayed block can run after the screen is gone, hence the DESTROYED check.
            if (state != EScreenState.DESTROYED && presenter.getFocusPosition() == -1) {
                if (oldFirstItem == null) {
                    if (newFirstItem != null) {
                        binding.callLogMasterScreenRecyclerView.scrollToPosition(0)
                    }
                } else {
                    if (newFirstItem != null && !oldFirstItem.equalsByImmutableDataSet(newFirstItem)) {
                        if (presenter.isRecyclerViewInIdleState()) {
                            binding.callLogMasterScreenRecyclerView.scrollToPosition(0)
                        }
                    }
                }
            } else if (state != EScreenState.DESTROYED && presenter.getFocusPosition() == 0) {
                if (oldFirstItem != null && newFirstItem != null && !oldFirstItem.equalsByImmutableDataSet(newFirstItem)) {
                    if (presenter.isRecyclerViewInIdleState()) {
                        binding.callLogMasterScreenRecyclerView.scrollToPosition(0)
                    }
                }
            }
        }, 100)
        (restore(presenter.filter.type.name) as? Parcelable)?.let {
            save(presenter.filter.type.name, null)
            layoutManager.onRestoreInstanceState(it)
        }
        binding.callLogMasterScreenEmptyView.setVisible(pair.first.isEmpty())
        binding.callLogMasterScreenRecyclerView.setVisible(pair.first.isNotEmpty())
        invalidateMenu()
    }

    /**
     * Every tab is restyled. Only the tab whose tag equals the current filter type is selected and
     * styled Selected. Reselecting the current tab reaches onTabReselected, which does nothing.
     */
    private fun handleUpdateSelectedTab() {
        for (tabIndex in 0 until binding.callLogMasterScreenTabs.tabCount) {
            binding.callLogMasterScreenTabs.getTabAt(tabIndex)?.let { t ->
                if (t.tag == presenter.filter.type) {
                    t.select()
                }
                t.tabLayoutStyleTextView(
                    null,
                    if (t.tag == presenter.filter.type) TabSelectionState.Selected else TabSelectionState.Unselected,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Recordings are cleared first. The UseCallRecordingsDev setting chooses the classic
     * recordings screen: a dialog on tablets, navigation on phones. Otherwise the Compose browser
     * is used: a full-screen Compose dialog on tablets, or the Compose holder screen with the
     * bundle on phones.
     */
    private fun showRecordingsBrowser() {
        presenter.clearUnwantedRecordings()
        if (settings.getBool(ESetting.UseCallRecordingsDev)) {
            if (isInTabletMode) {
                showDialog(BROWSE_CALL_RECORDINGS_DIALOG_ID)
            } else {
                coordinator.flow().goTo(BROWSE_CALL_RECORDINGS)
            }
        } else {
            val data = Bundle()
            data.putInt(
                "composeStartsWithScreen",
                51
            )
            if (isInTabletMode) {
                ComposeDialogCreator.showComposeDialog(activity, coordinator, ComposeScreens.ComposeBrowseCallRecordings.route,
                    dialogSize = ComposeDialogSize.FULL_SCREEN
                )
            } else {
                coordinator.flow(data).goTo(COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
            }
        }
    }
    /**
     * Opens the editor only when the contacts permissions are granted already. Otherwise it
     * requests them with code 111 and continues in onRequestPermissionsResult.
     */
    private fun handleShowContactEditScreen(bundle: Bundle) {
        if (checkOrRequestContactsPermission(111)) {
            if (isInTabletMode) {
                showDialog(CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID, bundle)
            } else {
                coordinator.flow(bundle).goTo(CONTACT_EDIT)
            }
        }
    }

    private fun goToDetailsScreen(bundle: Bundle) {
        coordinator.flow(bundle).goTo(CONTACT_DISPLAY)
    }

    /**
     * Acts only when a row position is remembered and the first grant result is granted; only that
     * first entry is checked. Code 111 comes from the contact button and adds a contact. Code 114
     * adds from the menu, code 115 opens the picker for an existing contact, and code 116 views
     * the contact.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (lastLongClickedItemPosition != -1 || lastClickedItemContactPosition != -1) {
            val first = grantResults.firstOrNull()
            if (first != null && first == PackageManager.PERMISSION_GRANTED) {
                when (requestCode) {
                    // Contact edit screen requested from the contact button
                    111 -> when (val addResult =
                        presenter.onMenuAddContact(lastClickedItemContactPosition)) {
                        is Result.Success -> handleShowContactEditScreen(addResult.value)
                        is Result.Failure -> toastLong(addResult.value)
                    }
                    114 -> when (val addResult =
                        presenter.onMenuAddContact(lastLongClickedItemPosition)) {
                        is Result.Success -> handleShowContactEditScreen(addResult.value)
                        is Result.Failure -> toastLong(addResult.value)
                    }
                    115 -> showContactPicker(lastLongClickedItemPosition)
                    116 -> when (val detailsResult =
                        presenter.onMenuViewContact(lastLongClickedItemPosition)) {
                        is Result.Success -> goToDetailsScreen(detailsResult.value)
                        is Result.Failure -> toastLong(detailsResult.value)
                    }
                }
            }
        }
    }

    /**
     * The position travels in the picker bundle and returns in result.createBundle in
     * onNewMessageObject.
     */
    private fun showContactPicker(position: Int) {
        val data = Bundle(2)
        data.putInt(KEY_ITEM_POSITION, position)
        showScreenForResult(CONTACT_PICKER, data)
    }

    /**
     * Returns true only when both write and read access are granted. On API 29 and lower, a
     * permission marked never ask again shows a toast and returns false without a request.
     * Otherwise it requests both permissions with a rationale and returns false, and the caller
     * continues from the permission result.
     */
    private fun checkOrRequestContactsPermission(permissionCode: Int): Boolean {
        if (checkPermission(Manifest.permission.WRITE_CONTACTS)
            && checkPermission(Manifest.permission.READ_CONTACTS)
        ) {
            return true
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
            if (isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
        }

        requestMultiplePermissions(
            setOf(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
            ),
            permissionCode,
            getString(R.string.tPermissionContacts)
        )
        return false
    }

    /**
     * The tab tag is the filter type. onTabSelected and handleUpdateSelectedTab compare against
     * this tag.
     */
    private fun TabLayout.createTabFromFilter(
        type: CallLogFilter.FilterType,
        tabContentDescription: String
    ): TabLayout.Tab {
        val tab = newTab().setTag(type)
        tab.tabLayoutStyleTextView(getString(type.nameResId), null, null, tabContentDescription)
        return tab
    }

    /**
     * Unchecked cast that fixes the presenter type for the base class.
     */
    override fun getPresenterClass(): Class<out Presenter> {
        return CallLogMasterPresenter::class.java as Class<Presenter>
    }

    /**
     * Records the row before anything else so the item listener knows which row to act on. Each
     * item is added only when the presenter enables it for this row. Delete is always present.
     */
    private val sipGroupMenuBuilder = object : ExtendedOnCreateContextMenuListener {
        override fun onCreateContextMenu(menu: ContextMenu, position: Int) {
            lastLongClickedItemPosition = position
            menu.setHeaderTitle(presenter.getContextMenuTitle(position))

            if (presenter.isMenuCallEnabled(position)) {
                menu.add(0, CONTEXT_MENU_CALL, 0, R.string.callLog)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuAddContactEnabled(position)) {
                menu.add(0, CONTEXT_MENU_ADD_CONTACT, 0, R.string.addLogToContacts)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuViewContactEnabled(position)) {
                menu.add(0, CONTEXT_MENU_VIEW_CONTACT, 0, R.string.viewLogContactDetails)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuAddToExistingContactEnabled(position)) {
                menu.add(0, CONTEXT_MENU_UPDATE_CONTACT, 0, R.string.updateExistingLogContactDetails)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuSendSmsEnabled(position)) {
                menu.add(0, CONTEXT_MENU_SEND_SMS, 0, R.string.tSendSms)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuSendSIPImEnabled(position)) {
                menu.add(0, CONTEXT_MENU_SEND_SIP_IM, 0, R.string.tBuddySendIM)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuSendXMPPImEnabled(position)) {
                menu.add(0, CONTEXT_MENU_SEND_XMPP_IM, 0, R.string.tBuddySendIM)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuVideoCallEnabled(position)) {
                menu.add(0, CONTEXT_MENU_VIDEO_CALL, 0, R.string.videoCallLog)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            // The transfer title is the localized label followed by the number the presenter
            // reports for the row.
            if (presenter.isMenuTransferCallEnabled(position)) {
                menu.add(
                    0, CONTEXT_MENU_TRANSFER_CALL, 0, activity.getString(R.string.callTransferLog) + " " +
                            presenter.getSipGroupTransferToNumber(position)
                ).setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuPrefixCallEnabled(position)) {
                menu.add(0, CONTEXT_MENU_PREFIX_CALL, 0, R.string.tPrefixCall)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuBlockOperationAllow(position)) {
                menu.add(0, CONTEXT_MENU_BLOCK, 0, R.string.tBlock)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuUnBlockOperationAllow(position)) {
                menu.add(0, CONTEXT_MENU_UNBLOCK, 0, R.string.tUnBlock)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuViewBuddyEnabled(position)) {
                menu.add(0, CONTEXT_MENU_VIEW_XMPP_BUDDY, 0, R.string.viewLogBuddyDetails)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuViewSipBuddyEnabled(position)) {
                menu.add(0, CONTEXT_MENU_VIEW_SIP_BUDDY, 0, R.string.viewLogBuddyDetails)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            // When recordings exist, delete-with-recordings is added ahead of the plain delete.
            // Without recordings only the plain delete appears.
            if (presenter.isMenuDeleteWithRecordingEnabled(position)) {
                menu.add(0, CONTEXT_MENU_DELETE_WITH_RECORDINGS, 0, R.string.tDeleteWithRecording)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.tDelete)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            } else {
                menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.tDelete)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }

            if (presenter.isMenuDefaultDeviceOperationAllow(position)) {
                menu.add(0, CONTEXT_MENU_DEFAULT_DEVICE, 0, R.string.tDefaultDevice)
                    .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }
        }
    }

    /**
     * Every item acts on lastLongClickedItemPosition. Nullable returns are messages to toast, and
     * Result returns either navigate or toast. Unknown ids return false so the menu handles them
     * elsewhere.
     */
    private val mOnContextMenuItemClickListener = MenuItem.OnMenuItemClickListener {item ->
        when (item.itemId) {
            // The recording variant relies on the presenter's default second argument, while the
            // plain delete passes false.
            CONTEXT_MENU_DELETE_WITH_RECORDINGS -> presenter.onMenuDelete(lastLongClickedItemPosition)

            CONTEXT_MENU_DELETE -> presenter.onMenuDelete(lastLongClickedItemPosition, false)

            CONTEXT_MENU_CALL -> presenter.onMenuCall(lastLongClickedItemPosition)?.let {
                toastLong(
                    it
                )
            }

            // Codes 114, 116 and 115 tie a delayed permission grant back to the matching branch in
            // onRequestPermissionsResult.
            CONTEXT_MENU_ADD_CONTACT -> {
                if (checkOrRequestContactsPermission(114)) {
                    val result = presenter.onMenuAddContact(lastLongClickedItemPosition)
                    if (result is Result.Success) {
                        handleShowContactEditScreen(result.value)
                    }
                    if (result is Result.Failure) {
                        toastLong(result.value)
                    }
                }
            }

            CONTEXT_MENU_VIEW_CONTACT -> {
                if (checkOrRequestContactsPermission(116)) {
                    val result = presenter.onMenuViewContact(lastLongClickedItemPosition)
                    if (result is Result.Success) {
                        goToDetailsScreen(result.value)
                    }
                    if (result is Result.Failure) {
                        toastLong(result.value)
                    }
                }
            }

            CONTEXT_MENU_UPDATE_CONTACT -> {
                if (checkOrRequestContactsPermission(115)) {
                    showContactPicker(lastLongClickedItemPosition)
                }
            }

            CONTEXT_MENU_SEND_SMS -> {
                val result = presenter.onMenuSendSms(lastLongClickedItemPosition)
                if (result is Result.Success) {
                    coordinator.flow(result.value).goTo(CONVERSATION)
                }
                if (result is Result.Failure) {
                    toastLong(result.value)
                }
            }
            CONTEXT_MENU_SEND_SIP_IM -> {
                val result = presenter.onMenuSendSIPIm(lastLongClickedItemPosition)
                if (result is Result.Success) {
                    coordinator.flow(result.value).goTo(CONVERSATION)
                }
                if (result is Result.Failure) {
                    toastLong(result.value)
                }
            }
            CONTEXT_MENU_VIDEO_CALL -> presenter.onMenuVideoCall(lastLongClickedItemPosition)?.let {
                toastLong(
                    it
                )
            }
            CONTEXT_MENU_VIEW_XMPP_BUDDY -> {
                val result = presenter.onMenuViewXmppBuddy(lastLongClickedItemPosition)
                if (result is Result.Success) {
                    goToDetailsScreen(result.value)
                }
                if (result is Result.Failure) {
                    toastLong(result.value)
                }
            }

            CONTEXT_MENU_VIEW_SIP_BUDDY -> {
                val result = presenter.onMenuViewSipBuddy(lastLongClickedItemPosition)
                if (result is Result.Success) {
                    goToDetailsScreen(result.value)
                }
                if (result is Result.Failure) {
                    toastLong(result.value)
                }
            }
            CONTEXT_MENU_SEND_XMPP_IM -> {
                val result = presenter.onMenuSendXMPPIm(lastLongClickedItemPosition)
                if (result is Result.Success) {
                    coordinator.flow(result.value).goTo(CONVERSATION)
                }
                if (result is Result.Failure) {
                    toastLong(result.value)
                }
            }
            CONTEXT_MENU_TRANSFER_CALL -> presenter.onMenuTransferCall(lastLongClickedItemPosition)?.let {
                toastLong(
                    it
                )
            }
            CONTEXT_MENU_PREFIX_CALL -> presenter.onMenuPrefixCall(lastLongClickedItemPosition)?.let {
                toastLong(
                    it
                )
            }
            CONTEXT_MENU_BLOCK -> presenter.onMenuBlockAction(lastLongClickedItemPosition)?.let {
                toastLong(
                    it
                )
            }
            // The results of unblock and default device are not shown to the user.
            CONTEXT_MENU_UNBLOCK -> presenter.onMenuUnblockAction(lastLongClickedItemPosition)
            CONTEXT_MENU_DEFAULT_DEVICE -> presenter.onMenuDefaultDeviceAction(lastLongClickedItemPosition)
            else -> return@OnMenuItemClickListener false
        }
        return@OnMenuItemClickListener true
    }

    /**
     * Records the row and adds the join or create-again items when enabled, with the same delete
     * pattern as the SIP menu.
     */
    private val confGroupContextMenuBuilder = object : ExtendedOnCreateContextMenuListener {
        override fun onCreateContextMenu(menu: ContextMenu, position: Int) {
            lastLongClickedItemPosition = position
            menu.setHeaderTitle(presenter.getConfContextMenuTitle(position))

            if (presenter.isMenuConferenceCallEnabled(position)) {
                menu.add(0, CONTEXT_MENU_CONFERENCE_CALL, 0, R.string.tCallLog_JoinConference)
                    .setOnMenuItemClickListener(confContextMenuListener)
            }
            if (presenter.isMenuHostedConferenceCallEnabled(position)) {
                menu.add(
                    0,
                    CONTEXT_MENU_HOSTED_CONFERENCE_CALL,
                    0,
                    R.string.tCollab_CreateNewConferenceAgain
                )
                    .setOnMenuItemClickListener(confContextMenuListener)
            }

            if (presenter.isMenuDeleteWithRecordingEnabledConf(position)) {
                menu.add(0, CONTEXT_MENU_DELETE_WITH_RECORDINGS, 0, R.string.tDeleteWithRecording)
                    .setOnMenuItemClickListener(confContextMenuListener)
                menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.tDelete)
                    .setOnMenuItemClickListener(confContextMenuListener)
            } else {
                menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.tDelete)
                    .setOnMenuItemClickListener(confContextMenuListener)
            }
        }
    }
    /**
     * Join and create-again both start the conference for the remembered row. The delete items use
     * the conference variant of the presenter's delete.
     */
    private val confContextMenuListener = MenuItem.OnMenuItemClickListener {
        when (it.itemId) {
            CONTEXT_MENU_DELETE_WITH_RECORDINGS -> presenter.onMenuDeleteConf(lastLongClickedItemPosition)

            CONTEXT_MENU_DELETE -> presenter.onMenuDeleteConf(lastLongClickedItemPosition, false)

            CONTEXT_MENU_CONFERENCE_CALL, CONTEXT_MENU_HOSTED_CONFERENCE_CALL -> presenter.startConference(
                lastLongClickedItemPosition
            )

            else -> return@OnMenuItemClickListener false
        }
        return@OnMenuItemClickListener true
    }
    /**
     * Reports each recycled holder's binding position to the presenter. RecyclerView gives
     * NO_POSITION (-1) for a holder no longer bound to the adapter.
     */
    private val recyclerListener = RecyclerView.RecyclerListener {
        presenter.onItemRecycled(it.bindingAdapterPosition)
    }
}
