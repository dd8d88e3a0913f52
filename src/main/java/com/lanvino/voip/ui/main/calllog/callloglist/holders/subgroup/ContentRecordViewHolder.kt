/*
 * Fills one recorded-call row of the call log from a RecordSubItem and sends taps on its controls
 * to an optional ClickHandler. bind first sets the call type icon, info, date and duration, then
 * checks whether the recording file is present and switches the row between two states: a
 * playable, shareable recording with a delete control, or a note that the file is gone with a
 * clear control. That presence check is captured once per bind and reused by the delete click
 * actions, so what a tap does matches what the row showed when it was bound. Each tap reports
 * bindingAdapterPosition, read at the moment of the click.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup

import android.view.View
import com.lanvino.common.ui.onClick
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CalllogListItemContentRecordBinding
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem

class ContentRecordViewHolder(
    itemView: View,
    val binding: CalllogListItemContentRecordBinding,
    private val clickHandler: ClickHandler?
) : CallLogViewHolder<RecordSubItem>(itemView) {

    override fun bind(model: RecordSubItem) {
        binding.calllogListItemContentRecordCallTypeIcon
            .setImageResource(getCallTypeIconResId(model.callType))
        // The tag stores the same resource id as the image, so the drawn icon's id can be read
        // back from the view.
        binding.calllogListItemContentRecordCallTypeIcon
            .tag = getCallTypeIconResId(model.callType)
        // An empty name is passed where the generic row passes a device name.
        binding.calllogListItemContentRecordCallInfo
            .text = getCallInfoText(model.callType, "", binding.calllogListItemContentRecordCallInfo.context)

        binding.calllogListItemContentRecordCallDate
            .text = getCallDate(model.date, binding.calllogListItemContentRecordCallDate.context)
        binding.calllogListItemContentRecordCallDuration
            .text = getCallDuration(model.durationSeconds, binding.calllogListItemContentRecordCallDuration.context)

        // The check runs on every bind because the file can be deleted or moved while the list
        // stays open. Its result decides button visibility, texts, the delete icon and which
        // delete callback fires.
        val fileExist = model.fileExists(binding.root.context, model.recordFileName)
        if (fileExist) {
            binding.calllogListItemContentRecordShareButton.visibility = View.VISIBLE
            binding.calllogListItemContentRecordShareButton.contentDescription =
                binding.root.context.getString(R.string.tShareRecording, model.recordFileName)
            binding.calllogListItemContentRecordPlayButton.visibility = View.VISIBLE
            binding.calllogListItemContentRecordPlayButton.contentDescription =
                binding.root.context.getString(R.string.tPlayRecording, model.recordFileName)
            binding.calllogListItemContentRecordFileInfo
                .text = model.getRecordInfo(binding.calllogListItemContentRecordFileInfo.context)
            binding.calllogListItemContentRecordDeleteButton.setImageDrawable(
                binding.root.context.getDrawable(R.drawable.ic_calllog_delete_recording))
            binding.calllogListItemContentRecordDeleteButton.contentDescription =
                binding.root.context.getString(R.string.tDeleteRecording, model.recordFileName)
            binding.calllogListItemContentRecordDeleteText.visibility = View.GONE
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
            // shift between the two states.
            binding.calllogListItemContentRecordShareButton.visibility = View.INVISIBLE
            binding.calllogListItemContentRecordPlayButton.visibility = View.INVISIBLE
            binding.calllogListItemContentRecordFileInfo.text =
                binding.root.context.getString(R.string.tRecordingDeletedOrMoved)
            binding.calllogListItemContentRecordDeleteButton.setImageDrawable(
                binding.root.context.getDrawable(R.drawable.ic_clear_black_24dp))
            binding.calllogListItemContentRecordDeleteButton.contentDescription =
                binding.root.context.getString(R.string.tClearNotification)
            binding.calllogListItemContentRecordDeleteText.visibility = View.VISIBLE
        }
        // Both the delete icon and the delete text use this routing. If the file was present at
        // bind time, the recording is deleted; otherwise only the call's record reference is
        // removed. A null handler makes taps do nothing.
        binding.calllogListItemContentRecordDeleteButton.onClick {
            if (fileExist) {
                // Position is read at click time, so it follows later moves in the adapter. It can
                // be RecyclerView.NO_POSITION while the row is being removed.
                clickHandler?.onItemDeleteRecordButtonClicked(bindingAdapterPosition)
            } else {
                clickHandler?.onItemDeleteCallRecordReferenceClicked(bindingAdapterPosition)
            }
        }
        // The text is visible only in the file-missing state, so in practice taps here take the
        // reference branch.
        binding.calllogListItemContentRecordDeleteText.setOnClickListener {
            if (fileExist) {
                clickHandler?.onItemDeleteRecordButtonClicked(bindingAdapterPosition)
            } else {
                clickHandler?.onItemDeleteCallRecordReferenceClicked(bindingAdapterPosition)
            }
        }
        // Share and play are visible only when the file was present at bind time. They pass just
        // the position, and the handler looks up the item.
        binding.calllogListItemContentRecordShareButton.onClick {
            clickHandler?.onItemShareRecordButtonClicked(bindingAdapterPosition)
        }
        binding.calllogListItemContentRecordPlayButton.onClick {
            clickHandler?.onItemPlayRecordButtonClicked(bindingAdapterPosition)
        }
    }

    /**
     * The delete-record callback fires when the file was found at bind time. The delete-reference
     * callback fires when it was not.
     */
    interface ClickHandler {
        fun onItemPlayRecordButtonClicked(position: Int)
        fun onItemShareRecordButtonClicked(position: Int)
        fun onItemDeleteRecordButtonClicked(position: Int)
        fun onItemDeleteCallRecordReferenceClicked(position: Int)
    }
}
