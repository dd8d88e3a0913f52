package com.lanvino.common.controller.contacts.genband

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.network.NetworkStateReceiver
import kotlinx.coroutines.CoroutineScope

class GenbandPhoneModule(
    val context: Context,
    val networkStateReceiver: NetworkStateReceiver,
    val toaster: Toaster,
    val phoneController: PhoneController,
    val appScope: CoroutineScope
) {
    private val TAG = "GenbandPhoneModule"

    fun callGrabber(account: Account?) {
        // The call does nothing unless there is a network and the account exists and is
        // registered.
        if (networkStateReceiver.activeNetworkEvent.hasNetwork && account != null
            && account.state == ERegistrationState.Registered
        ) {

            // On Wi-Fi the grab is a VoIP call to the configured SIP URI. On any other network the
            // GenbandAccGrabberCSNumber is dialed through the native dialer.
            if (networkStateReceiver.activeNetworkEvent.networkType == NetworkStateReceiver.ENetworkType.WIFI) {
                val grobberUrl = account.getStr(EAccountSetting.GenbandAccGrabCallSipUri)
                val callerId = context.getString(R.string.tCallGrabberItem)
                phoneController.call(grobberUrl, account, callerId, "sopi")
            } else {
                phoneController.dialNative(account.getStr(EAccountSetting.GenbandAccGrabberCSNumber))
            }
        }
    }

    fun destroy() {}

    /**
     * Decides from the active network type and the account settings
     * whether an outgoing VoIP call is available for the account.
     */
    fun isVoIPOutgoingCallAvailable(account: Account?): Boolean {
        if(account == null) return false

        // With no account this returns false. MOBILE gives true only when neither Disable3gCallAcc
        // nor DisableVoipCallsAcc is set. NONE gives false, and every other type gives true.
        val networkType = networkStateReceiver.activeNetworkEvent.networkType
        return when (networkType) {
            NetworkStateReceiver.ENetworkType.MOBILE -> {
                !account.getBool(EAccountSetting.Disable3gCallAcc) &&
                        !account.getBool(EAccountSetting.DisableVoipCallsAcc)
            }
            NetworkStateReceiver.ENetworkType.NONE ->
                return false
            else ->
                return true
        }
    }
}
