/*
 * Binds one entry inside an expanded PTT group, showing its call-type icon, its call info and its
 * date, with missed calls dated in red and the rest in gray600.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup

import android.graphics.Color
import android.view.View
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallType
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CalllogListItemContentBinding
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.PttSubItem

class PttContentViewHolder(
    itemView: View,
    val binding: CalllogListItemContentBinding
) : CallLogViewHolder<PttSubItem>(itemView) {

    override fun bind(model: PttSubItem) {
        binding.root.apply {

            binding.calllogListItemContentCallTypeIcon.apply {
                setImageResource(model.callTypeIconResId)
                // The tag holds the same resource id as the image, so the shown icon can be read
                // back from the view.
                tag = model.callTypeIconResId
            }

            binding.calllogListItemContentCallInfo.text = model.getCallInfo(binding.calllogListItemContentCallInfo.context)

            binding.calllogListItemContentCallDate.apply {
                text = getCallDate(model.createdAt, context)

                setTextColor(
                    if (model.callType == PttCallType.MISSED) {
                        Color.RED
                    } else {
                        context.getColor(R.color.gray600)
                    }
                )
            }

            // PTT entries have no duration to show, and INVISIBLE keeps the column's space so rows
            // stay aligned with other entry types.
            binding.calllogListItemContentCallDuration.visibility = View.INVISIBLE
        }
    }

}
