/*
 * Lists the three network interface choices and parses one from text ignoring case; e.g. "vpn"
 * gives Vpn, while null throws IllegalArgumentException.
 */
package com.lanvino.common.controller.settings.branding

enum class ENetworkInterfaceType {
    Default,
    Direct,
    Vpn;

    companion object {
        fun valueOfIgnoreCase(name: String?):ENetworkInterfaceType {
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
