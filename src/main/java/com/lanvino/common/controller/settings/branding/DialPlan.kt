package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * One dial plan rule of an account (EAccountSetting.DialPlans), in the parts EDialPlanElem
 * names: a number that matches the pattern has the given prefix removed and the other added.
 */
class DialPlan {
    @JvmField
    @SettingTypeId("STR")
    var match: String = ""

    @JvmField
    @SettingTypeId("STR")
    var remove: String = ""

    @JvmField
    @SettingTypeId("STR")
    var add: String = ""
}
