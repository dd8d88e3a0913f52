/*
 * Device kinds: Phone and LargeTablet, plus a separate Unknown value.
 */
package com.lanvino.voip.composeui

enum class DeviceType {
    Phone,
    LargeTablet,
    Unknown
}
