package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * How often, and after what delays in milliseconds, the call manager retries the audio fix when
 * the telecom framework records silence after answering or unholding a call.
 */
class TelecomAudioFixParameters {
    @JvmField
    @SettingTypeId("INT")
    var answerRetryCount: Int = 0

    @JvmField
    @SettingTypeId("INT")
    var answerInitialDelay: Int = 0

    @JvmField
    @SettingTypeId("INT")
    var answerRetryDelay: Int = 0

    @JvmField
    @SettingTypeId("INT")
    var unholdRetryCount: Int = 0

    @JvmField
    @SettingTypeId("INT")
    var unholdInitialDelay: Int = 0

    @JvmField
    @SettingTypeId("INT")
    var unholdRetryDelay: Int = 0
}
