package com.lanvino.common.controller.presence

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

/**
 * The statuses the user may choose for their own presence, in the order they are offered.
 */
class PresenceStatuses(private val settings: ISettingsReader<ESetting>) {

    /**
     * With status changes turned off only the online status is offered.
     */
    val list: List<EPresenceStatus>
        get() = if (settings.getBool(ESetting.FeatureDisableStatusChange)) {
            listOf(brandedOnlineStatus)
        } else {
            listOf(
                EPresenceStatus.Available,
                EPresenceStatus.Away,
                EPresenceStatus.Busy,
                EPresenceStatus.OnThePhone,
                EPresenceStatus.DoNotDisturb,
                EPresenceStatus.AppearOffline
            )
        }

    /**
     * The status shown when the user is online and chose nothing else.
     */
    val brandedOnlineStatus: EPresenceStatus
        get() = EPresenceStatus.Available
}
