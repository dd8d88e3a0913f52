/*
 * Rewrites or tests URL strings for the web view. hidePasswords masks password values with
 * asterisks, isEUP checks for a pair of marker substrings, and encodeCredentialsFromUrl
 * percent-encodes login values. The three functions share no state beyond the UTF_8 charset name.
 */
package com.lanvino.common.ui.webview

import java.net.URLEncoder

object WebViewHelper {
    val UTF_8 = "UTF-8"

    @JvmStatic
    fun hidePasswords(url: String): String {
        return if (url.isNotBlank()) {
            // The match is case-insensitive, and the value runs up to the next &, | or ;. For
            // example, "a=1&PWD=abc;x" becomes "a=1&PWD=***;x". A blank URL returns "" without
            // matching.
            val pattern = "(?i)(password|passwd|pwd|pass)([:=])([^&|;]+)".toRegex()
            val maskPasswordMatch: (MatchResult) -> CharSequence = {
                val prefix = it.groupValues[1]
                val delimiter = it.groupValues[2]
                val hidden = "*".repeat(it.groupValues[3].length)
                "$prefix$delimiter$hidden"
            }
            pattern.replace(url, maskPasswordMatch)
        } else {
            ""
        }
    }

    fun isEUP(url: String?): Boolean =
        url?.takeIf { it.isNotBlank() }
            ?.takeIf {
                ("mobilevoip" in it
                        || "mobilevoiplive" in it
                        || "cloudprovisioning" in it
                        || "counterpath" in it
                        || "bria-x" in it
                        || "alianza" in it) &&
                        "userportal" in it
            }
            ?.let { true } ?: false

    fun encodeCredentialsFromUrl(url: String): String {
        // This only matches when username is followed directly by &password. With no match, the
        // URL comes back unchanged.
        val regex = Regex("username=([^&]+)&password=([^&]+)")
        val matchResult = regex.find(url)

        matchResult?.let {
            val username = it.groupValues[1]
            val password = it.groupValues[2]

            val safeUsername = URLEncoder.encode(username, UTF_8)
            val safePassword = URLEncoder.encode(password, UTF_8)

            return url
                .replaceRange(it.range, "username=$safeUsername&password=$safePassword")
        }

        return url
    }
}
