package com.lanvino.common.pushtotalk.aina

import java.util.UUID

/**
 * The Bluetooth identifiers of the voice responder. The device's own service and
 * characteristics are named by the values below (no device description is in the tree, so they
 * are this program's placeholders); the configuration descriptor and the serial port profile are
 * Bluetooth's standard ones.
 */
object AinaPttVoiceResponderConstants {
    object LE {
        @JvmField
        val BUTTONS_CHARACTERISTIC_UUID: UUID = UUID.fromString("a1a70001-5054-5400-8000-00805f9b34fb")

        @JvmField
        val LEDS_CHARACTERISTIC_UUID: UUID = UUID.fromString("a1a70002-5054-5400-8000-00805f9b34fb")
    }

    object SPP {
        /** Bluetooth's serial port profile. */
        @JvmField
        val SERIAL_PORT_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    }
}

/** The voice responder's BLE service. */
val AINA_SERV: UUID = UUID.fromString("a1a70000-5054-5400-8000-00805f9b34fb")

/** Bluetooth's client characteristic configuration descriptor (turns notifications on). */
val CLIENT_CHARACTERISTIC_CONFIGURATION: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
