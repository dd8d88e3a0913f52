package com.lanvino.voip.ui.main.dialer

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver

/**
 * Presenter of the carrier dialer that may only register (and so dial) over Wi-Fi: calls over the
 * mobile network are not allowed (ESetting.Allow3gCall off, or the primary account's
 * Disable3gCallAcc on).
 */
open class LuckyMobileDialerPresenter : DialerPresenter() {

    /** The SIP registration state of the primary account when last asked. */
    private var lastRegistrationState: ERegistrationState? = null

    val isWifiOnlyRegistration: Boolean
        get() = !BriaGraph.settings.getBool(ESetting.Allow3gCall) ||
            primaryAccount?.getBool(EAccountSetting.Disable3gCallAcc) == true

    /** No network, or a network other than Wi-Fi. */
    fun noWiFiConnectivity(): Boolean {
        val event = BriaGraph.networkStateReceiver.activeNetworkEvent
        return !event.hasNetwork || event.networkType != NetworkStateReceiver.ENetworkType.WIFI
    }

    /**
     * True when the primary account's SIP registration state differs from the one seen at the
     * previous call (the first call counts as a change), so the warning is not shown again for
     * account events that change nothing.
     */
    fun isAccountStatusSignificantChanged(): Boolean {
        val state = primaryAccount?.getChannelState(ERegistrationChannel.Sip)?.getState()
        val changed = state != lastRegistrationState || lastRegistrationState == null
        lastRegistrationState = state
        return changed
    }
}
