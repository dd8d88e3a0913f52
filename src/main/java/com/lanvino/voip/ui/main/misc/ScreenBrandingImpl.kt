package com.lanvino.voip.ui.main.misc

import android.content.Context
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.screens.AbstractScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum

/**
 * The screen variants of the branding: with account balances (FeatureAccountBalance), the dialer
 * that shows the balance. Every other screen is shown as it is.
 */
class ScreenBrandingImpl(context: Context, settings: ISettingsReader<ESetting>) : AbstractScreenBranding(context, settings) {

    override fun brand(screenEnum: IScreenEnum): IScreenEnum = when {
        screenEnum === EMainScreenList.DIALER && settings.getBool(ESetting.FeatureAccountBalance) -> EMainScreenList.AIRTIME_SHARING_DIALER
        else -> screenEnum
    }
}
