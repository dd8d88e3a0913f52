/*
 * Lists three PRACK modes and parses one from text ignoring case, throwing
 * IllegalArgumentException for null or unmatched names.
 */
package com.lanvino.common.controller.settings.branding

enum class EPrackMode {
    Supported,
    Required,
    SupportUasAndUac;

    companion object {
        fun valueOfIgnoreCase(name: String?):EPrackMode{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
