/*
 * Lists LDAP search scopes with intValue codes 0 to 2 in declaration order, and parses a scope
 * from text ignoring case, e.g. "SUBTREE" gives Subtree.
 */
package com.lanvino.common.controller.settings.branding

enum class ELdapSearchScope(val intValue: Int) {
    Base(0),
    OneLevel(1),
    Subtree(2);

    companion object {
        fun valueOfIgnoreCase(name: String?): ELdapSearchScope {
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
