/*
 * Lists four IP version options and parses one from text ignoring case; null or unknown text
 * throws IllegalArgumentException.
 */
package com.lanvino.common.controller.settings.branding

enum class EIpVersionType{
    IPv6, IPv4, AutoPreferV4, AutoPreferV6;

    companion object {
        fun valueOfIgnoreCase(name: String?):EIpVersionType {
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
