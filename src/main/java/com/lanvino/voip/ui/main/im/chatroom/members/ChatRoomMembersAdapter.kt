/*
 * Shows the members of a chat room in a RecyclerView, with an expandable row of per-member
 * actions. New member lists arrive through an Observable that onStart subscribes to. Each list is
 * diffed against the previous one on the computation scheduler, then stored and applied to the
 * adapter on the main thread. Flags in the shared State object decide at bind time which action
 * buttons show. State also keeps the set of expanded rows, so expansion survives view recycling.
 * Taps go back to the caller through ActionsHandler.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.ui.util.ExpandableAreaController
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.chatroom.members.ChatRoomMembersPresenter.Item

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The owner of this adapter supplies the member stream, the click callbacks and a State whose
 * flags must be set before rows are bound.
 */
class ChatRoomMembersAdapter(
        private val actionsHandler: ActionsHandler,
        private val dataObservable: Observable<List<Item>>,
        private val state: State
) : RecyclerView.Adapter<ChatRoomMembersAdapter.ViewHolder>() {

    /**
     * The list the adapter currently shows; it is replaced only on the main thread, right before
     * its diff is dispatched.
     */
    private var data: List<Item> = emptyList()

    /**
     * Mutable state shared with the caller and read every time a row is bound, so flag changes
     * show only on rows bound afterwards.
     */
    class State {
        var isOwner = false
        var isGroupChat = false
        var isPublicRoom = false
        // Keys of the expanded rows; bindToModel reads this set and onExpandChanged writes it.
        val expandedItems = mutableSetOf<XmppChatParticipantKey>()
    }

    interface ActionsHandler {
        fun onBuddyClicked(buddy: XmppBuddy)
        fun onCallClicked(buddy: XmppBuddy)
        fun onMessageClicked(buddy: XmppBuddy)
        fun onRemoveClicked(xmppChatParticipantKey: XmppChatParticipantKey)
        fun onResendInvitationClicked(buddy: XmppBuddy)
    }

    /**
     * scan is seeded with the current data and a null diff, so each later list is diffed against
     * the one emitted just before it. The subscription lives in startStopDisposables, and an error
     * is printed and ends the stream.
     */
    fun onStart(startStopDisposables: CompositeDisposable) {
        // The diff is calculated off the main thread, then applied on it
        dataObservable
                .observeOn(Schedulers.computation())
                .scan<Pair<List<Item>, DiffUtil.DiffResult?>>(data to null) { (oldData, _), newData ->
                    newData to DiffUtil.calculateDiff(DiffUtilCallback(oldData, newData))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (newData, diffUtilResult) ->
                    data = newData
                    // Only the seed pair has a null diff, so the first emission just stores the
                    // same data without notifying.
                    diffUtilResult?.dispatchUpdatesTo(this@ChatRoomMembersAdapter)
                }, { it.printStackTrace() })
                .addTo(startStopDisposables)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(inflateForRecycler(parent, R.layout.chat_room_members_list_item))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) =
            viewHolder.bindToModel(data[position])

    /**
     * Rows match by participant key, and their content matches by Item equality.
     */
    private class DiffUtilCallback(
            private val oldData: List<Item>,
            private val newData: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldData.size
        override fun getNewListSize(): Int = newData.size

        // A member whose key is unchanged but whose name changed counts as a change of the same
        // row, not as a removal plus an insertion.
        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean =
                oldData[oldIndex].xmppChatParticipantKey == newData[newIndex].xmppChatParticipantKey

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean =
                oldData[oldIndex] == newData[newIndex]
    }

    /**
     * Views are looked up once per holder, and the click listeners read the current item when
     * tapped, so they follow each rebind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val buddyContainerArea = itemView.findViewById<View>(R.id.chat_room_members_item_buddy_container)
        private val avatarIcon = itemView.findViewById<ImageView>(R.id.avatar_icon)
        private val initials = itemView.findViewById<TextView>(R.id.chat_room_members_item_initials)
        private val presenceIcon = itemView.findViewById<ImageView>(R.id.presence_icon)
        private val description = itemView.findViewById<TextView>(R.id.list_item_description)
        private val title = itemView.findViewById<TextView>(R.id.list_item_title)
        private val arrow = itemView.findViewById<View>(R.id.chat_room_members_item_arrow)
        private val moreContainerArea = itemView.findViewById<View>(R.id.chat_room_members_item_more_container)
        /**
         * The toggle callback records expansion in the shared State, not in the holder.
         */
        private val expandableAreaController = ExpandableAreaController(
                arrow,
                moreContainerArea,
                { isExpanded -> onExpandChanged(isExpanded) })
        private val callAudioBtn = itemView.findViewById<Button>(R.id.chat_room_members_item_action_call)
        private val messageBtn = itemView.findViewById<Button>(R.id.chat_room_members_item_action_message)
        private val removeBtn = itemView.findViewById<Button>(R.id.chat_room_members_item_action_remove)
        private val resendInvitationBtn = itemView.findViewById<Button>(R.id.chat_room_members_item_action_resend_invitation)

        /**
         * Set on every bind; all listeners act on this value.
         */
        private lateinit var item: Item

        init {
            // Taps on a row without a buddy do nothing.
            buddyContainerArea.onClick { item.xmppBuddy?.let { actionsHandler.onBuddyClicked(it) } }
            callAudioBtn.onClick { item.xmppBuddy?.let { actionsHandler.onCallClicked(it) } }
            messageBtn.onClick { item.xmppBuddy?.let { actionsHandler.onMessageClicked(it) } }
            // Remove needs only the participant key, so it works even when the row has no buddy.
            removeBtn.onClick { actionsHandler.onRemoveClicked(item.xmppChatParticipantKey) }
            resendInvitationBtn.onClick { item.xmppBuddy?.let { actionsHandler.onResendInvitationClicked(it) } }
        }

        fun bindToModel(item: Item) {
            this.item = item
            // Rows without a buddy are not clickable and show no arrow.
            buddyContainerArea.isClickable = item.xmppBuddy != null

            arrow.setVisible(item.xmppBuddy != null)

            // If there is no bitmap, the lambda after the elvis operator runs; it shows a circle
            // with the initials of the display name.
            item.avatarIcon?.let {
                avatarIcon.setImageBitmap(it)
                initials.setVisible(false)
            } ?: {
                avatarIcon.setImageResource(R.drawable.circle)
                initials.setVisible(true)
                initials.text = item.nameForDisplay.toString().getInitials()
            }()

            // Without a buddy, the row shows the Unknown status icon and text.
            item.xmppBuddy?.let { xmppBuddy ->
                presenceIcon.setImageResource(xmppBuddy.presence.status.iconResourceId)
                description.text = xmppBuddy.presence.getPresenceNote(itemView.context)
            } ?: run {
                presenceIcon.setImageResource(EPresenceStatus.Unknown.iconResourceId)
                description.text = EPresenceStatus.Unknown.getString(itemView.context)
            }

            val isPublicRoom = state.isPublicRoom
            // Expansion is restored from State, so a recycled holder does not keep the expansion
            // of the row it showed before.
            val expanded = state.expandedItems.contains(item.xmppChatParticipantKey)
            title.text = item.nameForDisplay
            expandableAreaController.setExpanded(expanded)

            // The call button shows only when the phone list is non-null and non-empty; a null
            // vCard or an empty list gives false.
            callAudioBtn.setVisible(item.xmppBuddy?.vCard?.phoneList?.isNullOrEmpty()?.not() ?: false)
            // Remove shows for the owner or in a group chat, and never in a public room.
            removeBtn.setVisible((state.isOwner || state.isGroupChat) && !isPublicRoom)
            messageBtn.setVisible(item.xmppBuddy != null)
            // For example, an owner in a non-public, non-group room sees Resend invitation on a
            // row with a buddy; a group chat hides it.
            resendInvitationBtn.setVisible(
                    item.xmppBuddy != null && !isPublicRoom && state.isOwner && !state.isGroupChat)
        }

        /**
         * Adding a key that is already present or removing one that is absent leaves the set
         * unchanged.
         */
        internal fun onExpandChanged(isExpanded: Boolean) {
            state.expandedItems.let { set ->
                if (isExpanded) {
                    set.add(item.xmppChatParticipantKey)
                } else {
                    set.remove(item.xmppChatParticipantKey)
                }
            }
        }
    }
}
