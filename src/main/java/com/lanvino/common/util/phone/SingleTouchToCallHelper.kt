package com.lanvino.common.util.phone

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

/**
 * Whether one tap on a number calls it at once (ESetting.SingleTouchtoCall) rather than showing
 * the choices; there must be an account to call from.
 */
class SingleTouchToCallHelper(private val settings: ISettingsReader<ESetting>) {
    fun shouldCallOnSingleTouch(account: ISettingsReader<EAccountSetting>?): Boolean =
        account != null && settings.getBool(ESetting.SingleTouchtoCall)
}
