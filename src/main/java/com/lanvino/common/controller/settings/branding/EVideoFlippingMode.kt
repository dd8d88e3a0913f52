/*
 * Names four flipping modes and finds one from text in any letter case, so "BOTH" gives Both; null
 * or unknown text throws IllegalArgumentException.
 */
package com.lanvino.common.controller.settings.branding

enum class EVideoFlippingMode {
    None,
    Horizontal,
    Vertical,
    Both;

    companion object {
        fun valueOfIgnoreCase(string: String?): EVideoFlippingMode {
            requireNotNull(string)
            for (value in entries)
                if (value.name.equals(string, ignoreCase = true))
                    return value
            throw IllegalArgumentException()
        }
    }

}
