/*
 * Binds a SIP contact group row in the call log list. It sets the selection colour, the name, type
 * icons and info lines, an avatar or voicemail image, a presence icon, a record marker and a call
 * button. When collapsed, the upper line shows the number type and date and the lower line shows
 * number info; when expanded, the upper line shows number info and the lower line shows the
 * account name. Clicks and context menus are routed by adapter position, and an optional binder is
 * told after each bind.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders.group

import android.view.View
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CalllogListItemGroupBinding
import com.lanvino.voip.ui.main.calllog.callloglist.ExtendedOnCreateContextMenuListener
import com.lanvino.voip.ui.main.calllog.callloglist.holders.CallLogViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem

class SipGroupViewHolder(
    itemView: View,
    private val binding: CalllogListItemGroupBinding,
    private val accounts: IAccounts,
    private val settings: Settings,
    private val clickHandler: ClickHandler?,
    private val binder: OnViewHolderBind?,
    private val menuListener: ExtendedOnCreateContextMenuListener?,
    private val cardBackgroundColor: Int
) : CallLogViewHolder<SipGroupItem>(itemView) {
    override fun bind(model: SipGroupItem): Unit = with(binding) {
        calllogListItemGroupLinearLayout.setBackgroundColor(if (model.isSelected) brandColor else cardBackgroundColor)

        calllogListItemGroupDisplayName.text = model.getName(settings)

        calllogListItemGroupCallTypeIcons.apply {
            if (!model.isExpanded) {
                setVisible(true)
                setCallTypeIcons(model.getItems().map { getCallTypeIconResId(it.callType) })
            } else {
                setVisible(false)
            }
        }

        calllogListItemGroupCallInfo.apply {
            if (model.isExpanded) {
                // The number line is hidden for voicemail, or when no contact matched and the name
                // already shows the number. For example, the name "1001@example" cut at "@" gives
                // "1001", which equals a number of "1001", so the line is INVISIBLE. The && binds
                // tighter than ||.
                text = model.getNumberInfo(context)
                visibility = if (model.isVoiceMail() || model.contact.matched() == null
                    && model.getName(settings).substringBefore("@") == model.getNumberForContacts()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            } else {
                text = model.getNumberTypeAndDate(context)
                visibility = View.VISIBLE
            }
        }
        // Exactly one of the two image views is shown, and each branch sets both visibilities so a
        // recycled holder cannot show both.
        if (model.isVoiceMail()) {
            calllogListItemGroupContactPhotoCircle.visibility = View.GONE
            calllogListItemGroupContactClassicImageView.visibility = View.VISIBLE
            calllogListItemGroupContactClassicImageView.setImageResource(R.drawable.ic_voicemail_svg)
        } else {
            calllogListItemGroupContactPhotoCircle.visibility = View.VISIBLE
            calllogListItemGroupContactClassicImageView.visibility = View.GONE
            calllogListItemGroupContactPhotoCircle.apply {
                loadAvatar(model.contact.avatar)
                tag = model.contact.avatar
            }
        }

        calllogListItemGroupContactPresence.apply {
            val buddy = model.buddy
            if (buddy == null) {
                visibility = View.INVISIBLE
                // Resource id 0 clears the image, so a recycled row does not keep the previous
                // buddy's presence icon.
                setImageResource(0)
            } else {
                visibility = View.VISIBLE
                setImageResource(buddy.presence.status.iconResourceId)
            }
        }
        calllogListItemGroupRecordIndicator.visibility = if (model.hasRecordItem) View.VISIBLE else View.INVISIBLE

        // Anonymous entries never get a call button, whatever isCallButtonVisible says.
        calllogListItemGroupCallButton.setVisible(if (model.isAnonymous()) false else model.isCallButtonVisible)

        calllogListItemContentCallAccount.apply {
            if (model.isExpanded) {
                text = model.accountName
                visibility = View.VISIBLE
            } else {
                // The same hiding rule as the upper line applies, now to this lower line.
                text = model.getNumberInfo(context)
                visibility = if (model.isVoiceMail() || model.contact.matched() == null
                    && model.getName(settings).substringBefore("@") == model.getNumberForContacts()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }

        calllogListItemGroupCard.setOnCreateContextMenuListener { menu, _, _ ->
            menuListener?.onCreateContextMenu(menu, bindingAdapterPosition)
        }

        // Positions are read when the click happens, so they follow later moves of the row.
        calllogListItemGroupCard.onClick { clickHandler?.onGroupClicked(bindingAdapterPosition) }
        calllogListItemGroupContactPhotoCircle.onClick { clickHandler?.onContactButtonClicked(bindingAdapterPosition) }
        calllogListItemGroupCallButton.onClick { clickHandler?.onCallButtonClicked(bindingAdapterPosition) }

        // This runs last, after every view and listener is set. Unlike the click handlers, it
        // reads the position at bind time.
        binder?.onGroupBind(bindingAdapterPosition)
    }

    /**
     * All callbacks default to doing nothing.
     */
    interface ClickHandler {
        fun onGroupClicked(position: Int) {}
        fun onContactButtonClicked(position: Int) {}
        fun onCallButtonClicked(position: Int) {}
    }

    /**
     * As a fun interface it can be passed as a lambda.
     */
    fun interface OnViewHolderBind {
        fun onGroupBind(position: Int)
    }
}
