/*
 * Shows a list of contacts from a remote search, passes search commands from the contact root
 * screen on to the presenter, and reacts to the presenter's events. onCreate attaches the
 * multi-state helper's recycler view to a linear layout manager and to an adapter fed by the
 * presenter's data provider, then restores the saved scroll position. The screen subscribes to the
 * presenter in onStart and unsubscribes in onStop, saving the first visible row first. Clicks
 * record the active row with the presenter before opening details or the options popup.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.adapters.GenericPersonAdapter
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.dialer.MultiStateViewHelper
import com.lanvino.voip.ui.main.misc.EScreenList

@Layout(R.layout.remote_tab_screen_layout)
open class RemoteTabScreen<Presenter : RemoteTabPresenter> : AbstractScreen<Presenter>() {

    private val TAG = "RemoteTabPresenter"

    lateinit var mPersonsList: FastScrollerRecyclerView
    private val mPersonItemClickListener = PersonOnClickListener()
    lateinit var mAdapter: GenericPersonAdapter
    lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mMultiStateHelper: MultiStateViewHelper
    /**
     * Key under which the first visible row index is saved in onStop and read back in onCreate.
     */
    val REMOTE_TAB_LAYOUT_INDEX = "REMOTE_TAB_LAYOUT_INDEX"
    /**
     * Row view that the options popup is anchored to. It is set by both click handlers and stays
     * null until a row is clicked.
     */
    var mActiveItemView: View? = null

    override fun getTitle(): String? {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper must exist before mPersonsList is read from it, and the layout manager is set
        // before the adapter is bound in reloadDataScreen.
        mMultiStateHelper = MultiStateViewHelper(layout, activity)
        mPersonsList = mMultiStateHelper.fastScrollerRecyclerView
        mLinearLayoutManager = LinearLayoutManager(activity)
        mPersonsList.layoutManager = mLinearLayoutManager
        initAdapter()
        reloadDataScreen()
        // Runs after the adapter is attached, so the saved index is applied to a list that already
        // has its adapter.
        restoreLayoutState()
    }

    override fun getPresenterClass(): Class<Presenter> {
        // Always returns RemoteTabPresenter's class through an unchecked cast, so a subclass with
        // a narrower Presenter type gets this presenter unless it overrides this method.
        return RemoteTabPresenter::class.java as Class<Presenter>
    }

    private fun initAdapter() {
        mAdapter = GenericPersonAdapter(mPersonsList)
        // In tablet mode only one row can be selected at a time, and long presses are ignored (see
        // onItemLongClick).
        if (isInTabletMode) {
            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single)
        }
    }

    private fun setDataProvider() {
        val dataProvider = (presenter as RemoteTabPresenter).dataProvider
        mAdapter.setDataProvider(dataProvider as ISimpleDataProvider<IPersonListItem>)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item throws here, before the superclass handler runs.
        if (item!!.itemId == R.id.contact_option_view) {
            (presenter as RemoteTabPresenter).showDetailsScreen()
        }
        return super.onMenuItemClick(item)
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        // Identity check on the enum constant. A single message may carry several keys, which are
        // handled in the order search, close, clear. Visibility is refreshed after any message
        // from the root screen, even one carrying none of these keys.
        if (sender === EScreenList.CONTACT_ROOT_SCREEN) {
            if (message.containsKey(ContactRootScreen.SEARCH_VALUE_KEY)) {
                (presenter as RemoteTabPresenter).startRemoteProcess(message.get(ContactRootScreen.SEARCH_VALUE_KEY) as String)
            }
            if (message.containsKey(ContactRootScreen.SEARCH_CLOSE_KEY)) {
                (presenter as RemoteTabPresenter).stopRemoteProcess()
            }
            if (message.containsKey(ContactRootScreen.SEARCH_CLEAR_KEY)) {
                (presenter as RemoteTabPresenter).clearAllSearchData()
            }
            setVisibilities()
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is RemoteTabPresenter.Events) {
            val eventType = event.type as RemoteTabPresenter.Events
            Log.i(TAG, "Presenter Event: " + eventType.name)
            when (eventType) {
                // Only redraws the rows; the empty or loading state changes only on
                // SETUP_VISIBILITY, onResume or a root screen message.
                RemoteTabPresenter.Events.LIST_UPDATED -> mAdapter.notifyDataChanged()
                RemoteTabPresenter.Events.SETUP_VISIBILITY -> setVisibilities()
                RemoteTabPresenter.Events.SHOW_DETAILS_SCREEN -> {
                    val bundle = event.data as Bundle
                    mCoordinator.flow(bundle).goTo(EScreenList.CONTACT_DISPLAY)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        setVisibilities()
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        (presenter as RemoteTabPresenter).subscribe(this)
    }

    /**
     * The scroll position is saved before unsubscribing and is read back only on the next
     * onCreate.
     */
    override fun onStop(isScreenFinishing: Boolean) {
        super.onStop(isScreenFinishing)
        saveLayoutState(isScreenFinishing)
        (presenter as RemoteTabPresenter).unsubscribe()
    }

    /**
     * Public and repeatable: each call rebinds the presenter's current provider, reattaches the
     * adapter and sets both listeners again.
     */
    fun reloadDataScreen() {
        setDataProvider()
        mPersonsList.adapter = mAdapter
        mAdapter.setOnItemClickListener(mPersonItemClickListener)
        mAdapter.setOnItemLongClickListener(mPersonItemClickListener)
        mAdapter.notifyDataChanged()
    }

    fun restoreLayoutState() {
        // Nothing is saved on first creation, so the list stays at the top. If 12 was saved, the
        // list scrolls to row 12.
        if (restore(REMOTE_TAB_LAYOUT_INDEX) != null) {
            val layoutIndex = restore(REMOTE_TAB_LAYOUT_INDEX) as Int
            mLinearLayoutManager.scrollToPosition(layoutIndex)
        }
    }

    fun saveLayoutState(isScreenFinishing: Boolean) {
        save(REMOTE_TAB_LAYOUT_INDEX, mLinearLayoutManager.findFirstVisibleItemPosition())
    }

    fun setVisibilities() {
        // Loading wins over empty: if both flags are set, the loading state and loading text are
        // shown.
        if ((presenter as RemoteTabPresenter).isDataProviderLoading) {
            // 3: loading state
            mMultiStateHelper.multiStateView.viewState = 3
            mMultiStateHelper.noDataView.text = (presenter as RemoteTabPresenter).loadingString
        } else if ((presenter as RemoteTabPresenter).isDataProviderEmpty) {
            // 2: empty state
            mMultiStateHelper.multiStateView.viewState = 2
            mMultiStateHelper.noDataView.text = (presenter as RemoteTabPresenter).errorDataString
        } else {
            // 0: content state
            mMultiStateHelper.multiStateView.viewState = 0
        }
    }

    open fun showOptionsDialog() {
        // Does nothing until a row has been long-pressed or clicked.
        if (mActiveItemView != null) {
            showPopupMenu(R.menu.remote_contact_tab_operations, mActiveItemView as View, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        }
    }


    private inner class PersonOnClickListener : OnRecyclerItemClickListener, OnRecyclerItemLongClickListener {

        /**
         * The row position is recorded with the presenter before details are requested.
         */
        override fun onItemClick(item: View, position: Int) {
            (presenter as RemoteTabPresenter).setActiveItemPosition(position)
            mActiveItemView = item
            (presenter as RemoteTabPresenter).showDetailsScreen()
        }

        override fun onItemLongClick(item: View, position: Int) {
            // On tablets a long press does nothing, so no options popup opens and the active row
            // stays unchanged.
            if (!isInTabletMode) {
                (presenter as RemoteTabPresenter).setActiveItemPosition(position)
                mActiveItemView = item
                showOptionsDialog()
            }
        }

    }


}
