/*
 * Names five SIP header element keys and parses one from text ignoring case, throwing on null or
 * unknown names.
 */
package com.lanvino.common.controller.settings.branding

enum class ESipHeaderElem {
    Methods,
    Headers,
    Action,
    Name,
    Value;

    companion object {
        fun valueOfIgnoreCase(name: String?):ESipHeaderElem{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
