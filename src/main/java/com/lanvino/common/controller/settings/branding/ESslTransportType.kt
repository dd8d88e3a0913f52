/*
 * Enumerates SSL and TLS transport choices, each with an integer code and a deprecation flag.
 * Companion lookups find a constant from an integer code or from a name in any letter case.
 */
package com.lanvino.common.controller.settings.branding

enum class ESslTransportType {
    SslNone(0, false),
    SslV2(1, true),
    SslV3(2, true),
    SslV1_0(3, false),
    TlsV1_1(4, false),
    TlsV1_2(5, false),
    TlsV1_3(6, false),
    SslHighest(1000, false),
    TlsNonDeprecated(1001, false);

    val isDeprecated: Boolean
    val sdkValue: Int //values correspond to SDK values

    private constructor(sdkValue: Int, deprecated: Boolean) {
        this.sdkValue = sdkValue
        this.isDeprecated = deprecated
    }

    companion object {
        /**
         * Scans the entries in declaration order and returns the first whose code matches, or null
         * if none matches; 1001 gives TlsNonDeprecated and 7 gives null.
         */
        fun mapSdkValue(sdkValue: Int): ESslTransportType? {
            for (item in ESslTransportType.entries.toTypedArray()) {
                if (item.sdkValue == sdkValue)
                    return item
            }
            return null
        }

        /**
         * Throws IllegalArgumentException for null or for a name that matches no constant;
         * "tlsv1_2" gives TlsV1_2.
         */
        fun valueOfIgnoreCase(string: String?): ESslTransportType {
            requireNotNull(string)
            for (value in entries)
                if (value.name.equals(string, ignoreCase = true))
                    return value
            throw IllegalArgumentException()
        }
    }

}
