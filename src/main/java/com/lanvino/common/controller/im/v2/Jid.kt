/*
 * Value type for an XMPP-style address local@domain/resource, built from text by a regex in
 * fromString. Input the regex rejects, and any error while building, give InvalidJid instead of an
 * exception. Equality and hashing use all three parts, so instances work as map keys.
 */
package com.lanvino.common.controller.im.v2

import com.lanvino.common.util.Log
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Each part is non-null, and an empty string means the part is absent.
 */
open class Jid( // username part - can be empty
    val local: String,  val domain: String,  val resource: String) {
    val userAtDomain: String
        get() = if (local.length > 0) "$local@$domain" else domain

    /**
     * All parts present gives "l@d/r"; an empty local gives only the domain, dropping any
     * resource; an empty resource gives "l@d"; local and resource without a domain give "".
     */
    val fullJid: String
        get() = if (local.length > 0 && domain.length > 0 && resource.length > 0) {
            "$local@$domain/$resource"
        } else if (local.length == 0) {
            domain
        } else if (resource.length == 0) {
            "$local@$domain"
        } else {
            ""
        }

    override fun toString(): String {
        return fullJid
    }

    companion object {
        /**
         * The lazy group takes everything up to the last "@" that still leaves a domain with no
         * "/" or "@", and the resource is everything after the first "/", so "a@b/c/d" gives local
         * "a", domain "b", resource "c/d".
         */
        val JID: Pattern = Pattern.compile("^((.*?)@)?([^/@]+)(/(.*))?$")

        fun fromString(jidString: String): Jid {
            val m: Matcher
            m = JID.matcher(jidString)
            if (m.matches()) {
                return try {
                    // Groups 2 and 5 are null when the optional parts are absent, and they become
                    // "".
                    Jid(m.group(2) ?: "", m.group(3) ?: "", m.group(5) ?: "")
                } catch (e: Exception) {
                    Log.e("Unable to parse: $jidString")
                    InvalidJid()
                }
            }
            // Reached for input such as "" or "a@", which the pattern rejects.
            Log.e("Unable to match: $jidString")
            return InvalidJid()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Jid) {
            return false
        }

        if (local != other.local) {
            return false
        }
        if (domain != other.domain) {
            return false
        }
        if (resource != other.resource) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = local.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + resource.hashCode()
        return result
    }
}
