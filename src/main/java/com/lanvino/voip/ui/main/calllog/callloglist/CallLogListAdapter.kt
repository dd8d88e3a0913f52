/*
 * Feeds call log models into a RecyclerView, choosing one of four holder kinds from each model's
 * itemType. Callers replace the whole list through setItems. RecyclerView then asks
 * getItemViewType for each position. onCreateViewHolder builds the matching holder, passing it the
 * optional click, bind and context-menu listeners plus the shared settings, accounts and card
 * color. onBindViewHolder then hands the model at that position to the holder's bind.
 */
package com.lanvino.voip.ui.main.calllog.callloglist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.voip.databinding.CalllogListItemConfGroupBinding
import com.lanvino.voip.databinding.CalllogListItemContentBinding
import com.lanvino.voip.databinding.CalllogListItemContentRecordBinding
import com.lanvino.voip.databinding.CalllogListItemGroupBinding
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.group.ConfGroupViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.group.SipGroupViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup.ContentRecordViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup.ContentViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

/**
 * Every listener is optional and is passed through to the holders that take it, so a holder gets
 * null for any listener left out here.
 */
class CallLogListAdapter(
    private val settings: Settings,
    private val accounts: IAccounts,
    private val cardBackgroundColor: Int,
    private val groupClickHandler: SipGroupViewHolder.ClickHandler? = null,
    private val recordItemClickHandler: ContentRecordViewHolder.ClickHandler? = null,
    private val confGroupHandler: ConfGroupViewHolder.ClickHandler? = null,
    private val binderNotifier: SipGroupViewHolder.OnViewHolderBind? = null,
    private val sipGroupMenuBuilder: ExtendedOnCreateContextMenuListener? = null,
    private val confMenuListener: ExtendedOnCreateContextMenuListener? = null,
) : RecyclerView.Adapter<CallLogViewHolder<CallLogItemBase>>() {

    private val items = mutableListOf<CallLogItemBase>()

    /**
     * Empties and refills the one backing list, so later changes to the caller's list do not reach
     * the adapter; nothing here tells RecyclerView that the data changed, so refreshing is up to
     * the caller.
     */
    fun setItems(newItems: List<CallLogItemBase>) {
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Returns null when the list is empty.
     */
    fun getFirstItem(): CallLogItemBase? = items.firstOrNull()

    /**
     * The returned number picks the branch in onCreateViewHolder, so each model's itemType has to
     * be 0, 1, 3 or 5.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    /**
     * The cast is unchecked: it holds only while each model's itemType matches the model class
     * that its holder's bind expects, because onBindViewHolder passes the item without any type
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder<CallLogItemBase> {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any other type, including 2 and 4, raises IllegalArgumentException when a holder is
        // created.
        return when (viewType) {
            0 -> {
                val binding = CalllogListItemGroupBinding.inflate(layoutInflater, parent, false)

                SipGroupViewHolder(
                    binding.root,
                    binding,
                    accounts,
                    settings,
                    groupClickHandler,
                    binderNotifier,
                    sipGroupMenuBuilder,
                    cardBackgroundColor,
                )
            }

            1 -> {
                val binding = CalllogListItemConfGroupBinding.inflate(layoutInflater, parent, false)

                ConfGroupViewHolder(
                    binding.root,
                    binding,
                    confGroupHandler,
                    confMenuListener,
                    cardBackgroundColor
                )
            }

            3 -> {
                val binding = CalllogListItemContentBinding.inflate(layoutInflater, parent, false)
                ContentViewHolder(binding.root, binding)
            }

            5 -> {
                val itemBinding = CalllogListItemContentRecordBinding.inflate(layoutInflater, parent, false)
                ContentRecordViewHolder(itemBinding.root, itemBinding, recordItemClickHandler)
            }

            else -> throw IllegalArgumentException("Unhandled type: $viewType")
        } as CallLogViewHolder<CallLogItemBase>
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CallLogViewHolder<CallLogItemBase>, position: Int) {
        holder.bind(items[position])
    }
}
