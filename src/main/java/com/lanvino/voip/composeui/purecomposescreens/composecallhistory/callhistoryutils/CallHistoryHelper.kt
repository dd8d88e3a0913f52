/*
 * Turns call-log entities into call history UI items and formats their durations and dates for
 * display. The mapper reads two global settings once per call, then for each entity looks up a
 * contact by its contacts number. From that contact result it derives a buddy and an avatar, picks
 * a display name through getNameInCallLog and chooses a presence icon id. The call type may be
 * rewritten before isDurationVisible sees it, so the visibility rules apply to the type that is
 * shown, not the stored one.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateUtils
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.getRemoteDomain
import com.lanvino.common.controller.calllog.logicalAccountId
import com.lanvino.common.controller.calllog.numberForContacts
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.voip.R

/**
 * Compares the twelve listed properties one by one; any other property of CallHistoryUiItem has no
 * effect on the result.
 */
fun CallHistoryUiItem.isEqual(value: CallHistoryUiItem) =
    this.name == value.name && this.numbers == value.numbers && this.remoteName == value.remoteName && this.lastCallType == value.lastCallType && this.durationInSeconds == value.durationInSeconds && this.isDurationVisible == value.isDurationVisible && this.date == value.date && this.avatarBitmap == value.avatarBitmap && this.presenceId == value.presenceId && this.numberForContacts == value.numberForContacts && this.logicalAccountId == value.logicalAccountId && this.accountDomain == value.accountDomain

fun CallHistoryUiItem.getCallDurationAsString(context: Context): String {
    // Zero and negative durations, including the -1 marker that isDurationVisible treats as
    // unknown, render as the zero-seconds string.
    if (durationInSeconds <= 0) {
        return context.getString(R.string.tS, 0).replace(" ", "")
    }

    // Example: 125 seconds gives durationMin 2 and durationSec 5, so the result is the minutes
    // string, one space, then the seconds string; 45 seconds gives durationMin 0 and returns only
    // the seconds part.
    val durationMin = durationInSeconds / 60
    val durationSec = durationInSeconds % 60

    // Spaces inside each localized fragment are stripped, so the only space left is the one placed
    // between minutes and seconds.
    val min = context.getString(R.string.tM, durationMin).replace(" ", "")
    val sec = context.getString(R.string.tS, durationSec).replace(" ", "")

    return if (durationMin > 0) {
        "$min $sec"
    } else {
        sec
    }
}

/**
 * Branches are checked in order and the first match wins. Example: duration 0 with
 * hideZeroDuration false on an INCOMING call reaches the else branch and yields true. MISSED,
 * BLOCKED and FORWARDED are hidden whatever the duration. COMPLETED_ELSEWHERE is shown only when
 * FeatureRemoteSync is on.
 */
fun isDurationVisible(duration: Int, callType: CallType, hideZeroDuration: Boolean) = when {
    (duration == 0) && hideZeroDuration -> false
    (duration == -1) -> false
    (callType == CallType.MISSED) -> false
    (callType == CallType.BLOCKED) -> false
    (callType == CallType.FORWARDED) -> false
    (callType == CallType.COMPLETED_ELSEWHERE) -> if ((duration == 0) && hideZeroDuration) false else BriaGraph.getSettings().getBool(
        ESetting.FeatureRemoteSync
    )

    else -> (duration != 0) || !hideZeroDuration
}

fun mapFromCallLogEntityListToCallHistoryUiItemList(
    list: List<CallLogEntity>,
    settings: Settings,
): List<CallHistoryUiItem> {
    // These two settings come from BriaGraph rather than the settings parameter, which is only
    // handed on to getNameInCallLog.
    val hideZeroDuration = BriaGraph.getSettings().getBool(ESetting.HideZeroDuration)
    val showAnsweredElsewhereAsAnswered =
        BriaGraph.getSettings().getBool(ESetting.ShowAnsweredElsewhereAsAnswered)
    val result = mutableListOf<CallHistoryUiItem>()
    list.forEach { logEntity ->

        val contact = BriaGraph.findContactByNumber(logEntity.numberForContacts)
        val buddy = findBuddy(contact)

        val name =
            getNameInCallLog(
                remoteName = logEntity.remoteName,
                contactName = contact?.displayName,
                number = logEntity.number,
                remoteDomain = logEntity.getRemoteDomain(),
                settings = settings
            )

        // With this setting on, COMPLETED_ELSEWHERE is shown as INCOMING. The rewritten type also
        // goes to isDurationVisible, so such rows follow the general rule instead of the
        // FeatureRemoteSync check.
        val showStatusAsIncoming =
            showAnsweredElsewhereAsAnswered && (logEntity.callType == CallType.COMPLETED_ELSEWHERE)
        val callType =
            if (showStatusAsIncoming) CallType.INCOMING else logEntity.callType

        val date = logEntity.date

        // A buddy without a presence status falls back to the offline icon. A missing buddy is
        // replaced by PRESENCE_ICON_MISSING when the item is built below.
        val presenceId = if (buddy?.presence?.status != null) {
            getPresenceIconForStatus(buddy.presence.status)
        } else {
            R.drawable.new_ic_presence_offline
        }

        // Each item holds exactly one number, the one stored in the log entry.
        result.add(
            CallHistoryUiItem(
                name = name,
                numbers = listOf(logEntity.number),
                remoteName = logEntity.remoteName,
                lastCallType = callType,
                durationInSeconds = logEntity.durationSeconds,
                isDurationVisible = isDurationVisible(
                    duration = logEntity.durationSeconds, callType = callType,
                    hideZeroDuration = hideZeroDuration
                ),
                date = date,
                avatarBitmap = contact.findAvatar(),
                presenceId = if (
                    buddy == null
                ) PRESENCE_ICON_MISSING else presenceId,
                numberForContacts = logEntity.numberForContacts,
                logicalAccountId = logEntity.logicalAccountId,
                accountDomain = logEntity.accountDomain
            )
        )
    }
    return result
}

