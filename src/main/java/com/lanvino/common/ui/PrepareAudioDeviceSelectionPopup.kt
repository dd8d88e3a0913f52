/*
 * Fills a PopupMenu with the audio outputs the phone controller reports as available and checks
 * the currently active one. Each item's click switches call audio to that output through the calls
 * API.
 */
package com.lanvino.common.ui

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.lanvino.common.R
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl

fun prepareAudioDeviceSelectionPopup(
        callsApi: CallsApiImpl,
        phoneCtrl: PhoneController,
        popupMenu: PopupMenu
) {
    popupMenu.inflate(R.menu.audio_output_picker)
    val menu = popupMenu.menu
    // Converted to a set for the membership test on each of the four items.
    val availableOutputDevicesSet = phoneCtrl.availableOutputDevices.toSet()
    val activeOutputDevice = phoneCtrl.outputDevice

    val itemToAudioOutput: Map<Int, EPhoneAudioOutput> = mapOf(
            R.id.audio_output_bluetooth to EPhoneAudioOutput.eBluetooth,
            R.id.audio_output_headset to EPhoneAudioOutput.eWiredHeadset,
            R.id.audio_output_earpiece to EPhoneAudioOutput.eHandsetEarpiece,
            R.id.audio_output_speaker to EPhoneAudioOutput.eSpeakerPhone
    )
    var checkedItem: MenuItem? = null
    itemToAudioOutput.forEach { (itemId, audioOutputType) ->
        val item = menu.findItem(itemId)
        // Hiding is the only effect of an output being unavailable; the hidden item still gets its
        // click handler.
        item.isVisible = availableOutputDevicesSet.contains(audioOutputType)
        item.onClick {
            callsApi.setOutputDevice(audioOutputType, true)
        }
        if (activeOutputDevice == audioOutputType) {
            checkedItem = item
        }
    }
    // Checked after the loop, and only if the active output is one of the four mapped outputs.
    // Otherwise no item is checked.
    checkedItem?.isChecked = true
}
