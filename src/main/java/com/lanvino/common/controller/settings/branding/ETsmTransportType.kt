/*
 * Lists the transport types NONE through DTLS and finds one from its name in any letter case; null
 * or an unmatched name throws IllegalArgumentException.
 */
package com.lanvino.common.controller.settings.branding

enum class ETsmTransportType {
    NONE,
    UDP,
    TCP,
    TLS,
    DTLS;

    companion object {
        fun valueOfIgnoreCase(string: String?): ETsmTransportType {
            requireNotNull(string)
            for (value in entries)
                if (value.name.equals(string, ignoreCase = true))
                    return value
            throw IllegalArgumentException()
        }
    }

}
