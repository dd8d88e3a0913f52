/*
 * Decides whether the user's own presence is Do Not Disturb. The live status in OwnPresenceManager
 * is checked first. Only if it is not DND is the presence saved in settings from
 * OwnPresenceRepository checked, and only when that saved value is present. Either one being DND
 * gives true.
 */
package com.lanvino.common.notification

import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.OwnPresenceRepository
import com.lanvino.common.util.Log

import kotlin.jvm.JvmStatic

object NotificationMessagesHelper {
    @JvmStatic
    fun isPresenceStatusDnd(
        ownPresenceManager: OwnPresenceManager,
        ownPresenceRepository: OwnPresenceRepository
    ): Boolean {
        if (ownPresenceManager.presence.status == EPresenceStatus.DoNotDisturb) {
            Log.d("Presence status is DND (OwnPresenceManager).")
            return true
        } else {
            val presence = ownPresenceRepository.presenceFromSettings
            if (presence.hasValue && presence.value.status == EPresenceStatus.DoNotDisturb) {
                Log.d("Presence status is DND (OwnPresenceRepository).")
                return true
            }
        }
        return false
    }
}
