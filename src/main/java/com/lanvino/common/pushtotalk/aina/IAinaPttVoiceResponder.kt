package com.lanvino.common.pushtotalk.aina

/**
 * A hardware push-to-talk button (the Aina voice responder): while started it reports which of
 * its buttons are held and its state, and shows the LED colour it is given.
 */
interface IAinaPttVoiceResponder {

    /**
     * The buttons; leCode is the bit of each in the BLE buttons characteristic, sppCode the byte
     * the serial (SPP) link sends when it is pressed.
     */
    enum class Button(val leCode: Byte, val sppCode: Byte) {
        PTT1(0x01, 'P'.code.toByte()),
        PTT2(0x02, 'Q'.code.toByte()),
        MULTI(0x04, 'M'.code.toByte()),
        EMERGENCY(0x08, 'E'.code.toByte())
    }

    /** The LED colours; code is the value written to the device. */
    enum class Led(val code: Byte) {
        OFF(0x00),
        GREEN(0x01),
        RED(0x02),
        YELLOW(0x03)
    }

    interface IObserver {
        fun buttonsPressedChanged(buttons: Set<Button>)
        fun stateChanged(state: String)
    }

    fun start(observer: IObserver)

    fun stop()

    fun colorLed(color: Led)

    fun locationPermissionGranted()

    fun bluetoothPermissionGranted()
}
