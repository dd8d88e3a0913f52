package com.lanvino.common.controller.phone.telecom.bt;

import java.util.Locale;

/**
 * Bluetooth devices the app has special handling for, recognised by their name.
 */
public enum BtDeviceType {
    PolyElara,
    Unknown;

    public static BtDeviceType matchDevice(String deviceName) {
        if (deviceName != null && deviceName.toLowerCase(Locale.US).contains("elara")) {
            return PolyElara;
        }
        return Unknown;
    }
}
