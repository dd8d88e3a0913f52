/*
 * Lists the SIP transports and converts them to and from integer SDK codes, besides parsing by
 * name ignoring case.
 */
package com.lanvino.common.controller.settings.branding

enum class ESipTransportType {
    UDP,
    TCP,
    TLS,
    AUTO;

    companion object {
        /**
         * Codes 2, 3 and 4 give UDP, TCP and TLS, while 1 and any other value, e.g. 0 or 7, fall
         * back to AUTO.
         */
        fun mapFromSdkValue(sdkValue: Int): ESipTransportType{
            return when (sdkValue) {
                2 -> UDP
                3 -> TCP
                4 -> TLS
                1 -> AUTO
                else -> AUTO
            }
        }

        fun valueOfIgnoreCase(name:String?):ESipTransportType{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }

    /**
     * The when covers all four constants, so it needs no else branch.
     */
    fun mapToSdkValue(): Int {
        return when (this) {
            UDP -> 2
            TCP -> 3
            TLS -> 4
            AUTO -> 1
        }
    }
}
