/*
 * Decides whether video calling is allowed for one account. License, global setting, per-account
 * setting and codec availability on the current network must all agree, and a null account always
 * gives false.
 */
package com.lanvino.common.videocall

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.ECodecType
import com.lanvino.common.controller.settings.branding.EMediaType
import com.lanvino.common.network.NetworkStateReceiver

fun canUseVideoWithAccount(settings: ISettingsReader<ESetting>,
                           networkStateReceiver: NetworkStateReceiver,
                           licenseController: LicenseController,
                           account: Account?): Boolean {

    if (account == null) return false
    val wifi = networkStateReceiver.activeNetworkEvent.networkType == NetworkStateReceiver.ENetworkType.WIFI

    // The codec gate checks each video codec's Wi-Fi setting when the active network is Wi-Fi and
    // its cellular setting otherwise. For example, on mobile data only the cellSetting flags
    // count. A temporary account with the fixed name below skips the codec gate but still needs
    // the three earlier checks.
    return licenseController.checkFeature(EFeature.Video) &&
            settings.getBool(ESetting.VideoEnabled) &&
            account.getBool(EAccountSetting.VideoEnabled) && (
            (ECodecType.values().filter { it.mediaType == EMediaType.Video }.any { settings.getBool(if (wifi) it.wifiSetting else it.cellSetting) })
                    || (account.isTemporary && account.getStr(EAccountSetting.AccountName) == "Collab SIP"))
}
