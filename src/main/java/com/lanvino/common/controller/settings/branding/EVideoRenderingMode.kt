/*
 * Lists image rendering modes and finds one from its name in any letter case, throwing
 * IllegalArgumentException for null or an unknown name.
 */
package com.lanvino.common.controller.settings.branding

enum class EVideoRenderingMode {
    Fill,
    CenterInside,
    CenterCrop,
    Custom;

    companion object {
        fun valueOfIgnoreCase(string: String?): EVideoRenderingMode? {
            requireNotNull(string)
            for (value in entries) if (value.name.equals(string, ignoreCase = true)) return value
            throw IllegalArgumentException()
        }
    }

}
