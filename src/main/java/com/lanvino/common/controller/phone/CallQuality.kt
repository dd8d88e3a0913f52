/*
 * Maps the integer quality levels reported by the SDK onto an enum, and falls back to Unknown when
 * a level is not recognized.
 */
package com.lanvino.common.controller.phone

import com.lanvino.common.util.Log

enum class CallQuality(val sdkValue: Int) {
    Unknown(0),
    Good(1),
    Fair(2),
    Poor(3);

    companion object {
        fun fromSdkValue(sdkValue: Int): CallQuality {
            // Linear search over the values. An unmatched level such as 7 logs a warning and
            // yields Unknown.
            val result = CallQuality.values().firstOrNull { it.sdkValue == sdkValue }
            if (result == null) {
                Log.w("fromSdkValue - Unknown value: $sdkValue")
                return CallQuality.Unknown
            }
            return result
        }
    }
}
