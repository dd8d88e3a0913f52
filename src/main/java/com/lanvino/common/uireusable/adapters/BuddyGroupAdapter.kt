/*
 * Shows contacts in a RecyclerView as expandable groups, built on the bignerdranch
 * ExpandableRecyclerAdapter. Each child row looks up its buddy by identifier and fills in names,
 * an avatar loaded through Glide, a presence icon and note computed off the main thread, and a
 * push-to-talk button. Clicks and long clicks are published on two subjects that callers subscribe
 * to. Every created child holder is kept in a list so that a click or touch can repaint all rows
 * and highlight one with the brand color. On tablets a selected item is tracked and saved in
 * instance state, and presence appears only after setPresenceMatcher has supplied a matcher.
 */
package com.lanvino.common.uireusable.adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent
import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.controller.presence.IPresenceMatcher
import com.lanvino.common.controller.presence.IPresenceMatcherAdapter
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.pushtotalk.PttIdentity
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uireusable.datatypes.BuddyGroupItem
import com.lanvino.common.uireusable.datatypes.BuddyGroupList
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.bumptech.glide.load.engine.DiskCacheStrategy

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.Serializable

class BuddyGroupAdapter (val recyclerView: RecyclerView, parentList: List<BuddyGroupList>) :
        ExpandableRecyclerAdapter<BuddyGroupList, BuddyGroupItem, BuddyGroupAdapter.BuddyGroupViewHolder, BuddyGroupAdapter.BuddyViewHolder>(parentList) , IPresenceMatcherAdapter {

    /**
     * Set through setPresenceMatcher. While it is null, binding skips the presence lookup, so the
     * presence icon and note views keep whatever they already show.
     */
    private var iPresenceMatcher: IPresenceMatcher? = null
    /**
     * The tablet selection. It is set only by a click on a tablet, matched against rows by
     * uniqueIdentifier at bind time, and kept across instance-state save and restore.
     */
    private var selectedBuddyGroupItem: BuddyGroupItem? = null
    private val SELECTED_BUDDY_GROUP_ITEM_KEY = "SELECTED_BUDDY_GROUP_ITEM_KEY"
    /**
     * onCreateChildViewHolder appends to this list and nothing here removes from it. The click and
     * touch handlers walk it so that exactly one known row shows brandColor.
     */
    var childItemViewHolder: java.util.ArrayList<BuddyViewHolder> = arrayListOf()
    /**
     * toSerialized lets onNext be called from any thread. Because it is a PublishSubject,
     * subscribers see only clicks that happen after they subscribe.
     */
    val childClickObservable: Subject<BuddyChildClickDescriptor> = PublishSubject.create<BuddyChildClickDescriptor>().toSerialized()
    val childLongClickObservable: Subject<BuddyChildClickDescriptor> = PublishSubject.create<BuddyChildClickDescriptor>().toSerialized()
    private val TAG = "BuddyGroupAdapter"
    /**
     * Read from settings once, when the adapter is constructed. Later changes to the setting do
     * not reach an existing adapter.
     */
    var brandColor : Int = Coloring.decodeColor(BriaGraph.getSettings().getStr(ESetting.ColorBrandDefault))

    /**
     * With an avatar URI, the image is loaded with both memory and disk caching off, so it is
     * fetched fresh on every bind. Without one, the buddy's preloaded bitmap is loaded instead.
     * When buddy is null, the load is for null and only the placeholder shows.
     */
    private fun setAvatarToItemPhoto(buddy: Buddy?, viewHolder : BuddyViewHolder) {
        try {
            if (buddy?.avatarUri != null) {
                GlideApp.with(viewHolder.itemPhoto.context)
                        .load(buddy?.avatarUri)
                        .placeholder(R.drawable.default_avatar)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(viewHolder.itemPhoto)
            } else {
                GlideApp.with(viewHolder.itemPhoto.context)
                        .load(buddy?.getPreloadedBitmap(viewHolder.itemPhoto.context))
                        .placeholder(R.drawable.default_avatar)
                        .into(viewHolder.itemPhoto)
            }
        }catch (e:IllegalArgumentException){
            // Glide throws IllegalArgumentException when asked to load for a destroyed activity.
            // Here that is only logged.
            Log.e(TAG,"try to load image, but the activity was destroyed")
        }
    }

    override fun notifyChildChanged(parentPosition: Int, childPosition: Int) {
        try {
            // Forwards only when there are groups and both positions are non-negative. Any
            // exception from the base class is printed and swallowed, so an out-of-range index
            // changes nothing on screen.
            if (parentList.size > 0 && parentPosition >= 0 && childPosition >= 0)
                super.notifyChildChanged(parentPosition, childPosition)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Changes parentList itself as well as notifying. Example: removing from a group that has one
     * child drops the whole group. Removing index 1 from a group of three leaves two, then the
     * parent is rebound so the header count reads "(2)".
     */
    override fun notifyChildRemoved(parentPosition: Int, childPosition: Int) {
        if (parentPosition >= 0 && childPosition >= 0) {
            try {
                // Removing the last child removes the whole group
                if (parentList[parentPosition].childList != null && parentList[parentPosition].childList!!.size == 1) {
                    parentList.removeAt(parentPosition)
                    super.notifyParentRemoved(parentPosition)
                } else {
                    (parentList[parentPosition].childList as ArrayList).removeAt(childPosition)
                    super.notifyChildRemoved(parentPosition, childPosition)
                    notifyParentChanged(parentPosition)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Positions and child are captured by the listeners below at bind time, so each emitted
     * descriptor carries the positions from this row's latest bind.
     */
    override fun onBindChildViewHolder(childViewHolder: BuddyViewHolder, parentPosition: Int, childPosition: Int, child: BuddyGroupItem) {
        // With no selection, the background is left untouched, so a recycled holder keeps the
        // color it last had.
        if(selectedBuddyGroupItem != null){
            if (child.uniqueIdentifier == selectedBuddyGroupItem!!.uniqueIdentifier){
                childViewHolder.buddy_item_root_container.setBackgroundColor(brandColor)
            }else{
                childViewHolder.buddy_item_root_container.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        childViewHolder.buddy_item_root_container.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Only on tablets does a click become a persistent selection. Every known holder
                // is repainted, leaving brandColor on the clicked row alone.
                if (AndroidUtils.Screen.isTablet(v!!.context)) {
                    selectedBuddyGroupItem = child
                    for (holder in childItemViewHolder) {
                        if (holder == childViewHolder)
                            holder.buddy_item_root_container.setBackgroundColor(brandColor)
                        else
                            holder.buddy_item_root_container.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                childClickObservable.onNext(BuddyChildClickDescriptor(childViewHolder.buddy_item_root_container, parentPosition, childPosition, child))
            }
        })

        childViewHolder.buddy_item_root_container.setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                childLongClickObservable.onNext(BuddyChildClickDescriptor(childViewHolder.buddy_item_root_container, parentPosition, childPosition, child))
                return true
            }
        })

        // On phones this listener gives press feedback only. ACTION_DOWN paints this row and
        // clears the others, and ACTION_UP or ACTION_CANCEL clears it again. Returning false lets
        // click and long click still fire.
        if(!AndroidUtils.Screen.isTablet(childViewHolder.buddy_item_root_container.context)){
            childViewHolder.buddy_item_root_container.setOnTouchListener(object: View.OnTouchListener{
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    if (p1?.action == MotionEvent.ACTION_DOWN)
                        for (holder in childItemViewHolder){
                            if (holder == childViewHolder)
                                holder.buddy_item_root_container.setBackgroundColor(brandColor)
                            else
                                holder.buddy_item_root_container.setBackgroundColor(Color.TRANSPARENT)
                        }
                    if (p1!!.action == MotionEvent.ACTION_UP || p1?.action == MotionEvent.ACTION_CANCEL){
                        p0?.setBackgroundColor(Color.TRANSPARENT)
                    }
                    return false
                }
            })
        }

        val uniqueIdentifier = child.uniqueIdentifier
        // If no buddy matches, any pending presence result is disposed, the names are blanked and
        // a placeholder avatar is shown. The early return also skips the presence and push-to-talk
        // handling.
        val buddy = BriaGraph.getBuddies().getBuddyByNewKey(uniqueIdentifier)
        if (buddy == null) {
            childViewHolder.presenceIconDisposable?.dispose()
            childViewHolder.itemName1.text = ""
            childViewHolder.itemName2.text = ""
            setAvatarToItemPhoto(null, childViewHolder)
            return
        }
        val firstName = buddy.firstName
        val lastName = buddy.lastName

        if (!TextUtils.isEmpty(firstName)) {
            childViewHolder.itemName1.text = firstName
        } else {
            childViewHolder.itemName1.text = ""
        }
        if(!TextUtils.isEmpty(lastName)){
            childViewHolder.itemName2.text = lastName
        }else{
            childViewHolder.itemName2.text = ""
        }
        setAvatarToItemPhoto(buddy, childViewHolder)
        // Disposing first stops a late presence result for the buddy this recycled holder showed
        // before from overwriting the new row.
        childViewHolder.presenceIconDisposable?.dispose()
        if (iPresenceMatcher != null) {
            // getPresenceResources runs on the computation scheduler, and the result is applied on
            // the main thread.
            childViewHolder.presenceIconDisposable = Single.fromCallable {
                iPresenceMatcher!!.getPresenceResources(buddy.uniqueIdentifier)
            }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Pair<Drawable, String>>({
                        val icon = it.first
                        val note = it.second
                        try {
                            if (icon != null) {
                                childViewHolder.itemAdditionalIcon.visibility = View.VISIBLE
                                GlideApp.with(recyclerView.context)
                                        .load(icon)
                                        .into(childViewHolder.itemAdditionalIcon)
                            } else {
                                childViewHolder.itemAdditionalIcon.visibility = View.GONE
                            }
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }

                        // When there is a note, both name fields move to bottom gravity to make
                        // room for it. With no note, they return to the gravity captured when the
                        // holder was created.
                        if (!TextUtils.isEmpty(note)) {
                            childViewHolder.itemAdditionalNote.text = note
                            childViewHolder.itemName1.gravity = Gravity.BOTTOM
                            childViewHolder.itemName2.gravity = Gravity.BOTTOM
                            childViewHolder.itemAdditionalNote.visibility = View.VISIBLE
                        } else {
                            childViewHolder.itemAdditionalNote.text = ""
                            childViewHolder.itemName1.gravity = childViewHolder.itemName1DefaultGravity
                            childViewHolder.itemName2.gravity = childViewHolder.itemName2DefaultGravity
                            childViewHolder.itemAdditionalNote.visibility = View.GONE
                        }
                    }),
                            Consumer<Throwable> {
                                // Errors from the presence lookup go to CrashInDebug instead of
                                // reaching RxJava's global handler.
                                CrashInDebug.with(TAG, it)
                            }
                    )
        }

        // The button is shown only for XMPP buddies while one-to-one push-to-talk is enabled. Its
        // tag carries the identity that the holder's click listener reads.
        if (BriaGraph.getPushToTalk().isOneToOneEnabled && buddy is XmppBuddy) {
            childViewHolder.ptt.visibility = View.VISIBLE
            childViewHolder.ptt.tag = PttIdentity(PttIdentity.Type.Xmpp, buddy.key.jid.rawValue, buddy.displayName)
        } else {
            childViewHolder.ptt.visibility = View.GONE
        }
    }

    override fun onBindParentViewHolder(parentViewHolder: BuddyGroupViewHolder, parentPosition: Int, parent: BuddyGroupList) {
        parentViewHolder.bind(parent)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BuddyViewHolder {
        val inflater = LayoutInflater.from(childViewGroup.context)
        val buddyView = inflater.inflate(R.layout.buddy_child_item, childViewGroup, false)
        var holder = BuddyViewHolder(buddyView)
        // Registering here is what lets the click and touch handlers reach every row, including
        // ones that are off-screen but still alive.
        childItemViewHolder.add(holder)
        return holder
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BuddyGroupViewHolder {
        val inflater = LayoutInflater.from(parentViewGroup.context)
        val buddyView = inflater.inflate(R.layout.group_layout_item, parentViewGroup, false)
        return BuddyGroupViewHolder(buddyView)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // savedInstanceState must be non-null, otherwise the !! throws. If the key is missing, the
        // current selection stays as it is.
        if (savedInstanceState!!.containsKey(SELECTED_BUDDY_GROUP_ITEM_KEY))
            selectedBuddyGroupItem = (savedInstanceState.getSerializable(SELECTED_BUDDY_GROUP_ITEM_KEY) as BuddyGroupItem?)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Stores the key even when there is no selection. Restoring then finds the key and sets
        // the selection back to null.
        savedInstanceState.putSerializable(SELECTED_BUDDY_GROUP_ITEM_KEY, selectedBuddyGroupItem)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * A negative flat position, such as -1, is ignored instead of being passed to the base class.
     */
    override fun parentCollapsedFromViewHolder(flatParentPosition: Int) {
        if (flatParentPosition >= 0)
            super.parentCollapsedFromViewHolder(flatParentPosition)
    }

    /**
     * Same guard as for collapse: negative flat positions never reach the base expand logic.
     */
    override fun parentExpandedFromViewHolder(flatParentPosition: Int) {
        if (flatParentPosition >= 0)
            super.parentExpandedFromViewHolder(flatParentPosition)
    }

    override fun setPresenceMatcher(iPresenceMatcher: IPresenceMatcher?) {
        this.iPresenceMatcher = iPresenceMatcher
    }

     /**
      * Header row for one group. It shows initials, a title with the child count, and an arrow
      * that reflects whether the group is expanded.
      */
     class BuddyGroupViewHolder (itemView : View) : ParentViewHolder<Parent<View>, View>(itemView){
        private val groupInitials : TextView
        private val groupName : TextView
        private val arrow : ImageView

        init {
            groupInitials = itemView.findViewById(R.id.group_item_initials)
            groupName = itemView.findViewById(R.id.group_item_name)
            arrow = itemView.findViewById(R.id.group_item_arrow)
        }

        fun bind(buddyGroupList: BuddyGroupList) {
            // For example, title "Friends" with three children gives "Friends (3)". A null child
            // list prints "null" inside the parentheses.
            groupName.text = buddyGroupList.title + " " + "(" + buddyGroupList.getChildList()?.size + ")"
            groupInitials.text = if (buddyGroupList.title != null) getInitials(buddyGroupList.title!!) else null
            // The initials background is derived from the title string through
            // ChatRoomColorBuilder. The !! requires a non-null title.
            groupInitials.setBackgroundColor(ChatRoomColorBuilder.getColorFromString(buddyGroupList.title!!))
        }

        /**
         * Called by the base holder whenever the expansion state changes. The arrow points down
         * when the group is open and right when it is closed.
         */
        override fun setExpanded(expanded:Boolean) {
                super.setExpanded(expanded)
                if (expanded) {
                    arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_24px)
                } else {
                    arrow.setImageResource(R.drawable.ic_keyboard_arrow_right_24px)
                }
        }
    }
     /**
      * Child row for one buddy. It holds the views bound in onBindChildViewHolder and the
      * subscription for its pending presence lookup.
      */
     class BuddyViewHolder (itemView : View) : ChildViewHolder<View>(itemView){
        internal var presenceIconDisposable: Disposable? = null
        internal var buddy_item_root_container : View
        internal var itemAdditionalIcon : ImageView
        internal var itemPhoto: ImageView
        internal var itemName1: TextView
        internal var itemName2: TextView
        internal var itemAdditionalNote: TextView
        internal var ptt : ImageView

        init {
            buddy_item_root_container = itemView.findViewById(R.id.buddy_child_root_container)
            itemAdditionalIcon = itemView.findViewById(R.id.buddy_item_relative_presence)
            itemPhoto = itemView.findViewById(R.id.buddy_item_relative_avatar)
            itemName1 = itemView.findViewById(R.id.buddy_item_relative_first_name)
            itemName2 = itemView.findViewById(R.id.buddy_item_relative_last_name)
            itemAdditionalNote = itemView.findViewById((R.id.buddy_item_relative_last_presence_note))
            ptt = itemView.findViewById(R.id.buddy_item_relative_ptt)
            // The tag is set during bind only when the button is made visible. The click hands
            // that PttIdentity to the push-to-talk conversations.
            ptt.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    onPttClicked(p0!!.tag as PttIdentity)
                }
            })
        }

        /**
         * Declared after the init block because Kotlin runs initializers in declaration order. Any
         * earlier and itemName1 would not yet be assigned. The value holds the layout's gravity,
         * which is restored when no presence note is shown.
         */
        internal val itemName1DefaultGravity: Int = itemName1.gravity
        internal val itemName2DefaultGravity: Int = itemName2.gravity

        private fun onPttClicked(remoteIdentity: PttIdentity) {
            BriaGraph.getPttConversations().openDialogForOneToOne(remoteIdentity)
        }
    }

    /**
     * Emitted on each click and long click. It carries the row's root view, the positions captured
     * at bind, and the bound item.
     */
    inner class BuddyChildClickDescriptor(val view: View, val parentPosition:Int, val childPosition:Int, val childItem: BuddyGroupItem) : Serializable
}
