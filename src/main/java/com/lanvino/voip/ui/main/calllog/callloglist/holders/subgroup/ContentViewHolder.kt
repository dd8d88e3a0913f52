/*
 * Fills a generic call-log row from a GenericSubItem: call type icon, call info with device name,
 * date, duration, and the forwarded-to and forwarding-party lines. It has no click handling. Each
 * bind sets text, color and visibility for every view, so a recycled holder keeps nothing from the
 * item it showed before.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup

import android.graphics.Color
import android.view.View
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CalllogListItemContentBinding
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.GenericSubItem

class ContentViewHolder(
    itemView: View,
    val binding: CalllogListItemContentBinding
) : CallLogViewHolder<GenericSubItem>(itemView) {

    override fun bind(model: GenericSubItem) {
        binding.calllogListItemContentCallTypeIcon.setImageResource(getCallTypeIconResId(model.callType))
        binding.calllogListItemContentCallTypeIcon.tag = getCallTypeIconResId(model.callType)
        // A null device name becomes an empty string before it is formatted.
        binding.calllogListItemContentCallInfo.text = getCallInfoText(model.callType, model.deviceName.orEmpty(), binding.calllogListItemContentCallInfo.context)
        binding.calllogListItemContentCallInfo.isVerticalScrollBarEnabled = false
        binding.calllogListItemContentCallDate.text = getCallDate(model.date, binding.calllogListItemContentCallDate.context)
        // The color is set in both cases because a recycled view would otherwise keep red from an
        // earlier item.
        binding.calllogListItemContentCallDate.setTextColor(
            if (model.isCallDateColored) Color.RED else binding.calllogListItemContentCallDate.context.getColor(R.color.gray600)
        )
        binding.calllogListItemContentCallDuration.text = getCallDuration(model.durationSeconds, binding.calllogListItemContentCallDuration.context)
        binding.calllogListItemContentCallDuration.setVisible(model.isCallDurationVisible)
        binding.calllogListItemContentCallDuration.isVerticalScrollBarEnabled = false
        // The forwarded text is formatted on every bind. Whether it shows depends only on
        // isCallForwardedInfoVisible, set on the next line.
        binding.calllogListItemContentCallForwardedInfo.text = binding.calllogListItemContentCallForwardedInfo.context.getString(R.string.tCallLogForwardedTo, model.forwardedTo)
        binding.calllogListItemContentCallForwardedInfo.setVisible(model.isCallForwardedInfoVisible)
        // A null or empty forwarding party hides the line with GONE, which frees its space. Any
        // other value is shown as it stands.
        binding.calllogListItemContentCallForwardingParty.visibility = if (model.forwardinParty.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.calllogListItemContentCallForwardingParty.text = model.forwardinParty
    }
}
