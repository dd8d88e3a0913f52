/*
 * Lists three logging levels and parses one from text ignoring case; null or unmatched names throw
 * IllegalArgumentException.
 */
package com.lanvino.common.controller.settings.branding

enum class ELoggingLevel {
    Basic, Normal, Verbose;

    companion object{
        fun valueOfIgnoreCase(name:String?):ELoggingLevel{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
