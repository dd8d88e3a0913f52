/*
 * Serves as the base for the call log list holders and adds shared helpers that turn call data
 * into display text and icons. Subclasses implement bind for their model type and call these
 * helpers from it. The duration, date, icon and label helpers depend only on their arguments and
 * the given Context. setCallTypeIcons rebuilds a row of up to four icon views inside a
 * LinearLayout.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.holders

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

abstract class CallLogViewHolder<T : CallLogItemBase>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read once, when each holder is constructed.
     */
    protected val brandColor = BriaGraph.branding.selectionColorTransparent.value

    abstract fun bind(model: T)

    /**
     * Splits the seconds into minutes and remainder; for example, 125 gives m=2 and s=5, which are
     * formatted with tM and tS, stripped of spaces and joined by one space. An input of 45 gives
     * only the seconds part, and zero or negative input gives the tS string for 0.
     */
    fun getCallDuration(durationSeconds: Int, context: Context): String {
        if (durationSeconds <= 0) {
            return context.getString(R.string.tS, 0).replace(" ", "")
        }
        val m = durationSeconds / 60
        val s = durationSeconds % 60

        val strM = context.getString(R.string.tM, m).replace(" ", "")
        val strS = context.getString(R.string.tS, s).replace(" ", "")
        var result = strS
        if (m > 0) {
            result = "$strM $strS"
        }

        return result
    }

    fun getCallDate(date: Long, context: Context): String {
        val formattedDate =
            DateUtils.formatDateTime(
                context,
                date,
                DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
            )
        // Uppercases only the first character through titlecase and keeps the rest; an empty
        // result is returned unchanged.
        if (formattedDate.isNotEmpty())
            return formattedDate[0].titlecase() + formattedDate.substring(1)
        return formattedDate
    }

    /**
     * The when covers every CallType, so a new constant needs its own branch here before the code
     * compiles; voice mail, conference and hosted conference reuse the outgoing icon.
     */
    fun getCallTypeIconResId(callType: CallType): Int {
        return when (callType) {
            CallType.INCOMING -> R.drawable.ic_history_call_incoming
            CallType.OUTGOING -> R.drawable.ic_history_call_outgoing
            CallType.MISSED -> R.drawable.ic_history_call_missed
            CallType.VOICE_MAIL -> R.drawable.ic_history_call_outgoing
            CallType.CONFERENCE -> R.drawable.ic_history_call_outgoing
            CallType.FORWARDED -> R.drawable.ic_history_call_forwarding
            CallType.COMPLETED_ELSEWHERE -> R.drawable.ic_history_call_ans_else
            CallType.BLOCKED -> R.drawable.ic_history_call_blocked
            CallType.CONFERENCE_HOSTED -> R.drawable.ic_history_call_outgoing
        }
    }

    fun getCallInfoText(type: CallType, deviceName: String, context: Context): String {
        return when (type) {
            CallType.INCOMING -> context.string(R.string.comm_log_incoming_call)
            CallType.OUTGOING -> context.string(R.string.comm_log_outgoing_call)
            CallType.MISSED -> context.string(R.string.comm_log_missed_call)
            // Voice mail shares the outgoing call label.
            CallType.VOICE_MAIL -> context.string(R.string.comm_log_outgoing_call)
            CallType.CONFERENCE -> context.string(R.string.comm_log_vccs_call)
            CallType.FORWARDED -> context.string(R.string.comm_log_forwarded_call)
            // When a device name is given, the label is followed by one space and the name.
            CallType.COMPLETED_ELSEWHERE ->
                if (deviceName.isEmpty())
                    context.string(R.string.comm_log_answ_else_call)
                else {
                    context.string(R.string.comm_log_answ_on_another_device_call) + " $deviceName"
                }
            CallType.BLOCKED -> context.string(R.string.comm_log_blocked_call)
            CallType.CONFERENCE_HOSTED -> context.string(R.string.comm_log_vccs_hosted_call)
        }
    }

    private fun Context.string(@StringRes resId: Int): String = resources.getString(resId)

    /**
     * Clears the layout first, so repeated binds on a recycled holder do not pile up icons;
     * entries after the fourth are dropped.
     */
    protected fun LinearLayout.setCallTypeIcons(items: List<Int>) {
        removeAllViews()
        items.take(4)
            .forEachIndexed { index: Int, item: Int ->
                val imageView = ImageView(context).apply {
                    setImageResource(item)
                    // The tag keeps the drawable id, so the icon shown can be read back from the
                    // view.
                    tag = item
                    id = getIconId(index + 1)
                }
                // The margin is set after addView because addView gives the view default
                // LinearLayout params; before that call its layoutParams is null and the cast
                // would fail.
                addView(imageView)

                // Add spacing between icons
                (imageView.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, context.resources.getDimensionPixelSize(R.dimen.spacing_micro), 0)
            }
        invalidate() // Refresh the view to reflect changes
    }

    companion object {
        /**
         * Maps positions 1 to 4 to fixed view ids and anything else to -1; setCallTypeIcons passes
         * only 1 to 4 because of take(4).
         */
        internal fun getIconId(index: Int): Int {
            return when (index) {
                1 -> R.id.callTypeIcon1
                2 -> R.id.callTypeIcon2
                3 -> R.id.callTypeIcon3
                4 -> R.id.callTypeIcon4
                else -> -1
            }
        }
    }
}
