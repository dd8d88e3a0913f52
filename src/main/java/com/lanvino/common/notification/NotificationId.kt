/*
 * Fixed notification ids: a service id from a string hash, voicemail and buddy-request ids from
 * enum ordinals, and negative ids for group summaries.
 */
package com.lanvino.common.notification

import com.lanvino.common.controller.notifications.NotificationParams

object NotificationId {
    val SERVICE_NOTIFICATION_ID = "SERVICE_NOTIFICATION_ID".hashCode()

    fun getVoiceMail(): Int {
        return NotificationParams.ENotificationType.VoiceMail.ordinal
    }

    fun getBuddyRequest(): Int {
        return NotificationParams.ENotificationType.XmppSubscRequest.ordinal
    }

    const val GROUP_SUMMARY_ID_IM = -1
    const val GROUP_SUMMARY_ID_SMS = -3
    const val GROUP_SUMMARY_ID_CHAT_ROOM = -4
}
