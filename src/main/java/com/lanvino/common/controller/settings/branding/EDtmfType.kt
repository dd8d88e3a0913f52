/*
 * Lists the DTMF sending methods and parses them from text.
 */
package com.lanvino.common.controller.settings.branding

enum class EDtmfType {
    RFC, SIP, INBAND;

    companion object {
        /**
         * Matching ignores case, so "inband" gives INBAND. Null or unknown names throw
         * IllegalArgumentException.
         */
        fun valueOfIgnoreCase(name: String?): EDtmfType {
            requireNotNull(name)
            for (enumConst in EDtmfType.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
