/*
 * Names the two handover modes with their sdkValue codes, 0 and 1, and parses a mode from text
 * ignoring case.
 */
package com.lanvino.common.controller.settings.branding

enum class EHandoverMode(val sdkValue: Int) {
    Reinvite(0),
    Starcode(1);

    companion object {
        fun valueOfIgnoreCase(name: String?): EHandoverMode {
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
