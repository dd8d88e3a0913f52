/*
 * Binds a list of `CommunicationItem` rows to views that show a call type label, a date, an
 * optional duration and an icon. `setData` replaces the whole list and redraws every row.
 * `onBindViewHolder` derives the date colour, the label text and the tinted icon from
 * `lastCallType` through three separate `when` blocks, so supporting a new call type means
 * updating all three.
 */
package com.lanvino.voip.ui.main.contacts

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class CommunicationAdapter: RecyclerView.Adapter<CommunicationAdapter.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Set in `onBindViewHolder`; reading it earlier throws.
         */
        lateinit var item: CommunicationItem

        /**
         * The call type label lives in the view with id `communication_name`.
         */
        val callType: TextView = itemView.findViewById(R.id.communication_name)
        val duration: TextView = itemView.findViewById(R.id.communication_duration)
        val date: TextView = itemView.findViewById(R.id.communication_date)
        val avatar: AppCompatImageView = itemView.findViewById(R.id.communication_avatar)
    }

    private var data = listOf<CommunicationItem>()

    /**
     * The lint warning is suppressed because replacing the whole list with one full refresh is
     * intended here.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<CommunicationItem>){
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = this.inflateForRecycler(parent, R.layout.communication_item).let(::ViewHolder)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ctx = holder.itemView.rootView.context

        holder.item = data[position]

        holder.date.text = holder.item.date

        holder.duration.text = holder.item.duration
        // `GONE` rather than `INVISIBLE`, so a hidden duration takes no space in the row.
        if (holder.item.isDurationVisible) holder.duration.visibility = View.VISIBLE
        else holder.duration.visibility = View.GONE

        val themeController = BriaGraph.getTheme()

        // Only missed and blocked calls get the error colour; every other type uses dark gray.
        val dateColor = when (holder.item.lastCallType) {
            CallType.MISSED             ->  R.color.DefColorErrorText
            CallType.BLOCKED            ->  R.color.DefColorErrorText
            else                        ->  R.color.gray_dark
        }

        val callTypeText =  when (holder.item.lastCallType) {
            CallType.MISSED             ->  ctx.getString(R.string.tSingleMissedCall)
            CallType.BLOCKED            ->  ctx.getString(R.string.tCallBlocking)
            CallType.INCOMING           ->  ctx.getString(R.string.tIncomingCall)
            CallType.OUTGOING           ->  ctx.getString(R.string.tOutgoingCall)
            CallType.VOICE_MAIL         ->  ctx.getString(R.string.tVoiceMail)
            CallType.COMPLETED_ELSEWHERE -> ctx.getString(R.string.comm_log_answ_else_call)
            CallType.FORWARDED          -> ctx.getString(R.string.comm_log_forwarded_call)
            CallType.CONFERENCE_HOSTED    -> ctx.getString(R.string.tConference)
            CallType.CONFERENCE    -> ctx.getString(R.string.tConference)
            else -> null
        }
        // Types with no label leave the text unchanged, which on a recycled holder is the label
        // from its previous binding.
        if (callTypeText != null) holder.callType.text = callTypeText


        // Tints follow the theme so icons stay visible: white in dark mode, black otherwise.
        val iconForegroundColor = if (themeController.isDarkMode()) Color.WHITE else Color.BLACK
        // Missed and blocked icons use the error tint, the two conference icons keep their own
        // colours, and voice mail reuses the outgoing drawable. Unlisted types give null, which
        // clears the avatar.
        val iconResource = when (holder.item.lastCallType) {
            CallType.MISSED -> ctx.getDrawable(R.drawable.baseline_call_missed_24)?.also { it.setTint(ctx.getColor(R.color.DefColorErrorText)) }
            CallType.BLOCKED -> ctx.getDrawable(R.drawable.ic_history_call_blocked)?.also { it.setTint(ctx.getColor(R.color.DefColorErrorText)) }
            CallType.INCOMING -> ctx.getDrawable(R.drawable.baseline_call_received_24)?.also { it.setTint(iconForegroundColor) }
            CallType.OUTGOING -> ctx.getDrawable(R.drawable.baseline_call_made_24)?.also { it.setTint(iconForegroundColor) }
            CallType.VOICE_MAIL -> ctx.getDrawable(R.drawable.baseline_call_made_24)?.also { it.setTint(iconForegroundColor) }
            CallType.COMPLETED_ELSEWHERE -> ctx.getDrawable(R.drawable.ic_history_call_ans_else)?.also { it.setTint(iconForegroundColor) }
            CallType.FORWARDED -> ctx.getDrawable(R.drawable.ic_history_call_forwarding)?.also { it.setTint(iconForegroundColor) }
            CallType.CONFERENCE_HOSTED -> ctx.getDrawable(R.drawable.ic_calllog_hosted_conference)
            CallType.CONFERENCE -> ctx.getDrawable(R.drawable.ic_calllog_conference)
            else -> null
        }

        holder.date.setTextColor(ctx.getColor(dateColor))

        holder.avatar.setImageDrawable(iconResource)
    }


}
