/*
 * RecyclerView adapter that shows account rows followed by one trailing placeholder row. It starts
 * from a cached list, and once onStart runs it listens to a stream of new lists. Each new list is
 * diffed against the previous one, then the adapter stores it and dispatches the diff in the same
 * step, so positions and notifications stay in step. A setting chooses between two ways of
 * listening: a coroutine Flow collected in the given scope, or Rx with the diff computed on the
 * computation scheduler. Account rows bind through ViewHolder.Account, and switch toggles pass
 * through handleAccountEnabledToggled before reaching the caller.
 */
package com.lanvino.voip.ui.main.settings.accountlist

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.diffDataClassLists
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.Log
import com.lanvino.voip.R

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

class AccountListAdapter(
    private val scope: CoroutineScope,
    cachedData: List<AccountListPresenter.Item>,
    private val dataFlowable: Flowable<List<AccountListPresenter.Item>>,
    private val onItemClicked: (AccountListPresenter.Item.AccountItem) -> Unit,
    private val onItemLongClicked: (AccountListPresenter.Item.AccountItem, View) -> Unit,
    private val onAccountEnabledToggled: (AccountListPresenter.Item.AccountItem, Boolean) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<AccountListAdapter.ViewHolder>() {

    /**
     * Two holder kinds, one per item kind that getItemViewType distinguishes.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class Account(
            itemView: View,
            private val branding: Branding,
            private val onItemClicked: (AccountListPresenter.Item.AccountItem) -> Unit,
            private val onItemLongClicked: (AccountListPresenter.Item.AccountItem, View) -> Unit,
            private val onAccountEnabledToggled: (AccountListPresenter.Item.AccountItem, Boolean) -> Unit
        ) : ViewHolder(itemView) {

            /**
             * Set on every bind; reading it before the first bind throws. The listeners capture
             * the bind parameter rather than this field.
             */
            lateinit var item: AccountListPresenter.Item.AccountItem

            var accountName: TextView = itemView.findViewById(R.id.account_item_name)
            var accountInfo: TextView = itemView.findViewById(R.id.account_item_info)
            var registrationError: TextView = itemView.findViewById(R.id.account_item_error)
            var mainIcon: ImageView = itemView.findViewById(R.id.account_list_item_main_icon)
            var pushIcon: ImageView = itemView.findViewById(R.id.account_list_item_push_icon)
            var syncIcon: ImageView = itemView.findViewById(R.id.account_list_item_sync_icon)
            var switchView: SwitchCompat = itemView.findViewById(R.id.account_item_switch)
            var primaryIndicator: ImageView = itemView.findViewById(R.id.account_list_primary_indicator)

            /**
             * The indicator's image and fixed opaque tint never vary per item, so they are set
             * once per holder; bind only toggles the indicator's visibility.
             */
            init {
                primaryIndicator.setImageResource(R.drawable.ic_circle_red)
                primaryIndicator.imageTintList = ColorStateList.valueOf(0xFF39B24A.toInt())
            }

            fun bind(item: AccountListPresenter.Item.AccountItem) {
                this.item = item
                // Holders are recycled, so a non-clickable row must clear the ripple and
                // listeners. Otherwise it would keep those left by an earlier clickable item.
                if (item.isClickable) {
                    branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
                    itemView.onClick { onItemClicked(item) }
                    itemView.onLongClick { onItemLongClicked(item, itemView) }
                } else {
                    itemView.background = null
                    itemView.setOnClickListener(null)
                    itemView.setOnLongClickListener(null)
                }

                accountName.text = item.name

                mainIcon.setImageResource(item.mainIcon)
                pushIcon.setImageResource(item.pushIcon)
                syncIcon.setImageResource(item.syncIcon)

                primaryIndicator.setVisible(item.isPrimary)

                if (item.info == null) {
                    accountInfo.visibility = View.GONE
                } else {
                    accountInfo.text = item.info
                    accountInfo.visibility = View.VISIBLE
                    // The info text is selectable only on rows that show no switch.
                    accountInfo.setTextIsSelectable(!item.canEnableAndDisable)
                }

                if (item.canEnableAndDisable) {
                    switchView.visibility = View.VISIBLE
                    // The listener is detached before isChecked is set, so the programmatic change
                    // does not report a toggle for the recycled row. It is reattached afterwards
                    // with the current item.
                    switchView.setOnCheckedChangeListener(null)
                    switchView.isChecked = item.isEnabled
                    switchView.setOnCheckedChangeListener { _, newState ->
                        onAccountEnabledToggled(item, newState)
                    }
                } else {
                    switchView.visibility = View.GONE
                    // Cleared so a hidden switch keeps no callback for an earlier item.
                    switchView.setOnCheckedChangeListener(null)
                }
                registrationError.text = item.error
                // The error shows only when it is non-null, non-empty and does not contain "801".
                // For example, null or "" hides it, and a text containing 801 is assigned but
                // stays hidden.
                registrationError.setVisible(!item.error.isNullOrEmpty() && !item.error!!.contains("801"))
            }
        }

        /**
         * Placeholder row; it has no views or state to bind.
         */
        class LastItem(itemView: View) : ViewHolder(itemView)
    }

    /**
     * Positions refer to this list. It is replaced only together with a diff dispatch, so the item
     * count matches what the RecyclerView was told.
     */
    private var items: List<AccountListPresenter.Item> = cachedData

    override fun getItemCount(): Int = items.size

    /**
     * In the Rx path the subscription is added to startStopDisposables. The Flow path does not use
     * that parameter and is handed to collectOnStart with scope instead.
     */
    fun onStart(startStopDisposables: CompositeDisposable) {
        if (BriaGraph.settings.getBool(ESetting.KotlinFlow)) {
            dataFlowable.asFlow()
                .map { newData ->
                    // Accounts are matched by their id
                    val diffResult = items.diffDataClassLists(newData) { item ->
                        if (item is AccountListPresenter.Item.AccountItem) item.id else item
                    }
                    // The list and its diff travel as a pair, so the collector swaps in exactly
                    // the list the diff was computed for.
                    newData to diffResult
                }
                .collectOnStart(scope) { (newData, diffResult) ->
                    items = newData
                    diffResult.dispatchUpdatesTo(this@AccountListAdapter)
                }
        } else {
            // The diff is computed on the computation scheduler against the previously emitted
            // list. The result is applied in the subscriber.
            var diffBase = items
            val diffFlowable = dataFlowable
                .observeOn(Schedulers.computation())
                .map { newData ->
                    // Accounts are matched by their id
                    val diffResult = diffBase.diffDataClassLists(newData) { item ->
                        if (item is AccountListPresenter.Item.AccountItem) item.id else item
                    }
                    // Must follow the diff. Without it, every emission would be diffed against the
                    // starting list, and after the first update the dispatched changes would not
                    // match the adapter's contents.
                    diffBase = newData
                    newData to diffResult
                }

            diffFlowable.subscribeOnStart(startStopDisposables) { (newData, diffResult) ->
                items = newData
                diffResult.dispatchUpdatesTo(this@AccountListAdapter)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        // The view type is the layout resource id, so onCreateViewHolder can inflate it directly.
        return when (items[position]) {
            is AccountListPresenter.Item.AccountItem -> R.layout.account_list_item_p
            AccountListPresenter.Item.LastItem -> R.layout.last_item_fab_placeholder
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, viewType)

        return when (viewType) {
            R.layout.account_list_item_p ->
                ViewHolder.Account(
                    view,
                    branding = branding,
                    onItemClicked = onItemClicked,
                    onItemLongClicked = onItemLongClicked,
                    onAccountEnabledToggled = ::handleAccountEnabledToggled
                )
            R.layout.last_item_fab_placeholder ->
                ViewHolder.LastItem(view)
            else -> ViewHolder.LastItem(view)
        }
    }

    private fun handleAccountEnabledToggled(item: AccountListPresenter.Item.AccountItem, newState: Boolean) {
        // Finds the account by id in the current list and flips isEnabled in place rather than
        // assigning newState. For example, false becomes true when the switch is turned on. If no
        // account matches, it logs an error and the callback below still runs.
        items.filterIsInstance<AccountListPresenter.Item.AccountItem>().find{it.id == item.id}?.apply {
            isEnabled = !isEnabled
        } ?: Log.e("handleAccountEnabledToggled - item not found")
        onAccountEnabledToggled(item, newState)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val ensure = ensure
        when (val item = items[position]) {
            is AccountListPresenter.Item.AccountItem -> (viewHolder as ViewHolder.Account).bind(item)
            AccountListPresenter.Item.LastItem -> {
            } // Nothing todo
        }
    }
}
