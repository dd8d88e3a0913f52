package com.lanvino.common.briaapi.security

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * A client application of the WebSocket control API (by its user agent) and whether it may
 * connect. Kept in ESetting.LocalWebSocketApiUserList (the user's answers) and
 * ProvisionedWebSocketApiUserList.
 */
class WebSocketApiUser(
    @JvmField
    @SettingTypeId("STR")
    var application: String = "",
    @JvmField
    @SettingTypeId("BOOL")
    var allowed: Boolean = false
)
