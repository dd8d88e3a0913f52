/*
 * Reads and writes quick response texts and call reminder settings in the shared Settings store.
 * The response list is loaded fresh for every edit, changed as a mutable copy and written back
 * whole under ESetting.QuickResponses, so each edit replaces the stored list. The reminder delay
 * is kept in seconds, and switchIntDelayToString turns the seven supported values into display
 * labels.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.AndroidUtils

class QuickResponseHelper(val settings: Settings, val context: Context) {

    /**
     * Each stored entry passes through AndroidUtils.replaceStringResource, and toMutableList gives
     * callers a new list they can edit freely until they write it back with settings.set.
     */
    fun getResponses(): MutableList<String> =
        settings.getList<String>(ESetting.QuickResponses, String::class.java).map {
            AndroidUtils.replaceStringResource(context, it)
        }.toMutableList()

    fun addQuickResponseItem(item: QuickResponsePreferenceItem): Boolean {
        val existingItems = getResponses()
        // The text is appended even if the same text already exists, and the method returns true
        // in every case.
        existingItems.add(item.text)
        settings.set(ESetting.QuickResponses, existingItems)
        return true
    }

    fun removeQuickResponseItem(key: String){
        val existingItems = getResponses()
        // Only the first matching entry is removed. Returning right after the removal leaves the
        // loop before its iterator sees the changed list. With no match, nothing is written.
        existingItems.forEachIndexed { index, item ->
            if (key == item) {
                existingItems.removeAt(index)
                settings.set(ESetting.QuickResponses, existingItems)
                return
            }
        }
    }

    fun modifyQuickResponseItem(key: String, item: QuickResponsePreferenceItem) {
        val existingItems = getResponses()
        existingItems.forEachIndexed {index, configItem ->
            if (key == configItem) {
                // Removing and then inserting at the same index keeps the entry's position, so
                // editing the second of four entries leaves it second.
                existingItems.removeAt(index)
                existingItems.add(index, item.text)
                settings.set(ESetting.QuickResponses, existingItems)
                return
            }
        }
    }

    fun storeCallReminderEnabled(value: Boolean) {
        settings.set(ESetting.CallReminderEnabled, value)
    }

    val callReminderEnabled: Boolean
        get() = settings.getBool(ESetting.CallReminderEnabled)

    fun storeCallReminderDelay(value: Int) {
        settings.set(ESetting.CallReminderDelay, value)
    }

    val callReminderDelay: Int
        get() = settings.getInt(ESetting.CallReminderDelay)

    // CallReminderDelayScreen asks for it Java-style.
    @JvmName("getCallReminderDelay\$twin")
    fun getCallReminderDelay(): Int = callReminderDelay

    // Maps a delay in seconds to its display label
    fun switchIntDelayToString(value: Int): String {
        // Any other value, such as 120, yields an empty label.
        return when (value) {
            60 -> context.getString(R.string.tCallReminderDelay1Min)
            300 -> context.getString(R.string.tCallReminderDelay5Min)
            900 -> context.getString(R.string.tCallReminderDelay15Min)
            1800 -> context.getString(R.string.tCallReminderDelay30Min)
            3600 -> context.getString(R.string.tCallReminderDelay1Hour)
            10800 -> context.getString(R.string.tCallReminderDelay3Hours)
            86400 -> context.getString(R.string.tCallReminderDelayTomorrow)
            else -> ""
        }
    }
}
