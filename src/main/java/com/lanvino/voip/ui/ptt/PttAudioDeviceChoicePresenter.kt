/*
 * Supplies the audio outputs the PTT picker offers, limited to those reported as currently
 * available. Labels, device features and the phone controller come from BriaGraph on each access,
 * so each read of items reflects the current availability.
 */
package com.lanvino.voip.ui.ptt

import androidx.annotation.DrawableRes
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.utils.AudioOutputHelper
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.DeviceFeatures
import com.lanvino.voip.R
import kotlin.reflect.KFunction

class PttAudioDeviceChoicePresenter : AbstractPresenter() {

    private val deviceFeatures: DeviceFeatures
        get() = BriaGraph.getDeviceFeatures()

    val phoneController: PhoneController
        get() = BriaGraph.getPhoneCtrl()

    /**
     * Bound reference to BriaGraph.getString, called below with a string resource id.
     */
    val getString: KFunction<String>
        get() = BriaGraph::getString

    class Item(val phoneAudioOutput: EPhoneAudioOutput, @DrawableRes val icon: Int, val text: String)

    /**
     * Builds a fixed list in the order Bluetooth, wired headset, speaker, then keeps only outputs
     * the helper reports, preserving that order; e.g. with speaker and Bluetooth available the
     * result is Bluetooth then speaker. Outputs the helper reports that are not among these three
     * are not shown.
     */
    val items
        get(): List<Item> {
            val items = listOf(
                    Item(EPhoneAudioOutput.eBluetooth, R.drawable.ic_icon_bluetooth, getString(R.string.tAudioOutput_Bluetooth)),
                    Item(EPhoneAudioOutput.eWiredHeadset, R.drawable.ic_icon_wired_headset, getString(R.string.tAudioOutput_Headset)),
                    Item(EPhoneAudioOutput.eSpeakerPhone, R.drawable.ic_btn_speakerphone_on, getString(R.string.tAudioOutput_Speaker)),
            )

            // A set makes the per-item membership check direct and collapses duplicate device
            // entries.
            val devices = AudioOutputHelper.getAvailableDevices(deviceFeatures, phoneController).map { it.device }.toSet()

            return items.filter { it.phoneAudioOutput in devices }
        }

    fun saveUserChoice(device: EPhoneAudioOutput) {
        // TODO persist the chosen device
    }
}
