/*
 * Lists US, UK and EU ringback tone types and parses one from text ignoring case, throwing
 * otherwise.
 */
package com.lanvino.common.controller.settings.branding

enum class ERingbackToneType {
    US, UK, EU;

    companion object {
        fun valueOfIgnoreCase(name: String?): ERingbackToneType {
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
