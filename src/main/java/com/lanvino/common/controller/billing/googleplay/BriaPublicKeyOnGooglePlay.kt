package com.lanvino.common.controller.billing.googleplay

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

/**
 * The app's public key on Google Play, which purchases are verified with. This build carries no
 * key, so no store purchase verifies.
 */
object BriaPublicKeyOnGooglePlay {
    @Suppress("UNUSED_PARAMETER")
    fun getBase64EncodedPublicKey(settings: ISettingsReader<ESetting>): String = ""
}
