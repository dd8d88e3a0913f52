/*
 * Binds one collapsible PTT call-log group row from a PttGroupItem. It fills in the name, the
 * elapsed date, the avatar or session icon, the presence icon and the selection color. A collapsed
 * group shows its nested items' call-type icons and the date, and an expanded one hides them. Taps
 * and context-menu requests go to the optional listeners with the holder's adapter position, and
 * the bind callback fires only after every view has been set.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders.group

import android.view.View
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttSessionType
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallLogListItemPttGroupBinding
import com.lanvino.voip.ui.main.calllog.callloglist.ExtendedOnCreateContextMenuListener
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.PttGroupItem

class PttGroupViewHolder(
    itemView: View,
    private val binding: CallLogListItemPttGroupBinding,
    private val clickHandler: ClickHandler?,
    private val binder: OnViewHolderBind?,
    private val menuListener: ExtendedOnCreateContextMenuListener?,
    private val cardBackgroundColor: Int
) : CallLogViewHolder<PttGroupItem>(itemView) {

    /**
     * The empty default bodies let an implementer override only the taps it cares about.
     */
    interface ClickHandler {
        fun onPttGroupClicked(position: Int) {}
        fun onPttContactButtonClicked(position: Int) {}
        fun onPttCallButtonClicked(position: Int) {}
    }

    interface OnViewHolderBind {
        fun onPttGroupBinded(position: Int)
    }

    override fun bind(model: PttGroupItem) {
        binding.root.apply {
            binding.calllogListItemGroupCallButton.tag =
                R.drawable.ic_ptt_call_button_24

            // A selected row takes brandColor from the base holder, and any other row takes the
            // card color passed to the constructor.
            binding.calllogListItemGroupLinearLayout.setBackgroundColor(
                if (model.isSelected) {
                    brandColor
                } else {
                    cardBackgroundColor
                }
            )

            binding.calllogListItemGroupDisplayName.text = model.name

            // When collapsed, the row shows one icon per nested item, in the order of model.items,
            // so the user can see the group's call types without expanding it.
            if (!model.isExpanded) {
                binding.calllogListItemGroupCallTypeIcons.setVisible(true)
                // creating icons for nested items to display them when group is collapsed
                model.items
                    .map { it.callTypeIconResId }
                    .let { setCallTypeIcons(binding.calllogListItemGroupCallTypeIcons, it) }
            } else {
                binding.calllogListItemGroupCallTypeIcons.setVisible(false)
            }

            binding.calllogListItemGroupCallInfo.apply {
                text = model.relativeElapsedDate
                // INVISIBLE rather than GONE keeps the date's space in the layout, so expanding a
                // group does not shift the row's other views.
                visibility = if (model.isExpanded) View.INVISIBLE else View.VISIBLE
            }

            binding.calllogListItemGroupContactPhotoCircle.apply {
                // A matched contact's avatar takes priority. Otherwise the session type picks the
                // icon, and a session type other than these two leaves the image and tag from the
                // view's previous bind.
                if (model.contact.matched() != null) {
                    loadAvatar(model.contact.avatar)
                    tag = model.contact.avatar
                } else {
                    if (model.session == PttSessionType.ONE_TO_MANY) {
                        setImageResource(R.drawable.ic_ptt_call_history_channel)
                        tag = R.drawable.ic_ptt_call_history_channel
                    } else if (model.session == PttSessionType.ONE_TO_ONE) {
                        setImageResource(R.drawable.ic_ptt_call_history_1_1)
                        tag = R.drawable.ic_ptt_call_history_1_1
                    }
                }
            }

            binding.calllogListItemGroupContactPresence.apply {
                val buddy = model.buddy
                // Clearing the image as well as hiding it keeps a recycled row from holding a
                // stale presence icon.
                if (buddy == null) {
                    visibility = View.INVISIBLE
                    setImageResource(0)
                } else {
                    visibility = View.VISIBLE
                    setImageResource(buddy.presence.status.iconResourceId)
                }
            }

            binding.calllogListItemGroupCallButton.setVisible(model.isCallButtonVisible)

            // Each listener reads bindingAdapterPosition when the event fires, not at bind time,
            // so it gets the holder's position at that moment.
            binding.calllogListItemGroupCard.setOnCreateContextMenuListener { menu, _, _ ->
                menuListener?.onCreateContextMenu(menu, bindingAdapterPosition)
            }

            binding.calllogListItemGroupCard.onClick {
                clickHandler?.onPttGroupClicked(bindingAdapterPosition)
            }

            binding.calllogListItemGroupContactPhotoCircle.onClick {
                clickHandler?.onPttContactButtonClicked(bindingAdapterPosition)
            }

            binding.calllogListItemGroupCallButton.onClick {
                clickHandler?.onPttCallButtonClicked(bindingAdapterPosition)
            }

            // This runs after every view is set, so the callback sees the row fully bound.
            binder?.onPttGroupBinded(bindingAdapterPosition)
        }
    }

}
