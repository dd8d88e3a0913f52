package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.contacts.FormattedContactNames
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.util.Log

/**
 * Offline is the only negative value, ranking below the 0 given to statuses not listed here.
 */
internal fun getAggregationPriority(status: EPresenceStatus): Int {
    return when (status) {
        EPresenceStatus.Available, EPresenceStatus.Connected -> 100
        EPresenceStatus.Idle, EPresenceStatus.OutToLunch, EPresenceStatus.Away -> 50
        EPresenceStatus.BeRightBack, EPresenceStatus.Busy, EPresenceStatus.OnVacation -> 300
        EPresenceStatus.OnThePhone -> 700
        EPresenceStatus.DoNotDisturb -> 900
        EPresenceStatus.AppearOffline -> 1000
        EPresenceStatus.Offline -> -100
        else -> 0
    }
}

/**
 * Codes 4 and 11 both map to Busy. Code 13 and codes above 15 are logged and become Unknown.
 */
internal fun getXmppUIPresenceStatusFromSDKCannedStatus(presence: Int): EPresenceStatus {
    return when (presence) {
        0, 1 -> EPresenceStatus.Available
        2, 3 -> EPresenceStatus.Away
        4 -> EPresenceStatus.Busy
        5 -> EPresenceStatus.OutToLunch
        6 -> EPresenceStatus.OnVacation
        7 -> EPresenceStatus.OnHoliday
        8, 15 -> EPresenceStatus.Other
        9 -> EPresenceStatus.OnThePhone
        10 -> EPresenceStatus.DoNotDisturb
        11 -> EPresenceStatus.Busy
        12 -> EPresenceStatus.AppearOffline
        14 -> EPresenceStatus.Offline
        else -> {
            Log.e("getXmppUIPresenceStatusFromSDKCannedStatus - Unknown status: $presence")
            EPresenceStatus.Unknown
        }
    }
}

internal fun getXmppUIPresenceStatusFromJni(
        presence: Int,
        userActivityGeneralType: Int,
        userActivitySpecificType: Int
): EPresenceStatus {
    return when (presence) {
        0 -> EPresenceStatus.Available
        2 -> EPresenceStatus.Away
        // Code 3 is refined by the general and specific activity pair. Any pair not listed falls
        // back to DoNotDisturb.
        3 -> {
            when {
                userActivityGeneralType == 11 && userActivitySpecificType == 40 -> EPresenceStatus.Busy
                userActivityGeneralType == 8 && userActivitySpecificType == 37 -> EPresenceStatus.OnThePhone
                userActivityGeneralType == 2 && userActivitySpecificType == 25 -> EPresenceStatus.OutToLunch
                userActivityGeneralType == 6 && userActivitySpecificType == 38 -> EPresenceStatus.OnVacation
                userActivityGeneralType == 6 && userActivitySpecificType == 48 -> EPresenceStatus.OnHoliday
                else -> EPresenceStatus.DoNotDisturb
            }
        }
        4 -> EPresenceStatus.AppearOffline
        5 -> EPresenceStatus.Offline
        // Code 9 maps to Unknown without logging, unlike other unlisted codes.
        9 -> EPresenceStatus.Unknown
        else -> {
            Log.e("getXmppUIPresenceStatusFromJni- Unknown code: $presence")
            EPresenceStatus.Unknown
        }
    }
}

/**
 * Replaces formattedNames with the display, display-with-sort-order and sorting forms. Only the
 * display form is converted with toString.
 */
internal fun updateFormattedNames(xmppBuddy: XmppBuddy, xmppBuddyNameFormatter: XmppBuddyNameFormatter ) {
    xmppBuddy.formattedNames =
            FormattedContactNames(
                    xmppBuddyNameFormatter.formatNameForDisplay(xmppBuddy).toString(),
                    xmppBuddyNameFormatter.formatNameForDisplayAndSignifySortOrder(
                            xmppBuddy
                    ),
                    xmppBuddyNameFormatter.formatNameForSorting(xmppBuddy)
            )
}
