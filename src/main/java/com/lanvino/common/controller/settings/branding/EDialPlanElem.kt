/*
 * Names the parts of a dial plan entry and parses them from text.
 */
package com.lanvino.common.controller.settings.branding

enum class EDialPlanElem {
    Match, Remove, Add, NumberToTest;

    companion object {
        /**
         * Compares names without regard to case, so "numbertotest" gives NumberToTest. Null or
         * unknown input throws IllegalArgumentException.
         */
        fun valueOfIgnoreCase(name: String?): EDialPlanElem {
            requireNotNull(name)
            for (enumConst in EDialPlanElem.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
