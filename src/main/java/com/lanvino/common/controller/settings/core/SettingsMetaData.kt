package com.lanvino.common.controller.settings.core

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * What the settings store keeps about itself (ESetting.SettingsMetaData): the version of the
 * settings its records were written by, and the owner whose settings are in use.
 */
class SettingsMetaData {
    @JvmField
    @SettingTypeId("INT")
    var version: Int = 0

    @JvmField
    @SettingTypeId("STR")
    var owner: String = ""
}
