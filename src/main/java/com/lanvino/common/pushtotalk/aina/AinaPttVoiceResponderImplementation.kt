package com.lanvino.common.pushtotalk.aina

import com.lanvino.common.util.Log

/**
 * How the app talks to the voice responder, as ESetting.PttAinaImplementation provisions it:
 * 0 the app's own BLE code, 1 the serial port (SPP) over classic Bluetooth, 2 BLE through
 * RxAndroidBle.
 */
enum class AinaPttVoiceResponderImplementation(private val provisionedValue: Int) {
    BespokeLe(0),
    Spp(1),
    RxLe(2);

    fun isBle(): Boolean = this != Spp

    companion object {
        /** An unknown value is logged and read as BespokeLe. */
        fun fromProvisionedValue(value: Int): AinaPttVoiceResponderImplementation =
            values().firstOrNull { it.provisionedValue == value } ?: BespokeLe.also { Log.w("Unknown implementation: $value") }
    }
}
