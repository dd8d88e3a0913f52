package com.lanvino.voip.ui.ptt

import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum

/**
 * The push-to-talk screens have no branded variants.
 */
class PttScreenBrandingImpl : IScreenBranding {
    override fun brand(screenEnum: IScreenEnum): IScreenEnum = screenEnum
}
