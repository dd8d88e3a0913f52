/*
 * Lists grouped reactions in a RecyclerView, with one row per GroupedReaction. Each row shows a
 * contact, a formatted time and a nested three-column staggered grid of that group's reaction
 * values. Binding first labels the row with the remote address minus its domain. It then looks
 * that address up among the XMPP buddies to set the avatar and, when a name is present, to replace
 * the label. The items list is fixed at construction, and the adapter never changes it.
 */
package com.lanvino.voip.ui.main.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.voip.R
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GroupedReactionAdapter(private val items: List<EmojiRootPresenter.GroupedReaction>) :
    RecyclerView.Adapter<GroupedReactionAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val contactName: TextView = itemView.findViewById(R.id.contactName)
        val messageTime: TextView = itemView.findViewById(R.id.messageTime)
        val reactionRecycler:RecyclerView = itemView.findViewById(R.id.context_menu_reactionRecyclerView)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    /**
     * Span count for each row's nested reaction grid.
     */
    private val numberOfColumnsContextMenuAdapter = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.reaction_context_menu_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // A fresh nested adapter and layout manager are set on every bind, so a recycled row never
        // keeps another group's reactions.
        val adapter = ContextMenuReactionAdapter(
            reactions = item.values
        )

        val spanCount = numberOfColumnsContextMenuAdapter
        val orientation = StaggeredGridLayoutManager.VERTICAL
        holder.reactionRecycler.layoutManager = StaggeredGridLayoutManager(spanCount, orientation)

        holder.reactionRecycler.adapter = adapter
        holder.contactName.text = SipAddressUtils.removeDomain(item.remoteAddress)

        // Format the date and time of the reaction
        holder.messageTime.text = formatTimestamp(item.time)

        val xmppBuddy = BriaGraph.xmppBuddies.findByJid(item.remoteAddress)
        // When no buddy matches this address, show the empty avatar so a recycled row does not
        // keep a previous contact's picture.
        if (xmppBuddy == null) {
            holder.avatar.loadAvatar(Avatar.None)
        }
        xmppBuddy?.let { buddy->
            val avatar = Avatar.of(buddy)
            holder.avatar.loadAvatar(avatar)

            // The display name wins over the vCard name; if both are blank, the domain-stripped
            // address set above stays.
            if (buddy.displayName.isNotBlank()) {
                holder.contactName.text = buddy.formattedNames.nameForDisplay
            } else if (buddy.vCard.formattedName.isNotBlank()) {
                holder.contactName.text = buddy.vCard.formattedName
            }
        }

        // The else branch is needed because a recycled holder may have been the last row and had
        // its divider hidden.
        if (position == items.size - 1) {
            holder.divider.visibility = View.GONE
        }else{
            holder.divider.visibility = View.VISIBLE
        }


    }

    /**
     * For example, 1700000000 is under the threshold, so it becomes 1700000000000 ms;
     * 1700000000000000 is over it and also becomes 1700000000000 ms.
     */
    fun formatTimestamp(timeStamp: Long): String {
        // Define the desired format
        val dateFormat = SimpleDateFormat("MMM dd, yyyy, h:mm a", Locale.getDefault())

        // Pick the unit of the timeStamp based on its magnitude
        val timeInMillis = if (timeStamp > 10000000000000L) {
            timeStamp / 1000  // If it's too large, treat it as microseconds and convert to milliseconds
        } else {
            timeStamp * 1000  // Otherwise treat it as seconds and convert to milliseconds
        }

        // Format and return the time
        return dateFormat.format(Date(timeInMillis))
    }

}
