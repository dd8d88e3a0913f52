package com.lanvino.common.strettosettings

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin
import com.lanvino.common.util.Log

/**
 * Settings the user chose that the provisioning server (Stretto) keeps for the user too. The tree
 * holds no request that sends them there, so the value is kept here as the user's own choice
 * (origin User), which tells it apart from a provisioned value.
 */
class StrettoSettings(private val settings: Settings) {

    @Deprecated("Kept as the user's setting only; nothing is sent to the server.")
    fun saveSettingToStretto(setting: ESetting, value: Any) {
        Log.d("saveSettingToStretto - $setting")
        settings.useOrigin(ESettingDataOrigin.User).set(setting, value)
    }
}
