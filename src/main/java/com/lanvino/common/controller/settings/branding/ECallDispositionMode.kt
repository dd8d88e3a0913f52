/*
 * Lists the call disposition modes, whose constants use mixed-case names, and parses them from
 * text.
 */
package com.lanvino.common.controller.settings.branding

enum class ECallDispositionMode {
    sendVM, promptMe, callForward;

    companion object {

        /**
         * Matching without regard to case lets "SENDVM" and "sendvm" both give sendVM. Null or
         * unknown input throws IllegalArgumentException.
         */
        fun valueOfIgnoreCase(name: String?): ECallDispositionMode {
            requireNotNull(name)
            for (enumConst in ECallDispositionMode.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
