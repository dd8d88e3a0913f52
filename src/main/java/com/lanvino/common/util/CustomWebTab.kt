package com.lanvino.common.util

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * A web page the provisioning adds to the main drawer (ESetting.CustomWebTabs): its title and
 * icon, the url loaded (posting postParams when given), and where it is listed. An index of -999
 * means none was given, -998 one that was not a number.
 */
class CustomWebTab {
    @JvmField
    @SettingTypeId("STR")
    var title: String? = null

    @JvmField
    @SettingTypeId("STR")
    var icon: String? = null

    @JvmField
    @SettingTypeId("STR")
    var url: String? = null

    @JvmField
    @SettingTypeId("STR")
    var postParams: String? = ""

    @JvmField
    @SettingTypeId("BOOL")
    var enabled: Boolean = false

    @JvmField
    @SettingTypeId("BOOL")
    var useDesktopUserAgent: Boolean = false

    @JvmField
    @SettingTypeId("INT")
    var index: Int = -999
}
