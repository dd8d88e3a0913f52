/*
 * Binds a conference group row in the call log list. It paints the selection colour and the group
 * name, then shows either the per-call type icons and the date (collapsed) or neither (expanded).
 * It also sets a hosted or regular conference icon, a record marker and a call button. Card
 * clicks, call button clicks and context menu requests are passed on by adapter position.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders.group

import android.view.View
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CalllogListItemConfGroupBinding
import com.lanvino.voip.ui.main.calllog.callloglist.ExtendedOnCreateContextMenuListener
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ConfGroupItem

class ConfGroupViewHolder(
    itemView: View,
    private val binding: CalllogListItemConfGroupBinding,
    private val handler: ClickHandler?,
    private val menuListener: ExtendedOnCreateContextMenuListener?,
    private val cardBackgroundColor: Int
) : CallLogViewHolder<ConfGroupItem>(itemView) {
    override fun bind(model: ConfGroupItem): Unit = with(binding) {
        // Both cases set the colour explicitly, so a recycled holder never keeps the previous
        // row's selection.
        groupCardLinearLayout.setBackgroundColor(if (model.isSelected) brandColor else cardBackgroundColor)

        callLogCollaborationGroupDisplayName.text = model.name
        callLogCollaborationGroupCallTypeIcons.apply {
            if (!model.isExpanded) {
                setVisible(true)
                // One icon per item, in the order of model.items.
                setCallTypeIcons(model.items.map { getCallTypeIconResId(it.callType) })
            } else {
                setVisible(false)
            }
        }

        //call date
        callLogCollaborationGroupElapsedTime.apply {
            if (model.isExpanded) {
                // INVISIBLE keeps the date's space in the layout, so the row does not reflow when
                // it expands.
                visibility = View.INVISIBLE
            } else {
                text = model.relativeElapsedDate
                visibility = View.VISIBLE
            }
        }
        //Icon for hosted or regular conferences
        callLogCollaborationGroupIcon.apply {
            val iconResId =
                if (model.hosted) R.drawable.ic_calllog_hosted_conference else R.drawable.ic_calllog_conference
            setImageResource(iconResId)
            tag = iconResId
        }

        callLogRecordIndicatorIcon.visibility = if (model.hasRecordItem) View.VISIBLE else View.INVISIBLE

        callLogCollaborationGroupCallButton.apply {
            setImageResource(R.drawable.btn_call_small)
            tag = R.drawable.btn_call_small
            setVisible(model.isCallButtonVisible)
        }

        groupCardView.setOnCreateContextMenuListener { menu, _, _ ->
            menuListener?.onCreateContextMenu(menu, bindingAdapterPosition)
        }

        // bindingAdapterPosition is read when the click happens, not at bind time, and may be
        // RecyclerView.NO_POSITION if the holder has lost its position.
        groupCardView.onClick { handler?.onConfGroupClicked(bindingAdapterPosition) }
        callLogCollaborationGroupCallButton.onClick { handler?.onConfCallButtonClicked(bindingAdapterPosition) }
    }

    /**
     * Both callbacks default to doing nothing, so implementers override only what they need.
     */
    interface ClickHandler {
        fun onConfGroupClicked(position: Int) {}
        fun onConfCallButtonClicked(position: Int) {}
    }
}
