/*
 * Backs a RecyclerView of conversations with a snapshot of items and a search query. After onStart
 * subscribes, each emission of the flowable replaces that snapshot whole and redraws the list. An
 * item's view type comes first from its chat room kind, then from its IM conversation kind, and
 * otherwise defaults to IM. That type picks both the layout and the holder class, and binding
 * fills fields according to whether the holder shows avatars or initials. Clicks and long clicks
 * go to the caller's lambdas, and the selected conversation lives in a shared AdapterState.
 */
package com.lanvino.voip.ui.main.im

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.util.SearchQueryColorizer
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

class ConversationListAdapter(
	private val dataFlowable: Flowable<Data>,
	cachedData: Data,
	private val onItemClicked: (ConversationListItemData) -> Unit,
	private val onItemLongClicked: (view: View, item: ConversationListItemData, position: Int) -> Unit,
	private val branding: Branding,
	private val adapterState: AdapterState
) : RecyclerView.Adapter<ConversationListViewHolder>() {

	/**
	 * Starts as the cached snapshot, so rows can draw before the first emission arrives.
	 */
	private var data: Data = cachedData
	private val mContactsSearchQueryColorizer: SearchQueryColorizer = SearchQueryColorizer(BriaGraph.branding.colorBrandTint.value)

	fun onStart(startStopDisposables: CompositeDisposable) {

		// The subscription joins the caller's disposables, so clearing them stops updates. Every
		// emission triggers a full redraw rather than a diff.
		dataFlowable.subscribeOnStart(startStopDisposables) {
			data = it
			notifyDataSetChanged()
		}
	}

	override fun getItemCount(): Int = data.items.size

	private fun getItemAtOrNull(position: Int): ConversationListItemData? {

		// Any position outside 0..size-1 gives null and a log entry; for example, position 3 in a
		// list of 3 items. An empty list always gives null.
		return if (data.items.isNotEmpty() && position <= data.items.size - 1 && position >= 0) {
			data.items[position]
		} else {
			Log.e("getItemAtOrNull: Out of range! position=$position, listSize=${data.items.size}")
			null
		}
	}

	override fun getItemViewType(position: Int): Int {

		val item = getItemAtOrNull(position)

		if (item == null) {
			Log.e("No item at position $position")
			return ConvListItemType.IM.id
		}

		// A chat room wins over IM data, so a group chat item yields type 2 even if it also
		// carries SMS data. Collab rooms are logged and shown as public rooms.
		item.chatRoom?.let { return when (it.kind) {
			ChatRoom.Kind.ChatRoom -> if (it.publicRoom) ConvListItemType.PUBLIC_CHAT_ROOM.id else ConvListItemType.PRIVATE_CHAT_ROOM.id
			ChatRoom.Kind.GroupChat -> ConvListItemType.GROUP_CHAT.id
			ChatRoom.Kind.Collab -> {
				Log.e("Unexpected collab chat room $it")
				ConvListItemType.PUBLIC_CHAT_ROOM.id
			}
		}}

		// Sip and Xmpp map to IM (0), and Sms and SmsApi map to SMS (1).
		item.imConversationData?.kind?.let { return when (it) {
			ImConversationData.Kind.Sip,
			ImConversationData.Kind.Xmpp -> ConvListItemType.IM.id
			ImConversationData.Kind.Sms,
			ImConversationData.Kind.SmsApi -> ConvListItemType.SMS.id
		}}

		Log.e("Can not find view type for item $item")
		return ConvListItemType.IM.id
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationListViewHolder {

		val itemView: View
		val viewHolder: ConversationListViewHolder

		// IM, SMS and group chat rows use the avatar layout, while both room types use the
		// chat-room layout with initials. An unknown type falls back to an IM holder.
		if (viewType == ConvListItemType.IM.id) {
			itemView = inflateForRecycler(parent, R.layout.avatar_name_list_item)
			viewHolder = ConversationListViewHolder.WithAvatars.IM(itemView)
		} else if (viewType == ConvListItemType.SMS.id) {
			itemView = inflateForRecycler(parent, R.layout.avatar_name_list_item)
			viewHolder = ConversationListViewHolder.WithAvatars.SMS(itemView)
		} else if (viewType == ConvListItemType.GROUP_CHAT.id) {
			itemView = inflateForRecycler(parent, R.layout.avatar_name_list_item)
			viewHolder = ConversationListViewHolder.WithAvatars.GroupChat(itemView)
		} else if (viewType == ConvListItemType.PRIVATE_CHAT_ROOM.id) {
			itemView = inflateForRecycler(parent, R.layout.conversation_list_chat_room_item)
			viewHolder = ConversationListViewHolder.WithInitials.PrivateRoom(itemView)
		} else if (viewType == ConvListItemType.PUBLIC_CHAT_ROOM.id) {
			itemView = inflateForRecycler(parent, R.layout.conversation_list_chat_room_item)
			viewHolder = ConversationListViewHolder.WithInitials.PublicRoom(itemView)
		} else {
			Log.e("Unexpected view type: $viewType")
			itemView = inflateForRecycler(parent, R.layout.avatar_name_list_item)
			viewHolder =  ConversationListViewHolder.WithAvatars.IM(itemView)
		}

		// Both listeners read viewHolder.item when the click happens, so they act on whatever item
		// the holder was last bound to.
		itemView.onClick {

			onItemClicked(viewHolder.item)

			//show background of selected item on tablets
			if(AndroidUtils.Screen.isTablet(itemView.context)) {

				// On tablets the clicked conversation is stored as selected, and every row is
				// rebound so setSelection can repaint each one against the new id.
				adapterState.selectedItem = viewHolder.item.getConversationId()
				notifyDataSetChanged()
			}
		}

		itemView.onLongClick {
			// Passes the holder's adapter position as it stands at the moment of the long click.
			onItemLongClicked(itemView, viewHolder.item, viewHolder.absoluteAdapterPosition)
		}

		return viewHolder
	}

	/**
	 * Only records the id and notifies nothing, so rows show the change when they are next bound.
	 */
	fun setConversationItemSelected(conversationId: ConversationId) {
		adapterState.selectedItem = conversationId
	}

	override fun onBindViewHolder(viewHolder: ConversationListViewHolder, position: Int) {

		// An out-of-range position leaves the holder showing its previous content.
		val item = getItemAtOrNull(position) ?: return
		val isSelf = item.imConversationData?.isSelfChat == true

		viewHolder.item = item

		viewHolder.setSelection(adapterState.selectedItem, branding)

		viewHolder.setUnreadFlag()

		viewHolder.setLastMessageContent()
		viewHolder.setTitle()
		viewHolder.setMentioned()
		viewHolder.setAvailability()

		if (viewHolder is ConversationListViewHolder.WithAvatars) {
			viewHolder.loadAvatar()

			// Self chats hide the presence icon instead of showing one.
			if (isSelf) {
				viewHolder.presence.visibility = View.GONE
			} else {
				viewHolder.setPresenceIcon()
			}

			viewHolder.setLastMessageDate()

		} else if (viewHolder is ConversationListViewHolder.WithInitials) {
			viewHolder.setInitials()
			// Only initials-style rows, meaning chat rooms, highlight the current search query.
			viewHolder.markSearchResult(mContactsSearchQueryColorizer, data.searchQuery)
		}
	}

	/**
	 * getItemViewType returns these ids and onCreateViewHolder compares against them, so each must
	 * stay distinct.
	 */
	private enum class ConvListItemType(val id: Int) {
		IM(0),
		SMS(1),
		GROUP_CHAT(2),
		PUBLIC_CHAT_ROOM(3),
		PRIVATE_CHAT_ROOM(4);
	}

	/**
	 * Held by reference, so the caller and the adapter see the same selected conversation.
	 */
	class AdapterState(var selectedItem: ConversationId?) {
	}

	class Data(
		val items: List<ConversationListItemData>,
		val searchQuery: String
	)
}
