/*
 * Lists the auto-accept choices for incoming requests and parses them from text.
 */
package com.lanvino.common.controller.settings.branding

enum class EAutoAcceptRequestType {
    NEVER, ALWAYS, SAME_DOMAIN;

    companion object {
        /**
         * Compares names without regard to case, so "same_domain" gives SAME_DOMAIN. Null or
         * unknown names throw IllegalArgumentException.
         */
        fun valueOfIgnoreCase(name: String?): EAutoAcceptRequestType {
            requireNotNull(name)
            for (enumConst in EAutoAcceptRequestType.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
