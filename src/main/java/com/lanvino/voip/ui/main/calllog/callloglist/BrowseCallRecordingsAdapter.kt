/*
 * Drives a RecyclerView list of call recordings whose rows switch between a basic layout, with
 * play, share and delete actions and an inline yes/no delete confirmation, and a select layout
 * with a checkbox. Per-row state (checked, kept highlighted, confirmation open) is stored as flags
 * on the BrowseCallRecordingItem objects themselves. Handlers change those flags and call
 * notifyDataSetChanged, and onBindViewHolder rebuilds each row's visibility and colors from the
 * flags plus the adapter-wide mode. Click handlers are attached once per holder in
 * onCreateViewHolder and read the holder's current item when the event fires. Several actions post
 * delayed work on the main looper so the animation and touch feedback show before the list is
 * rebound or the caller is told.
 */
package com.lanvino.voip.ui.main.calllog.callloglist

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/**
 * Each item callback receives the item bound to the touched row, and onSingleNoDeleteButtonClick
 * receives nothing. The adapter never removes items itself; the list changes only through setData.
 */
class BrowseCallRecordingsAdapter(
    val context: Context,
    private val onItemLongClick: (item: BrowseCallRecordingItem) -> Unit,
    private val onItemClick: (item: BrowseCallRecordingItem) -> Unit,
    private val onCheckBoxClick: (item: BrowseCallRecordingItem) -> Unit,
    private val onSingleYesDeleteButtonClick: (item: BrowseCallRecordingItem) -> Unit,
    private val onSingleNoDeleteButtonClick: () -> Unit,
    private val onItemDeleteClick: (item: BrowseCallRecordingItem) -> Unit,
    private val onItemShareClick: (item: BrowseCallRecordingItem) -> Unit,
    private val onItemPlayClick: (item: BrowseCallRecordingItem) -> Unit
) : RecyclerView.Adapter<BrowseCallRecordingsAdapter.ViewHolder>() {

    /**
     * In SELECT a tap on a row toggles its checkbox and item.isChecked. In BASIC a tap on the row
     * does nothing and only the action views respond.
     */
    enum class MODE {
        BASIC,
        SELECT
    }

    /**
     * Holds the caller's item objects, not copies, so the reset methods and handlers change flags
     * on the same items the caller holds.
     */
    private var data: List<BrowseCallRecordingItem> = listOf()
    private var mode = MODE.BASIC
    /**
     * Loaded once per adapter and shared by every row. Each delete or yes/no tap replaces the
     * animation's listener, so the listener belongs to the row tapped last.
     */
    var animUp: Animation = AnimationUtils.loadAnimation(context, R.anim.browse_anim_up)
    var animDown: Animation = AnimationUtils.loadAnimation(context, R.anim.browse_anim_down)

    /**
     * Replaces the whole list and rebinds every row; an empty list shows no rows.
     */
    fun setData(data: List<BrowseCallRecordingItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.browse_call_recording_item)
        val viewHolder = ViewHolder(view)

        // In basic mode the row is highlighted at once, and after 250 ms the item is marked
        // checked and kept highlighted before the caller is told. The mode is not changed here,
        // only through updateToSelectMode, updateToBasicMode or updateMode. In select mode a long
        // press acts like a tap.
        viewHolder.rootItem.onLongClick {

            if (isBasicMode()) {

                viewHolder.rootItem.setBackgroundColor(view.context.getColor(R.color.browse_selected_background_item))
                viewHolder.twoTwoLayout.setBackgroundColor(view.context.getColor(R.color.browse_selected_background_item))

                // Delay UI update
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    viewHolder.checkBox.toggle()
                    // Set to true rather than copied from the checkbox, so the item counts as
                    // checked even if the box was already ticked and the toggle above cleared it.
                    viewHolder.item.isChecked = true
                    viewHolder.item.stayBackgroundColored = true  // retain colored background when user finger is not touching anymore
                    onItemLongClick.invoke(viewHolder.item)  // inform about long click
                }, 250)
            } else {
                // Delay UI update
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    viewHolder.checkBox.toggle()
                    viewHolder.item.isChecked = viewHolder.checkBox.isChecked
                    onItemLongClick.invoke(viewHolder.item)
                }, 250)
            }

        }

        // Detect release of the finger to reset the highlighted background
        viewHolder.rootItem.setOnTouchListener { _: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_HOVER_EXIT || event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_OUTSIDE) {

                // In basic mode a row whose confirmation panel is showing gets the dialog color
                // back; otherwise it gets the idle color. In select mode every section goes back
                // to idle, which hides the long-press highlight until a rebind reapplies
                // stayBackgroundColored.
                if (isBasicMode()) {
                    if (viewHolder.twoTwoLayout.visibility == View.VISIBLE) {
                        viewHolder.oneOneLayout.setBackgroundColor(view.context.getColor(R.color.browse_delete_dialog_background))
                        viewHolder.twoTwoLayout.setBackgroundColor(view.context.getColor(R.color.browse_delete_dialog_background))
                    } else {
                        viewHolder.oneOneLayout.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                        viewHolder.twoOneLayout.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                    }
                } else {
                    viewHolder.rootItem.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                    viewHolder.twoOneLayout.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                    viewHolder.twoTwoLayout.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                    viewHolder.oneOneLayout.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                    viewHolder.oneTwoLayout.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                    viewHolder.second.setBackgroundColor(view.context.getColor(R.color.browse_background_idle))
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still runs after this color reset.
            return@setOnTouchListener false
        }

        viewHolder.rootItem.onClick {
            if (isBasicMode()) {
                return@onClick
            } else {
                viewHolder.checkBox.toggle()
                viewHolder.item.isChecked = viewHolder.checkBox.isChecked
                onItemClick.invoke(viewHolder.item)
            }
        }

        // The checkbox toggles itself before this runs, so toggling again undoes that, and the row
        // click below does the single real toggle. Example: tapping an unchecked box in select
        // mode makes it checked, then unchecked, then checked by the row handler with
        // item.isChecked true. In basic mode the row handler returns early, and the box ends
        // unchanged.
        viewHolder.checkBox.onClick {
            // Delegating check events to item click
            viewHolder.checkBox.toggle()
            viewHolder.rootItem.performClick()
        }

        viewHolder.delete.onClick {
            // The listener swaps the panels when the slide starts, so the confirmation panel
            // replaces the action panel during the animation.
            animUp.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {
                    viewHolder.twoOneLayout.visibility = View.GONE
                    viewHolder.twoTwoLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Make the background transparent
                    viewHolder.oneTwoLayout.setBackgroundColor(Color.TRANSPARENT)
                }
            })
            viewHolder.twoOneLayout.startAnimation(animUp)
            // Clearing every item first keeps at most one confirmation open. The delayed rebind
            // below closes any panel still shown on other rows.
            resetDeleteSelectedItems()              // Reset all items
            viewHolder.item.isDeleteDialogSelected = true // From all items only this item is selected

            // Delay update data notification
            val handler = Handler(Looper.getMainLooper())
            // The 150 ms delay lets the slide start before onBindViewHolder redraws the rows from
            // the flags.
            handler.postDelayed({
                notifyDataSetChanged()
            }, 150)


            // Called at once, while the confirmation panel is open and before the caller answers
            // yes or no.
            onItemDeleteClick.invoke(viewHolder.item)
        }

        // Closes the confirmation. It slides the panel down, brings the action panel back, clears
        // the flag, rebinds after 150 ms and tells the caller after 250 ms, after the rebind
        // notification.
        viewHolder.singleNoButton.onClick {
            viewHolder.twoTwoLayout.startAnimation(animDown)
            animDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {
                    viewHolder.twoOneLayout.visibility = View.VISIBLE
                    viewHolder.twoTwoLayout.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animation?) {}
            })
            viewHolder.item.isDeleteDialogSelected = false
            // Delay update data notification
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                notifyDataSetChanged()
            }, 150)

            // Delay UI update
            val mHandler = Handler(Looper.getMainLooper())
            mHandler.postDelayed({
                onSingleNoDeleteButtonClick.invoke()
            }, 250)

        }

        // Closes the confirmation the same way as the no button, then hands the item to the caller
        // after 250 ms.
        viewHolder.singleYesButton.onClick {
            viewHolder.twoTwoLayout.startAnimation(animDown)
            animDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {
                    viewHolder.twoOneLayout.visibility = View.VISIBLE
                    viewHolder.twoTwoLayout.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animation?) {}
            })
            viewHolder.item.isDeleteDialogSelected = false

            // Delay update data notification
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                notifyDataSetChanged()
            }, 150)

            // Delay UI update
            val mHandler = Handler(Looper.getMainLooper())
            // Captured now because the rebind at 150 ms may bind this holder to another item
            // before the 250 ms callback runs. The caller must get the item that was confirmed.
            val item = viewHolder.item
            mHandler.postDelayed({
                onSingleYesDeleteButtonClick.invoke(item)
            }, 250)

        }

        // Fires immediately with no mode check.
        viewHolder.share.onClick {
            onItemShareClick.invoke(viewHolder.item)
        }

        viewHolder.play.onClick {
            onItemPlayClick.invoke(viewHolder.item)
        }

        return viewHolder
    }

    /**
     * Holders are recycled, so every bind first resets the shared backgrounds to idle and then
     * reapplies the layout and colors from the item's flags and the mode. Leaving out any step
     * would let an earlier item's highlight or open confirmation appear on this row.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]
        val context = viewHolder.oneText.context // arbitrary element to get context
        viewHolder.item = item
        viewHolder.oneTitle.text = item.title
        viewHolder.oneText.text = item.fileName
        viewHolder.twoTitle.text = item.title
        viewHolder.twoText.text = item.fileName
        viewHolder.rootItem.setBackgroundColor(context.getColor(R.color.browse_background_idle))
        viewHolder.first.setBackgroundColor(context.getColor(R.color.browse_background_idle))
        viewHolder.second.setBackgroundColor(context.getColor(R.color.browse_background_idle))
        viewHolder.oneOneLayout.setBackgroundColor(context.getColor(R.color.browse_background_idle))
        viewHolder.twoOneLayout.setBackgroundColor(context.getColor(R.color.browse_background_idle))

        if (isSelectMode()) {

            showSelectMode(viewHolder)
            // Restores the tick from the item, since the recycled checkbox may still hold the
            // state of the item it showed before.
            viewHolder.checkBox.isChecked = item.isChecked

            // retain colored background when user finger is not touching anymore
            if (viewHolder.item.stayBackgroundColored) {
                viewHolder.rootItem.setBackgroundColor(context.getColor(R.color.browse_selected_background_item))
            } else {
                viewHolder.rootItem.setBackgroundColor(context.getColor(R.color.browse_background_idle))
            }
        } else {

            showBasicMode(viewHolder)
            // Overrides the panel visibility that showBasicMode just set, so an item with an open
            // confirmation keeps it after scrolling or a rebind.
            if (viewHolder.item.isDeleteDialogSelected) {
                viewHolder.rootItem.setBackgroundColor(context.getColor(R.color.browse_delete_dialog_background))
                viewHolder.twoTwoLayout.visibility = View.VISIBLE
                viewHolder.twoOneLayout.visibility = View.GONE
            } else {
                viewHolder.rootItem.setBackgroundColor(context.getColor(R.color.browse_background_idle))
                viewHolder.twoTwoLayout.visibility = View.GONE
                viewHolder.twoOneLayout.visibility = View.VISIBLE
            }
        }
    }

    fun showBasicMode(viewHolder: ViewHolder) {

        viewHolder.oneOneLayout.visibility = View.VISIBLE
        viewHolder.oneTwoLayout.visibility = View.GONE

        viewHolder.second.visibility = View.VISIBLE

        viewHolder.twoOneLayout.visibility = View.VISIBLE
        viewHolder.twoTwoLayout.visibility = View.GONE
    }

    /**
     * Leaves twoOneLayout and twoTwoLayout as they were.
     */
    fun showSelectMode(viewHolder: ViewHolder) {

        viewHolder.oneOneLayout.visibility = View.GONE
        viewHolder.oneTwoLayout.visibility = View.VISIBLE

        viewHolder.second.visibility = View.GONE
    }

    /**
     * Leaving selection clears every check and long-press highlight. Open confirmations are left
     * as they are.
     */
    fun updateToBasicMode() {
        mode = MODE.BASIC
        resetChechkedItems()
        resetBackgroundColoredItems()
        notifyDataSetChanged()
    }

    /**
     * Entering selection closes any open delete confirmation but keeps checks and highlights, so
     * the item checked by the long press stays checked.
     */
    fun updateToSelectMode() {
        mode = MODE.SELECT
        resetDeleteSelectedItems()
        notifyDataSetChanged()
    }

    /**
     * Returns a new list in data order, empty when nothing is checked. Changing it does not change
     * the adapter's data.
     */
    fun getAllSelectedItems(): ArrayList<BrowseCallRecordingItem> {
        val checkedItems = arrayListOf<BrowseCallRecordingItem>()
        for (item in data) {
            if (item.isChecked) {
                checkedItems.add(item)
            }
        }
        return checkedItems
    }

    fun resetChechkedItems() {
        for (item in data) {
            item.isChecked = false
        }
    }

    fun resetDeleteSelectedItems() {
        for (item in data) {
            item.isDeleteDialogSelected = false
        }
    }

    fun resetBackgroundColoredItems() {
        for (item in data) {
            item.stayBackgroundColored = false
        }
    }

    fun isBasicMode(): Boolean {
        if (mode == MODE.BASIC) return true else return false
    }

    fun isSelectMode(): Boolean {
        if (mode == MODE.SELECT) return true else return false
    }

    /**
     * Drops every long-press highlight and rebinds; the mode and checks stay.
     */
    fun actionUp() {
        resetBackgroundColoredItems()
        notifyDataSetChanged()
    }

    /**
     * Changes the mode without notifying, so rows keep their old layout until the caller triggers
     * a rebind.
     */
    fun updateMode(mode: MODE) {
        // reset highlighted/colored items
        resetBackgroundColoredItems()
        this.mode = mode
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned in onBindViewHolder. The handlers from onCreateViewHolder read it when an event
         * fires, so they act on the item currently shown. Reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: BrowseCallRecordingItem
        val oneTitle: TextView = itemView.findViewById(R.id.browse_one_text_title)
        val oneText: TextView = itemView.findViewById(R.id.browse_one_text_filename)
        val twoTitle: TextView = itemView.findViewById(R.id.browse_two_text_title)
        val twoText: TextView = itemView.findViewById(R.id.browse_two_text_filename)
        val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.browse_checkbox)
        val first: RelativeLayout = itemView.findViewById(R.id.first)
        val second: RelativeLayout = itemView.findViewById(R.id.second)
        val rootItem: RelativeLayout = itemView.findViewById(R.id.browse_root_item_id)
        val delete: View = itemView.findViewById(R.id.browse_delete)
        val share: View = itemView.findViewById(R.id.browse_share)
        val play: View = itemView.findViewById(R.id.browse_play)

        val oneOneLayout: View = itemView.findViewById(R.id.browse_one_one_layout)
        val oneTwoLayout: View = itemView.findViewById(R.id.browse_one_two_layout)
        val twoOneLayout: View = itemView.findViewById(R.id.browse_two_one_layout)
        val twoTwoLayout: View = itemView.findViewById(R.id.browse_two_two_layout)
        val singleYesButton: View = itemView.findViewById(R.id.browse_yes)
        val singleNoButton: View = itemView.findViewById(R.id.browse_no)

    }

}
