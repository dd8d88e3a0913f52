/*
 * Binds one row of the conversation list through a sealed hierarchy. The base class holds the
 * title, message preview, unread badge and optional mention views that every row shares.
 * WithInitials subclasses add a text initials badge for chat rooms: private rooms show a lock icon
 * and public rooms show none. WithAvatars subclasses (IM, SMS, group chat) add an avatar, a
 * presence icon and a date. Every setter reads item, so the caller assigns item first and then
 * calls the setters again each time a recycled holder is rebound.
 */
package com.lanvino.voip.ui.main.im

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.chatroom.getAvatarColor
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.getGlideSafe
import com.lanvino.common.ui.isVisible
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.setVisible
import com.lanvino.common.ui.util.SearchQueryColorizer
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.EmoticonUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R

/*
    Base ConversationListViewHolder contains the views and the methods that can be used by any subclass of ConversationListViewHolder.
    This ConversationListViewHolder itself is abstract. It doesn't know which layout it is responsible for. It relies on
    the calling code to provide the inflated view.
    The subclasses of ConversationListViewHolder deal with finding and storing the views from the inflated layout, as
    well as setting the views with the indicated data and carrying out other layout/view related tasks.
 */
sealed class ConversationListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Reading this before the first assignment throws UninitializedPropertyAccessException, so
     * each bind must set it before calling any setter.
     */
    lateinit var item: ConversationListItemData
    val context: Context = itemView.context
    protected val name: TextView = itemView.findViewById(R.id.list_item_title)
    private val lastMessageContent: TextView = itemView.findViewById(R.id.list_item_description)
    private val unreadFlag: TextView = itemView.findViewById(R.id.conv_list_item_unread_messages)
    /**
     * This is nullable because a layout may not contain this view; setMentioned then returns early
     * and setAvailability skips it.
     */
    private val mentioned: TextView? = itemView.findViewById(R.id.conv_list_item_mentioned)
    /**
     * These are the views that setAvailability dims together; the list may hold a null entry when
     * the mention view is absent.
     */
    private val transparentViews = listOf(
        name,
        lastMessageContent,
        mentioned,
        unreadFlag
    )

    init {
        lastMessageContent.visibility = View.VISIBLE
    }

    /**
     * On tablets the row is tinted only when its conversation id equals selectedItemId, and other
     * rows are cleared to transparent. On phones the id is ignored and only a bounded touch ripple
     * is applied.
     */
    fun setSelection(selectedItemId: ConversationId?, branding: Branding) {
        val selected = selectedItemId == item.getConversationId()
        if (AndroidUtils.Screen.isTablet(context)) {
            itemView.setBackgroundColor(if (selected) branding.selectionColorTransparent.value else Color.TRANSPARENT)
        } else {
            branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
        }
    }

    abstract fun setTitle()

    /**
     * The badge is shown only for a positive count: 5 gives "5", 99 gives "99", 100 or more gives
     * "99+". A zero count hides the badge and leaves its old text unchanged.
     */
    fun setUnreadFlag() {
        val noOfUnreadMsgs = item.noOfUnreadMsgs
        unreadFlag.setVisible(noOfUnreadMsgs > 0)
        if (unreadFlag.isVisible) {
            unreadFlag.text = when {
                noOfUnreadMsgs < 100 -> noOfUnreadMsgs.toString()
                else -> "99+"
            }
        }
    }

    fun setLastMessageContent() {
        lastMessageContent.text = EmoticonUtils.injectEmoticons(item.lastMessageText)
    }

    fun setMentioned() {
        val mentioned = mentioned ?: return
        mentioned.setVisible(item.isMentioned)
    }

    fun setAvailability() {
        // ensure chat room disabled state is determined
        val alpha = if (item.chatRoom?.isOffline == true) 0.5f else 1f
        transparentViews.filterNotNull().forEach { it.alpha = alpha }
    }

    /**
     * A domain is appended only when the ShowUriDomain setting is on and the name has no "@". For
     * example, "name" with remote "user@host" becomes "name@host". A remote address without "@"
     * makes substringAfter return "", so the name is left as it is.
     */
    protected fun appendDomainIfNeeded(displayName: String, remoteAddress: String?): String = if (BriaGraph.settings.getBool(ESetting.ShowUriDomain) && !displayName.contains("@")) {
        val domain = remoteAddress?.substringAfter("@", "")
        if (!domain.isNullOrEmpty()) {
            "$displayName@${domain}"
        } else {
            displayName
        }
    } else {
        displayName
    }

    sealed class WithInitials(itemView: View) : ConversationListViewHolder(itemView) {

        private val initials: TextView = itemView.findViewById(R.id.conv_list_item_initials)

        override fun setTitle() {
            // When the item has no chat room, a generic room-name string is used.
            name.text = item.chatRoom?.name ?: context.getString(R.string.tChatRoomName)
        }

        fun setInitials() {
            // With a null chatRoom, only an error is logged, so the badge keeps whatever a
            // recycled row last showed.
            item.chatRoom?.let { chatRoom ->
                initials.setBackgroundColor(chatRoom.getAvatarColor())
                initials.text = chatRoom.name.getInitials()
            } ?: run {
                Log.e("setInitials(): Unexpected case - chatRoom is NULL")
            }
        }

        /**
         * The title view itself is colorized, so call this after setTitle; otherwise setTitle
         * would replace the colored text.
         */
        fun markSearchResult(colorizer: SearchQueryColorizer, searchQuery: String) {
            colorizer.colorize(name, searchQuery)
        }

        class PrivateRoom(itemView: View) : WithInitials(itemView) {
            init {
                // The holder type never changes, so setting the lock drawable once at construction
                // is enough.
                name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_black_24dp, 0, 0, 0)
            }
        }

        class PublicRoom(itemView: View) : WithInitials(itemView) {
            init {
                // Drawables are cleared explicitly so a public-room row never shows a start icon.
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    sealed class WithAvatars(itemView: View) : ConversationListViewHolder(itemView) {
        /**
         * If the inflated layout lacks this view, the !! makes construction fail immediately.
         */
        val avatar = itemView.findViewById<ImageView>(R.id.avatar_icon)!!
        val presence = itemView.findViewById<ImageView>(R.id.presence_icon)!!
        private val lastMessageDate = itemView.findViewById<TextView>(R.id.conv_list_item_date)!!

        class IM(itemView: View) : WithAvatars(itemView) {
            override fun setTitle() {
                name.text = appendDomainIfNeeded(item.buddyDispplayName, item.remoteAddress)
            }

            override fun loadAvatar() {
                avatar.loadAvatar(item.avatar)
            }

            override fun setPresenceIcon() {
                presence.setImageResource(item.statusResId)
            }
        }

        class SMS(itemView: View) : WithAvatars(itemView) {
            override fun setTitle() {
                name.text = appendDomainIfNeeded(item.buddyDispplayName, item.remoteAddress)
            }

            override fun loadAvatar() {
                avatar.loadAvatar(item.avatar)
            }

            override fun setPresenceIcon() {
                presence.setImageResource(item.statusResId)
            }
        }

        class GroupChat(itemView: View) : WithAvatars(itemView) {
            override fun setTitle() {
                // The title lists the participants other than self; if the room, its members or
                // the list is null, it falls back to the generic group-chat string.
                name.text = item.chatRoom?.members?.removeSelf()?.getShortParticipantList(context)
                    ?: context.getString(R.string.tGroupChat)
            }

            override fun loadAvatar() {
                avatar.getGlideSafe().load(R.drawable.groupchat_avatar).into(avatar)
            }

            override fun setPresenceIcon() {
                // Only ChatRoomState.OFFLINE shows the disabled icon; any other state, or a null
                // room, shows the available icon.
                presence.setImageResource(
                    if (item.chatRoom?.state == ChatRoomState.OFFLINE)
                        R.drawable.icon_group_disabled else R.drawable.icon_group_available)
            }
        }

        /**
         * The text is always assigned, but the view is hidden when the date is blank.
         */
        fun setLastMessageDate() = lastMessageDate.run {
                text = item.lastMessageDate
                setVisible(item.lastMessageDate.isNotBlank())
            }

        abstract fun loadAvatar()
        abstract fun setPresenceIcon()
    }
}
