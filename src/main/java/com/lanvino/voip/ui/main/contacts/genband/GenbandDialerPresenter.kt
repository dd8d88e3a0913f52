/*
 * Customizes the dialer presenter for Genband accounts. Numbers that are dialed are saved in the
 * phone controller and offered back as the last called number. Voicemail status is forced when the
 * primary account's calling mode for the current network is none. The network receiver is fetched
 * in onCreate, so onCreate must run before getVMStatus.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.util.genband.ssd.GenbandCallMode
import com.lanvino.voip.ui.main.dialer.DialerPresenter

class GenbandDialerPresenter : DialerPresenter() {
    private var mNetworkStateReceiver: NetworkStateReceiver? = null

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    override fun onCreate() {
        super.onCreate()
        mNetworkStateReceiver = BriaGraph.networkStateReceiver
    }

    /**
     * Only non-empty numbers are stored, so an empty dial keeps the previously saved number for
     * getLastCalled.
     */
    override fun dial(numberToDial: String) {
        super.dial(numberToDial)
        if (!TextUtils.isEmpty(numberToDial)) {
            phoneCtrl.setSavedDialerNumber(numberToDial)
        }
    }

    /**
     * Called by GenbandDialerScreen when the call-mode screen sends a number; raises the
     * REFRESH_NUMBER_TO_DIAL presenter event with that number.
     */
    fun fireToRefreshNumberToDial(number: String) {
        firePresenterEvent(DialerPresenter.Events.REFRESH_NUMBER_TO_DIAL, number)
    }

    /**
     * Example: on Wi-Fi, if GenbandAccWifiCallingMode maps to MOBILE_DATA_CLIENT_MODE_NONE, the
     * result is VoiceMail. With no primary account, or with any other mode, the parent's status is
     * used.
     */
    override fun getVMStatus(): DialerPresenter.EVMStatus {
        val primaryAccount = accounts.primaryAccount
        if (primaryAccount != null) {
            // The calling mode setting depends on whether the active network is Wi-Fi
            val setting: EAccountSetting =
                    if (mNetworkStateReceiver!!.activeNetworkEvent.networkType == NetworkStateReceiver.ENetworkType.WIFI)
                        EAccountSetting.GenbandAccWifiCallingMode
                    else
                        EAccountSetting.GenbandMobileDataCallingMode
            if (GenbandCallMode.fromIntValue(primaryAccount.getInt(setting)) == GenbandCallMode.MOBILE_DATA_CLIENT_MODE_NONE) {
                return DialerPresenter.EVMStatus.VoiceMail
            }
        }
        return super.getVMStatus()
    }

    /**
     * Prefers the number saved by dial and falls back to the parent's value when the saved number
     * is null or empty.
     */
    override fun getLastCalled(): String =
            if (!TextUtils.isEmpty(phoneCtrl.getSavedDialerNumber())) phoneCtrl.getSavedDialerNumber() else super.getLastCalled()
}
