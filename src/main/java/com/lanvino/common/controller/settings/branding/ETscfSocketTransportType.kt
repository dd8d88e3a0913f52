/*
 * Lists socket transport preferences and finds one from its name in any letter case, throwing
 * IllegalArgumentException for null or an unknown name.
 */
package com.lanvino.common.controller.settings.branding

enum class ETscfSocketTransportType {
    DEFAULT,
    DATAGRAM_PREFERRED,
    DATAGRAM_ONLY,
    STREAM_PREFERRED,
    STREAM_ONLY;

    companion object {
        fun valueOfIgnoreCase(string: String?): ETscfSocketTransportType {
            requireNotNull(string)
            for (value in entries) if (value.name.equals(string, ignoreCase = true)) return value
            throw IllegalArgumentException()
        }
    }

}
