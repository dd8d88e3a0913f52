/*
 * Shows the T9 search results as a RecyclerView list of T9ListItem values. setData replaces the
 * whole list and refreshes every row. getItemViewType maps each item to a numeric view type,
 * onCreateViewHolder inflates the matching layout and wires its click handlers once per holder,
 * and onBindViewHolder fills contact and message rows from data. Contact rows switch between two
 * layouts through setMultiWindowMode and take their text color from mContrastColor, which
 * setViewHolderBackgroundColor recomputes. The two constructor callbacks receive taps on the
 * permission button and on contact rows.
 */
package com.lanvino.voip.ui.main.dialer

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.Log
import com.lanvino.common.util.t9.T9ListItem
import com.lanvino.voip.R

/**
 * Shows T9 search results. The numbers 1 to 7 used as view types must match between
 * getItemViewType and onCreateViewHolder.
 */
class T9ContactAdapter(
        private val branding: Branding,
        private val requestPermissionClicked: () -> Unit,
        private val onItemClicked: (item: T9ListItem.Contact) -> Unit
) : RecyclerView.Adapter<T9ContactAdapter.ViewHolder>() {
    /**
     * Replaced only through setData, so every change is followed by a full refresh;
     * getItemViewType and onBindViewHolder read it by adapter position.
     */
    var data: List<T9ListItem> = emptyList()
        private set
    /**
     * Last background color passed to setViewHolderBackgroundColor; its only use is to derive
     * mContrastColor.
     */
    private var mViewHolderBackgroundColor: Int = 0

    /**
     * Text color for contact rows. It starts as the contrast color of the
     * ColorPhoneNumberBackground setting, and setViewHolderBackgroundColor replaces it.
     */
    private var mContrastColor = Coloring.getContrastColor(Coloring.decodeColor(BriaGraph.settings.getStr(ESetting.ColorPhoneNumberBackground)))

    // Android Multi-Window handling variables
    private var mMultiWindowMode: Boolean = false

    /**
     * Swaps the list and redraws every row, because no diff between the old and new items is
     * computed.
     */
    fun setData(items: List<T9ListItem>) {
        data = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            1, 7 -> {
                // The layout is fixed when the holder is created. A mode switch changes the contact
                // view type, so holders with the other layout are not reused.
                val layoutId = if (viewType == 7) {
                    R.layout.t9_item_multiwindow
                } else {
                    R.layout.t9_item_relative
                }
                val view = inflateForRecycler(parent, layoutId)
                val contact = ViewHolder.Contact(view)
                // The handler reads contact.item at tap time, so the one handler set here follows
                // whatever item the holder was last bound to. item is lateinit and is assigned in
                // onBindViewHolder.
                contact.itemView.onClick { onItemClicked(contact.item) }
                branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
                contact
            }

            2 -> {
                val view = inflateForRecycler(parent, R.layout.t9_message)
                val message = ViewHolder.Message(view)
                // Header and message text colors are set once here, from the
                // ColorPhoneNumberBackground setting, and are not touched again on bind.
                branding.colorTextContrasted(message.text, ESetting.ColorPhoneNumberBackground)
                message
            }

            3 -> {
                val view = inflateForRecycler(parent, R.layout.t9_missing_permission)
                val noPermission = ViewHolder.NoPermission(view)
                branding.colorTextContrasted(noPermission.text, ESetting.ColorPhoneNumberBackground)
                noPermission.button.onClick { requestPermissionClicked() }
                noPermission
            }

            4 -> {
                val view = inflateForRecycler(parent, R.layout.t9_empty_items)
                ViewHolder.EmptyContact(view)
            }

            5 -> {
                val view = inflateForRecycler(parent, R.layout.t9_directory_section)
                val section = ViewHolder.DirectorySection(view)
                branding.colorTextContrasted(section.text, ESetting.ColorPhoneNumberBackground)
                section
            }

            6 -> {
                val view = inflateForRecycler(parent, R.layout.t9_directory_progress)
                ViewHolder.DirectoryProgress(view)
            }

            else -> {
                // An unmapped view type is logged and gets a NoPermission holder on the generic
                // permission error layout; that holder's init still sets the contacts permission
                // explanation text.
                Log.e("onCreateViewHolder - Unknown viewType: $viewType")
                val view = inflateForRecycler(parent, R.layout.missing_permission_error_state)
                ViewHolder.NoPermission(view)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) = ensure {
        when (viewHolder) {
            is ViewHolder.Contact -> {
                // The cast holds because a Contact holder is created only for view types 1 and 7,
                // and getItemViewType returns those only for T9ListItem.Contact.
                val contact = data[position] as T9ListItem.Contact
                viewHolder.item = contact
                viewHolder.itemPhoto.loadAvatar(contact.avatar)

                // A recycled holder may still show an earlier contact's presence icon, so the else
                // branch clears it.
                if (contact.presenceStatus != null) {
                    viewHolder.itemAdditionalIcon.setImageResource(contact.presenceStatus!!.iconResourceId)
                } else {
                    viewHolder.itemAdditionalIcon.setImageDrawable(null)
                }

                viewHolder.itemName1.text = contact.getDisplayName()
                viewHolder.itemName1.setTextColor(mContrastColor)
                viewHolder.itemAdditionalNote.setTextColor(mContrastColor)
                val labelForNumber = contact.getLabelForNumber()
                // With no label the note is just the number. Otherwise it reads label, colon,
                // number: for example, label "Mobile" and number "5551234" give "Mobile: 5551234".
                viewHolder.itemAdditionalNote.text = if (labelForNumber.isEmpty()) {
                    contact.getNumber()
                } else {
                    SpannableStringBuilder()
                            .append(labelForNumber)
                            .append(": ")
                            .append(contact.getNumber())
                }
            }
            is ViewHolder.Message -> {
                val message = data[position] as T9ListItem.Message
                viewHolder.text.text = message.value
            }
            is ViewHolder.NoPermission, is ViewHolder.EmptyContact, is ViewHolder.DirectorySection, is ViewHolder.DirectoryProgress -> Unit // No op
        }
    }

    /**
     * Only the derived contrast color is stored for binding and no refresh is triggered, so rows
     * already on screen keep their old color until they are bound again.
     */
    fun setViewHolderBackgroundColor(value: Int) {
        mViewHolderBackgroundColor = value
        mContrastColor = Coloring.getContrastColor(mViewHolderBackgroundColor)
    }

    /**
     * Refreshes only when the mode actually changes. The refresh makes getItemViewType return the
     * other contact view type, so contact holders are recreated with the matching layout.
     */
    fun setMultiWindowMode(enabled: Boolean) {
        if (mMultiWindowMode != enabled) {
            mMultiWindowMode = enabled
            notifyDataSetChanged()
        }
    }

    /**
     * Kotlin requires this when to cover every T9ListItem case because it is used as a value, so a
     * new item kind needs a view type here and a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is T9ListItem.Contact -> if (mMultiWindowMode) 7 else 1
            T9ListItem.NoPermission -> 3
            is T9ListItem.Message -> 2
            T9ListItem.EmptyContact -> 4
            T9ListItem.DirectorySection -> 5
            T9ListItem.Progress -> 6
        }
    }

    /**
     * Sealed, so onBindViewHolder can dispatch on the holder kind; each subclass looks up its
     * views once, in its constructor.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class Contact(itemView: View) : ViewHolder(itemView) {
            lateinit var item: T9ListItem.Contact

            /**
             * Both contact layouts must contain these ids, because the same holder class serves
             * view types 1 and 7 and the fields are non-null views.
             */
            var itemAdditionalIcon: ImageView = itemView.findViewById(R.id.t9_item_relative_presence)
            var itemPhoto: ImageView = itemView.findViewById(R.id.t9_item_relative_avatar)
            var itemName1: TextView = itemView.findViewById(R.id.t9_item_relative_first_name)
            var itemAdditionalNote: TextView = itemView.findViewById(R.id.t9_item_relative_last_presence_note)
        }

        class Message(itemView: View) : ViewHolder(itemView) {
            var text: TextView = itemView.findViewById(R.id.t9_message)
        }

        class NoPermission(itemView: View) : ViewHolder(itemView) {
            var text: TextView = itemView.findViewById(R.id.missing_permission_error_state_text_view)
            var button: View = itemView.findViewById(R.id.missing_permission_error_state_request_button)

            init {
                text.setText(R.string.tContactsListPermissionRequestExplanation)
            }
        }

        class EmptyContact(itemView: View) : ViewHolder(itemView) {
            val root: FrameLayout = itemView.findViewById(R.id.t9_empty_root)
        }

        class DirectorySection(itemView: View) : ViewHolder(itemView) {
            var text: TextView = itemView.findViewById(R.id.t9_directory_label_id)
        }

        class DirectoryProgress(itemView: View) : ViewHolder(itemView) {
            var progressBar: ProgressBar = itemView.findViewById(R.id.t9_directory_progress_id)
        }
    }
}
