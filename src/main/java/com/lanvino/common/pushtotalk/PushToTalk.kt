package com.lanvino.common.pushtotalk

import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.rx.BoolSettingStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether push-to-talk is on (PushToTalkEnabled) and what it may do now. Channels and talking to
 * one person are both part of it, on with it. The service works on the local network (LAN), so a
 * Wi-Fi or Ethernet connection is needed.
 */
class PushToTalk(
    scope: CoroutineScope,
    settings: Settings,
    private val networkStateReceiver: NetworkStateReceiver,
    private val permissionChecker: PermissionChecker
) {
    sealed class NetworkConnectionSupportsPtt {
        object Yes : NetworkConnectionSupportsPtt()

        /** messageId: the string telling the user why not. */
        data class No(val messageId: Int) : NetworkConnectionSupportsPtt()
    }

    val isEnabledStateFlow: StateFlow<Boolean> = BoolSettingStateFlow(scope, settings, ESetting.PushToTalkEnabled).stateFlow

    val areChannelsEnabledStateFlow: StateFlow<Boolean>
        get() = isEnabledStateFlow

    val areChannelsEnabled: Boolean
        get() = areChannelsEnabledStateFlow.value

    val isOneToOneEnabledStateFlow: StateFlow<Boolean>
        get() = isEnabledStateFlow

    val isOneToOneEnabled: Boolean
        get() = isOneToOneEnabledStateFlow.value

    /** Whether the brand lets push-to-talk show its call heads (bubbles over other apps). */
    val pttCallHeadsAllowedStateFlow: StateFlow<Boolean> = BoolSettingStateFlow(scope, settings, ESetting.UseCallHeads).stateFlow

    /** Call heads are allowed and the app may draw over other apps. */
    val canShowCallHeads: Boolean
        get() = pttCallHeadsAllowedStateFlow.value && permissionChecker.specialPermissions.canDrawOverlays()

    fun getNetworkConnectionTypeSupportsPtt(): NetworkConnectionSupportsPtt {
        val network = networkStateReceiver.activeNetworkEvent
        return when {
            !network.hasNetwork -> NetworkConnectionSupportsPtt.No(R.string.tNoDataNetworkAvailable)
            network.networkType == ENetworkType.WIFI || network.networkType == ENetworkType.ETHERNET -> NetworkConnectionSupportsPtt.Yes
            else -> NetworkConnectionSupportsPtt.No(R.string.tPttNeedsLocalNetwork)
        }
    }
}