fun getCallDate(
    date: Long,
    context: Context
): String {
    // The date is treated as epoch milliseconds and formatted with time, weekday, date and year.
    val formatted = DateUtils.formatDateTime(
        context,
        date,
        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
    )

    return if (formatted.isNotEmpty()) {
        // Only the first character is titlecased, so a lowercase weekday name starts with a
        // capital; the rest of the string is kept as it is.
        formatted[0].titlecase() + formatted.substring(1)
    } else {
        formatted
    }
}

fun getNameInCallLog(
    remoteName: String,
    contactName: String?,
    number: String,
    remoteDomain: String,
    settings: Settings
): String {
    // Precedence is contact name, then a non-empty remote name, then the raw number. Only null is
    // checked, so an empty contact name still wins.
    return when {
        contactName != null -> {
            contactName
        }

        remoteName.isEmpty() -> {
            // With ShowUriDomain on, the number is combined with the remote domain after the port
            // is removed from the domain.
            if (settings.getBool(ESetting.ShowUriDomain)) SipAddressUtils.getAddress(
                number,
                SipAddressUtils.removePort(remoteDomain),
                false
            )
            else number
        }

        else -> remoteName
    }
}

/**
 * Only LocalContact and Xmpp results carry a buddy, and a LocalContact may still have a null
 * sipBuddy.
 */
fun findBuddy(contact: FindContactResult?): Buddy? {
    return when (contact) {
        is FindContactResult.LocalContact -> {
            contact.sipBuddy
        }

        is FindContactResult.Xmpp -> contact.buddy
        else -> null
    }
}

/**
 * Returns null for a null receiver or any other result type, and also when the local contact's
 * buddy or its contact is null.
 */
private fun FindContactResult?.findAvatar(): Bitmap? {
    return when (this) {
        is FindContactResult.Xmpp -> buddy.avatarIcon
        is FindContactResult.LocalContact -> sipBuddy?.contact?.bitmapPhoto
        else -> null
    }
}

/**
 * Statuses are grouped into five icons. Unknown maps to PRESENCE_ICON_MISSING, and values not
 * listed fall through to the offline icon.
 */
private fun getPresenceIconForStatus(status: EPresenceStatus): Int {
    return when (status) {
        EPresenceStatus.Available,
        EPresenceStatus.Connected,
            -> R.drawable.new_ic_presence_available

        EPresenceStatus.Away,
        EPresenceStatus.OutToLunch,
        EPresenceStatus.BeRightBack,
        EPresenceStatus.Idle,
            -> R.drawable.new_ic_presence_away

        EPresenceStatus.OnThePhone -> R.drawable.new_ic_presence_on_phone

        EPresenceStatus.Busy,
        EPresenceStatus.DoNotDisturb,
        EPresenceStatus.OnVacation,
        EPresenceStatus.OnHoliday,
            -> R.drawable.new_ic_presence_busy

        EPresenceStatus.AppearOffline,
        EPresenceStatus.Offline,
        EPresenceStatus.Blocked,
        EPresenceStatus.Other,
            -> R.drawable.new_ic_presence_offline

        EPresenceStatus.Unknown -> PRESENCE_ICON_MISSING

        EPresenceStatus.PendingAuthorization -> R.drawable.new_ic_presence_watch
        else -> R.drawable.new_ic_presence_offline
    }
}

/**
 * Sentinel presence id meaning that no presence icon is shown, used for unknown status and for
 * rows without a buddy.
 */
const val PRESENCE_ICON_MISSING = -1
