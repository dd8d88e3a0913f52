/*
 * Shows a list of chat rooms to join, where each row has a name, a creation line, an initials
 * badge that a check mark replaces when the row is selected, and an expandable area for the
 * description and topic. Selection and expansion live in the shared State, not in the view
 * holders, so a recycled row is rebuilt from State each time it is bound. The caller must call
 * onStart to subscribe to the data stream. Each emitted list is diffed against the previous one,
 * and the changes are applied on the main thread. Binding a row whose room info is not loaded yet
 * calls getRoomInfo.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.im.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.isVisible
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.ui.tintWithColorProper
import com.lanvino.common.ui.util.ExpandableAreaController
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class JoinRoomAdapter(
        private val getRoomInfo: (LocalRoomInfo) -> Unit,
        private val dataObservable: Observable<List<JoinRoomPresenter.Item>>,
        internal val state: State
) : RecyclerView.Adapter<JoinRoomAdapter.ViewHolder>() {

    /**
     * Both sets are keyed by LocalRoomInfo, so whether a row counts as selected or expanded
     * depends on that type's equality. Entries are only removed by the user toggling a row.
     */
    class State {
        val expandedItems = mutableSetOf<LocalRoomInfo>()
        val selectedItems = mutableSetOf<LocalRoomInfo>()
    }

    /**
     * One tinted drawable is shared by every view holder and is built lazily by getCheckMark.
     */
    private var checkMark : Drawable? = null
    /**
     * Replaced only in the main-thread subscriber in onStart, so the binding and size methods
     * always read the list that the last dispatched diff describes.
     */
    private var data = listOf<JoinRoomPresenter.Item>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val name : TextView = itemView.findViewById(R.id.join_room_item_name)
        val created : TextView = itemView.findViewById(R.id.join_room_item_created)
        val initials : TextView = itemView.findViewById(R.id.join_room_item_initials)
        val selected : ImageView = itemView.findViewById(R.id.join_room_item_squared_avatar)
        val moreArrow : View = itemView.findViewById(R.id.join_room_item_more)
        val moreContainer : View = itemView.findViewById(R.id.join_room_item_more_container)
        // The controller reports each toggle to onExpandChanged, which records it in State so the
        // expansion survives rebinding and recycling.
        val expandableAreaController = ExpandableAreaController(moreArrow, moreContainer) { onExpandChanged(it) }

        val descriptionLabel : TextView = itemView.findViewById(R.id.join_room_item_description_label)
        val descriptionValue : TextView = itemView.findViewById(R.id.join_room_item_description_value)

        val topicLabel : TextView = itemView.findViewById(R.id.join_room_item_topic_label)
        val topicValue : TextView = itemView.findViewById(R.id.join_room_item_topic_value)

        init {
            val context = selected.context
            // The image is set once per holder, and binding only switches its visibility.
            selected.setImageDrawable(getCheckMark(context))

            // Tapping toggles selection: the first tap on a row adds its room to selectedItems,
            // and a second tap removes it.
            itemView.onClick {
                if (state.selectedItems.contains(item.localRoomInfo)) {
                    state.selectedItems.remove(item.localRoomInfo)
                } else {
                    state.selectedItems.add(item.localRoomInfo)
                }
                // Rebinds this row so the check mark and the initials swap visibility.
                notifyItemChanged(adapterPosition)
            }
        }

        // Set by bindToModel and read by the click and expand handlers to find the row's room.
        lateinit var item : JoinRoomPresenter.Item

        fun bindToModel(item: JoinRoomPresenter.Item) {
            this.item = item

            name.text = item.roomName
            created.text = item.createdText

            // The check mark and the initials are always shown as opposites of each other.
            selected.setVisible(state.selectedItems.contains(item.localRoomInfo))
            initials.setVisible(state.selectedItems.contains(item.localRoomInfo).not())
            initials.text = item.roomName.toString().getInitials()
            // The colour is derived from the room name, so equal names get the same colour.
            initials.setBackgroundColor(ChatRoomColorBuilder.getColorFromString(item.roomName.toString()))

            // request room info if it is not loaded yet
            if (!item.localRoomInfo.hasInfo) getRoomInfo(item.localRoomInfo)

            // Restores this room's expansion from State, because the holder may have been showing
            // another room before.
            expandableAreaController.setExpanded(state.expandedItems.contains(item.localRoomInfo))
            descriptionValue.text = item.description
            // Blank text hides both the value and its label. For example, a description of "  "
            // leaves no visible description row.
            descriptionValue.setVisible(descriptionValue.text.isNotBlank())
            descriptionLabel.setVisible(descriptionValue.isVisible())

            topicValue.text = item.topic
            topicValue.setVisible(topicValue.text.isNotBlank())
            topicLabel.setVisible(topicValue.isVisible())

            // The arrow is hidden when neither field has text, since there would be nothing to
            // expand.
            moreArrow.setVisible(descriptionValue.isVisible() || topicValue.isVisible())
        }

        // Called back by the ExpandableAreaController when the user toggles the area.
        private fun onExpandChanged(isExpanded : Boolean) {
            if (isExpanded) {
                state.expandedItems.add(item.localRoomInfo)
            } else {
                state.expandedItems.remove(item.localRoomInfo)
            }
        }

    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflateForRecycler(parent, R.layout.join_room_item))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindToModel(data[position])
    }

    /**
     * The subscription is added to the caller's disposable, so clearing that disposable stops the
     * updates. diffBase is local to this call.
     */
    fun onStart(startStopDisposables : CompositeDisposable) {
        // The first diff is taken against the list the adapter currently holds, and each emitted
        // list becomes the base for the next diff.
        var diffBase = data
        dataObservable
                .map{
                    // The diff is calculated before observeOn, so it runs on whatever thread emits
                    // the list.
                    Pair(it, DiffUtil.calculateDiff(DiffUtilCallback(diffBase, it))).also { diffBase = it.first }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is swapped before dispatching, so the rebinds triggered by the diff
                    // read the new items.
                    data = it.first
                    it.second.dispatchUpdatesTo(this)
                }, { it.printStackTrace() })
                .addTo(startStopDisposables)
    }

    private fun getCheckMark(context: Context): Drawable {
        if (checkMark == null) {
            // The brand tint is read only when the drawable is first built.
            val tint = BriaGraph.branding.colorBrandTint.value
            checkMark = AppCompatResources.getDrawable(context, R.drawable.ic_chatroom_select)!!.tintWithColorProper(tint)
        }

        return checkMark!!
    }

    private class DiffUtilCallback(
            private val oldData: List<JoinRoomPresenter.Item>,
            private val newData: List<JoinRoomPresenter.Item>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldData.size
        }

        override fun getNewListSize(): Int {
            return newData.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by jid. A room whose name changed but whose jid did not is
            // therefore treated as the same row and updated in place.
            return oldData[oldItemPosition].localRoomInfo.jid == newData[newItemPosition].localRoomInfo.jid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on Item's equals to decide whether a matched row needs rebinding.
            return oldData[oldItemPosition] == newData[newItemPosition]
        }
    }

}
