/*
 * Computes the user's own presence and maps UI statuses to XMPP SDK canned presence codes.
 * calcPresence checks in priority order. If presence is disabled, the result is Unknown. With no
 * presence-capable account, the result is Offline unless a persisted DoNotDisturb may be kept. An
 * active call may switch the status to OnThePhone. Otherwise the persisted status is used if
 * allowed.
 */
@file:JvmName("OwnPresenceManagerKt")

package com.lanvino.common.controller.presence

import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState.eInCall
import com.lanvino.common.controller.presence.EPresenceStatus.*
import com.lanvino.common.rx.Optional

fun calcPresence(featureManagePresenceByApp: Boolean,
                 brandedOnlineStatus: EPresenceStatus,
                 possibleStatuses: List<EPresenceStatus>,
                 currentPresence: OwnPresence,
                 imPresenceSetting: Boolean,
                 anAccountSupportingPresenceIsRegistered: Boolean,
                 canChangeToDnDStatus: Boolean,
                 phoneState: IPhoneCtrlEvents.EPhoneState,
                 persistedPresence: Optional<OwnPresence>): OwnPresence {

    if (!imPresenceSetting) {
        return OwnPresence(Unknown, "")
    }

    if (!anAccountSupportingPresenceIsRegistered) {

        if (!canChangeToDnDStatus) {
            return OwnPresence(Offline, "")
        } else {
            if (!persistedPresence.hasValue) {
                return OwnPresence(Offline, "")
            } else {
                val theStatus = persistedPresence.value.status
                if (theStatus != DoNotDisturb) return OwnPresence(Offline, "") else {
                    return OwnPresence(theStatus, "")
                }
            }
        }
    }

    // OnThePhone replaces only Unknown or a plain branded online status with an empty note. A
    // custom status such as Busy falls through to the persisted-presence path.
    if (phoneState == eInCall && featureManagePresenceByApp) {
        if (currentPresence.status == OnThePhone) {
            return currentPresence
        } else if (currentPresence.status == brandedOnlineStatus && currentPresence.realPresenceNote.isEmpty()) {
            return OwnPresence(OnThePhone, "")
        } else if (currentPresence.status == Unknown) {
            return OwnPresence(OnThePhone, "")
        }
    }

    if (!persistedPresence.hasValue) return OwnPresence(brandedOnlineStatus, "")
    var statusToUseSoFar = persistedPresence.value

    // Example: a persisted AppearOffline that is not allowed but has Offline allowed becomes
    // Offline with an empty note. If neither offline variant is allowed, brandedOnlineStatus is
    // used.
    if (!possibleStatuses.contains(statusToUseSoFar.status)) {
        if (statusToUseSoFar.status == AppearOffline && possibleStatuses.contains(Offline))
            statusToUseSoFar = OwnPresence(Offline, "")
        else if (statusToUseSoFar.status == Offline && possibleStatuses.contains(AppearOffline))
            statusToUseSoFar = OwnPresence(AppearOffline, "")
        else statusToUseSoFar = OwnPresence(brandedOnlineStatus, "")
    }
    return statusToUseSoFar
}

/**
 * Connected and Idle share codes with Available and Away. Statuses not listed, such as Offline or
 * BeRightBack, fall to the else value.
 */
internal fun getXmppSdkCannedPresenceFromUiPresence(presenceStatus: EPresenceStatus) = when (presenceStatus) {

    Available, Connected -> 0

    Away, Idle -> 2

    Busy -> 4

    Other -> 15
    OutToLunch -> 5
    OnVacation -> 6
    OnHoliday -> 7
    OnThePhone -> 9
    DoNotDisturb -> 10
    AppearOffline -> 12

    else -> 14
}
