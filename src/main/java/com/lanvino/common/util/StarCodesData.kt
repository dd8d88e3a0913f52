package com.lanvino.common.util

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * A star code the provisioning offers (ESetting.StarCodes): its description, the command dialed
 * (or sent as DTMF during a call), and whether it is shown.
 */
class StarCodesData {
    @JvmField
    @SettingTypeId("STR")
    var description: String? = null

    @JvmField
    @SettingTypeId("STR")
    var command: String? = null

    @JvmField
    @SettingTypeId("BOOL")
    var visible: Boolean = false

    @JvmField
    @SettingTypeId("BOOL")
    var isDtmf: Boolean = false
}
