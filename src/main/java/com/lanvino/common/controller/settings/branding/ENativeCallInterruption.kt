/*
 * Lists three native call interruption options, Silence, Announcement and Tones, and parses one
 * from text ignoring case, throwing on null or unknown names.
 */
package com.lanvino.common.controller.settings.branding

enum class ENativeCallInterruption {
    Silence, Announcement, Tones;

    companion object {
        fun valueOfIgnoreCase(name: String?): ENativeCallInterruption{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
