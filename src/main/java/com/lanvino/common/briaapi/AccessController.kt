/*
 * Decides per user agent whether a WebSocket API client may connect. The whitelist setting
 * restricts access to provisioned entries; otherwise the ApiAccessControl setting decides. In
 * request mode an unknown agent is denied at first, marked pending and shown a notification. The
 * user's answer comes back through onAllowed or onDeclined, which store it in the local user list.
 * Later isAllowed calls then find that stored entry.
 */
package com.lanvino.common.briaapi

import com.lanvino.common.briaapi.security.EApiAccessControl
import com.lanvino.common.briaapi.security.WebSocketApiUser
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.notification.NotificationBriaApi
import com.lanvino.common.util.Log

/**
 * Decides whether a WebSocket API client may connect, based on the settings
 * and on the answers the user gave to earlier access requests.
 */
class AccessController(
    private val notifications: NotificationBriaApi,
    private val settings: Settings
) : AccessListener {

    /**
     * Holds the agents awaiting an answer; it is kept only in memory.
     */
    private val pending: MutableList<String> = mutableListOf()

    init {
        // Registers this object to receive the onAllowed and onDeclined callbacks from the
        // notification.
        notifications.attachListener(this)
    }


    fun isAllowed(userAgent: String): Boolean {
        // When on, this overrides ApiAccessControl entirely; any provisioned entry whose
        // application matches allows the agent, whatever its allowed flag.
        val access_control_whitelist_enabled: Boolean =
            settings.getBool(ESetting.AllowOnlyWhitelistedUsers)
        return if (access_control_whitelist_enabled) {
            settings.getProvisionedUserList().any { it.application == userAgent }
        } else {
            when (settings.getEnum<EApiAccessControl>(ESetting.ApiAccessControl, EApiAccessControl::class.java)) {
                EApiAccessControl.AllowAlways -> {
                    Log.v("isAllowed- Case AllowAlways allowing connection")
                    true
                }

                EApiAccessControl.DenyAlways -> {
                    Log.v("isAllowed- Case DenyAlways denying connection")
                    false
                }

                EApiAccessControl.RequestAccessPermission -> {
                    if (pending.contains(userAgent)) {
                        // While an answer is pending, repeat requests are denied without showing a
                        // second notification.
                        return false
                    }

                    // Local entries come first in the merged list, so a local (app, false) answer
                    // wins over a provisioned (app, true) entry.
                    settings.getMergedUserList().firstOrNull { it.application == userAgent }
                        ?.let { return it.allowed }

                    pending.add(userAgent)
                    notifications.showNotification(userAgent)
                    // The first request from an unknown agent is always denied; access takes
                    // effect only on a later isAllowed call, after the user answers.
                    false
                }
            }
        }
    }


    override fun onAllowed(userAgent: String) {
        // An answer for an agent that is not pending changes nothing, such as a second response
        // after the first was stored.
        if (userAgent !in pending) {
            Log.e("onAllowed- access allowed but agent is not in pending list")
            return
        }
        pending.remove(userAgent)
        val userList = settings.getLocalUserList().toMutableList()
        userList.add(WebSocketApiUser(userAgent, true))
        settings.set(ESetting.LocalWebSocketApiUserList, userList)
    }

    override fun onDeclined(userAgent: String) {
        if (userAgent !in pending) {
            Log.e("onDeclined- Access allowed but agent is not in pending list")
            return
        }
        pending.remove(userAgent)
        // A decline is stored too, so that agent is denied in later lookups without a new prompt.
        val userList = settings.getLocalUserList().toMutableList()
        userList.add(WebSocketApiUser(userAgent, false))
        settings.set(ESetting.LocalWebSocketApiUserList, userList)
    }

    // Local user list containing previously granted or denied requests
    private fun Settings.getLocalUserList(): List<WebSocketApiUser> =
        getList(ESetting.LocalWebSocketApiUserList, WebSocketApiUser::class.java)!!

    // Provisioned user list containing the authorized third party client applications
    private fun Settings.getProvisionedUserList(): List<WebSocketApiUser> =
        getList(ESetting.ProvisionedWebSocketApiUserList, WebSocketApiUser::class.java)!!

    // Merged list containing the local entries followed by the provisioned ones
    private fun Settings.getMergedUserList(): List<WebSocketApiUser> =
        listOf(getLocalUserList(), getProvisionedUserList()).flatten()
}
