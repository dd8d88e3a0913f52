package com.lanvino.common.pushtotalk

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * One range of addresses (ESetting.PttUnicastIpRanges) the push-to-talk service looks for other
 * endpoints in over unicast: from start to end, both included.
 */
class PttUnicastIpRange {
    @JvmField
    @SettingTypeId("STR")
    var start: String = ""

    @JvmField
    @SettingTypeId("STR")
    var end: String = ""
}
