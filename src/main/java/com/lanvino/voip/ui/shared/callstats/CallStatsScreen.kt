/*
 * Shows call statistics as a list of title/value rows, with toolbar items for a single refresh and
 * for auto-refresh. onStart subscribes to the presenter and starts it, and onStop stops and
 * unsubscribes it. Presenter events either rebuild the rows or only recheck the menu. Both menu
 * items are shown only while a call is in progress, and the auto-refresh item switches the
 * presenter between its two modes.
 */
package com.lanvino.voip.ui.shared.callstats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lanvino.common.databinding.CallStatsBinding
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

class CallStatsScreen : AbstractScreen<CallStatsPresenter, CallStatsBinding>() {


    private val noDataMessage: TextView get() = getBinding().callStatsNoDataMessage
    private val scrollContainer: ScrollView get() = getBinding().callStatsContainer
    private val itemsLinearLayout: LinearLayout get() = getBinding().callStatsData

    override fun getMenuId(): Int {
        return R.menu.call_stats_screen_menu
    }

    override fun getPresenterClass(): Class<out CallStatsPresenter> {
        return CallStatsPresenter::class.java
    }

    override fun getTitle(): String {
        return getString(R.string.tCallStatistics)
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallStatsBinding {
        return CallStatsBinding.inflate(inflater)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // A mode change only alters the checked state, while a stats refresh can also change
        // whether a call is in progress, so it rebuilds the rows and the menu.
        if (CallStatsPresenter.Events.AUTO_REFRESH_CHANGED === event.getType()) {
            invalidateMenu()
        } else if (CallStatsPresenter.Events.CALL_STATS_REFRESH === event.getType()) {
            refreshCallStats()
            invalidateMenu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIgnoreUpButton = false
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
        presenter.start()
        invalidateMenu()
    }

    override fun onStop(isFinishing: Boolean) {
        // Stopping first removes the queued update, so no refresh loop keeps running while the
        // screen is hidden.
        presenter.stop()
        presenter.unsubscribe(this)
        super.onStop(isFinishing)
    }

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            if (item.itemId == R.id.miCallStatsAutoRefresh) {
                item.setChecked(presenter.autoRefresh)
                item.setVisible(presenter.isCallInProgress)
            } else if (item.itemId == R.id.miCallStatsRefresh) {
                item.setVisible(presenter.isCallInProgress)
            }
        }

        // Closes any open popup when the items are hidden, so a stale menu does not stay open.
        if (!presenter.isCallInProgress) {
            mToolbar.dismissPopupMenus()
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.miCallStatsAutoRefresh) {
            // Acts as a toggle: refresh() turns auto-refresh off and runs one update, and
            // autoRefresh() turns it on.
            if (presenter.autoRefresh) {
                presenter.refresh()
            } else {
                presenter.autoRefresh()
            }
            return true
        } else if (menuItem.itemId == R.id.miCallStatsRefresh) {
            presenter.refresh()
            return true
        }
        return super.onMenuItemClick(menuItem)
    }

    private fun refreshCallStats() {
        val callStatsItems: List<CallStatsPresenter.CallStatsItem> = presenter.items
        // An empty list shows the no-data message in place of the scroll container.
        setVisible(noDataMessage, callStatsItems.isEmpty())
        setVisible(scrollContainer, !callStatsItems.isEmpty())
        // Rows are rebuilt from scratch on each refresh, with one inflated view per item.
        itemsLinearLayout.removeAllViews()
        for (callStatsItem in callStatsItems) {
            val view =  activity.layoutInflater.inflate(R.layout.call_stats_item_v2, null)
            val title = view.findViewById<TextView>(R.id.call_stats_item_title)
            val value = view.findViewById<TextView>(R.id.call_stats_item_value)
            title.text = callStatsItem.title
            value.text = callStatsItem.value
            itemsLinearLayout.addView(view)
        }
    }
}
