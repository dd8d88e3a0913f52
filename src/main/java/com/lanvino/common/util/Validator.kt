package com.lanvino.common.util

import android.telephony.PhoneNumberUtils
import android.util.Patterns
import com.lanvino.common.modules.BriaGraph
import java.util.Locale
import java.util.regex.Pattern

object Validator {

    const val RTP_PORT_RANGE_START = 1024
    const val RTP_PORT_RANGE_END = 65535
    const val SIP_PORT_RANGE_START = 1024
    const val SIP_PORT_RANGE_END = 65535

    /**
     * An optional single leading sign is allowed, so "+5" and "-3" are numeric but "5-" and "" are
     * not.
     */
    private val patternNumeric: Pattern = Pattern.compile("^[+-]?\\d+$")
    /**
     * matches() must cover the whole input, so only strings that start with one of these schemes
     * match, in any letter case.
     */
    val OTHER: Pattern = Pattern.compile("(ftp|file|jar)://.*", Pattern.CASE_INSENSITIVE)

    /**
     * Used for detecting valid IPv4 addresses.
     * NB: no ability to specify prefix length has been considered (i.e. CIDR). '255.255.255.0/24' for example would be interpreted wrong.
     */
    private val patternIpAddr: Pattern = Pattern.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\$")
    private val patternIpv6StdAddr = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$")
    private val patternIpv6CompressedAddr = Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$")

    private val patternHostName: Pattern = Pattern.compile("(?i)^(?=.*?[a-z])(?!\\.)[a-z\\d.-]*[a-z\\d]$") // (?!\.) keeps the hostname from starting with '.'

    /**
     * The port alternatives accept 1..65535 written without leading zeros, so "0", "08" and
     * "65536" are rejected.
     */
    private val patternIPAddressPort: Pattern = Pattern.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?):(6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3})$")
    private val patternIpv6StdAddressPort = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}:(6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3})$")
    /**
     * The last ':'-separated field is always read as the port, so "fe80::1:80" means address
     * "fe80::1", port 80.
     */
    private val patternIpv6HexAddressPort = Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?):(6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3})$")

    private val patternHostPort: Pattern = Pattern.compile("^(?i)^(((?=.*?[a-z])(?!\\.)[a-z\\d.-]*[a-z\\d]+)?)(\\:)(6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3})\$") // (?!\.) keeps the hostname from starting with '.'

    /**
     * Group 1 is greedy, so with several '@' the split happens at the last one.
     */
    private const val REGEXP_USER_AT_DOMAIN = "(^(.+)@(.+)$)"
    val PATTERN_USER_AT_DOMAIN: Pattern = Pattern.compile(REGEXP_USER_AT_DOMAIN, Pattern.CASE_INSENSITIVE)

    /**
     * Checks the address against the platform e-mail pattern; additionally every part of the domain
     * must be non-empty and must neither start nor end with '-'.
     *
     * @return true if the string represents a valid email address according to the rules described above.
     */
    @JvmStatic
    fun isValidEmail(email: String?): Boolean {
        if (email == null) return false
        val emailTrimmed = email.trim()
        if (emailTrimmed.length == 0) return false

        if (!Patterns.EMAIL_ADDRESS.matcher(emailTrimmed).matches()) return false

        // The domain is taken after the last '@'. For "a@b.-c.com" it is "b.-c.com", and the part
        // "-c" fails the check below.
        val lastAt = emailTrimmed.lastIndexOf('@')
        if (lastAt < 0 || lastAt == emailTrimmed.length - 1) return false // either there is no @ sign at all or the @ sign is the last character of the string

        val sub = emailTrimmed.substring(lastAt + 1)
        for (subdomain in sub.split(".")) {
            if (subdomain.isEmpty() || subdomain.startsWith("-") || subdomain.endsWith("-")) {
                // zero length check is redundant, unless that the regex check is too lax
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun isNumeric(s: String?): Boolean {
        return if (s == null) false else patternNumeric.matcher(s).matches()
    }

    @JvmStatic
    fun isValidInteger(s: String, minValue: Int, maxValue: Int): Boolean {
        if (!isNumeric(s)) {
            return false
        }

        val intValue: Int
        try {
            // The numeric pattern lets through values beyond Int, such as "99999999999". parseInt
            // throws on those, and the catch turns that into false.
            intValue = Integer.parseInt(s)
        } catch (e: Exception) {
            Log.e("Exception", e)
            return false
        }

        return isValidInteger(intValue, minValue, maxValue)

    }

    fun isValidPort(port: Int): Boolean {
        // Port 0 counts as valid here, unlike the RTP and SIP checks.
        return isValidInteger(port, 0, 65535)
    }

    fun isValidPort(port: String): Boolean {
        return isValidInteger(port, 0, 65535)
    }

    @JvmStatic
    fun isValidRtpPort(port: String): Boolean {
        // && binds tighter than ||, so "0" passes on its own, while any other value must be an
        // even number within 1024..65535. parseInt only runs after the range check has passed, so
        // it cannot throw here.
        return isValidInteger(port, RTP_PORT_RANGE_START, RTP_PORT_RANGE_END) && Integer.parseInt(port) % 2 == 0 || port == "0"
    }

    @JvmStatic
    fun isValidSipPort(port: String): Boolean {
        // "0" is accepted in addition to the 1024..65535 range.
        return isValidInteger(port, SIP_PORT_RANGE_START, SIP_PORT_RANGE_END) || port == "0"
    }

    @JvmStatic
    fun isValidIpAddress(ipAddr: String?): Boolean {
        return if (ipAddr == null) {
            false
        } else patternIpAddr.matcher(ipAddr).matches()
    }

    @JvmStatic
    fun isValidIpv6Address(ipAddr: String?): Boolean {
        if (ipAddr == null) {
            return false
        }

        val result = patternIpv6StdAddr.matcher(ipAddr).matches() || patternIpv6CompressedAddr.matcher(ipAddr).matches()
        Log.v("Valid IPV6 $ipAddr = $result")

        return result
    }

    @JvmStatic
    fun isValidHostName(hostName: String?): Boolean {
        return if (hostName == null) {
            false
        } else patternHostName.matcher(hostName).matches()
    }

    @JvmStatic
    fun isValidIPAddressPortCombination(hostName: String?): Boolean {
        return if (hostName == null) {
            false
        } else patternIPAddressPort.matcher(hostName).matches()
    }

    @JvmStatic
    fun isValidIPv6AddressPortCombination(hostName: String?): Boolean {
        if (hostName == null) {
            return false
        }

        val result = patternIpv6StdAddressPort.matcher(hostName).matches() || patternIpv6HexAddressPort.matcher(hostName).matches()

        Log.v("Valid IPV6 addr port for $hostName = $result")

        return result
    }

    @JvmStatic
    fun isValidHostPortCombination(hostName: String?): Boolean {
        return if (hostName == null) {
            false
        } else patternHostPort.matcher(hostName).matches()
    }

    fun isValidHostv6PortCombination(hostName: String?): Boolean {
        return if (hostName == null) {
            false
        } else patternHostPort.matcher(hostName).matches() || isValidIPv6AddressPortCombination(hostName)
    }

    /**
     * Tells if a String represents an IP4 address or a host name.
     *
     * @param server The string to test.
     * @return true if server is an IP4 address or a host name.
     */
    fun isValidServer(server: String?): Boolean {
        return isValidIpAddress(server) || isValidHostName(server)
    }

    /**
     * Tells if a String contains an IPv4 address that belongs to a private network.
     * It only detects IPs written in the format x.x.x.x.
     *
     * @return true if server can be identified as an IP4 pointing to a private network.
     */
    @JvmStatic
    fun isPrivateIpv4(ipAddr: String?): Boolean {
        if (ipAddr == null) {
            return false
        }

        // Only the leading octets are checked; the rest of the string is never validated, so
        // "10.x" returns true. Loopback 127.* counts as private here.
        if (ipAddr.startsWith("10.")) {
            return true
        }
        if (ipAddr.startsWith("127.")) {
            return true
        }
        if (ipAddr.startsWith("172.16.")) {
            return true
        }
        if (ipAddr.startsWith("172.17.")) {
            return true
        }
        if (ipAddr.startsWith("172.18.")) {
            return true
        }
        if (ipAddr.startsWith("172.19.")) {
            return true
        }
        if (ipAddr.startsWith("172.20.")) {
            return true
        }
        if (ipAddr.startsWith("172.21.")) {
            return true
        }
        if (ipAddr.startsWith("172.22.")) {
            return true
        }
        if (ipAddr.startsWith("172.23.")) {
            return true
        }
        if (ipAddr.startsWith("172.24.")) {
            return true
        }
        if (ipAddr.startsWith("172.25.")) {
            return true
        }
        if (ipAddr.startsWith("172.26.")) {
            return true
        }
        if (ipAddr.startsWith("172.27.")) {
            return true
        }
        if (ipAddr.startsWith("172.28.")) {
            return true
        }
        if (ipAddr.startsWith("172.29.")) {
            return true
        }
        if (ipAddr.startsWith("172.30.")) {
            return true
        }
        return if (ipAddr.startsWith("172.31.")) {
            true
        } else ipAddr.startsWith("192.168.")

    }

    /**
     * Verify that nickname is not empty.
     * @param nickname - user chosen nickname.
     * @return true if valid.
     */
    @JvmStatic
    fun isValidNickname(nickname: String?): Boolean = when (nickname) {
        null -> false
        else -> {
            Log.d("isValidNickname: $nickname")

            !nickname.isEmpty()
        }
    }

    /**
     * Verify to make sure the username is valid.
     * @param userName Value to be verified
     * @return True if the value is valid, else, false.
     * @see #validateUserAndAuthName(String aName, boolean aIsAuthName)
     */
    @JvmStatic
    fun isValidUserName(userName: String?): Boolean {
        if (userName == null) {
            return false
        }

        val atIndex = userName.lastIndexOf('@')
        // Only the part before the last '@' is checked: "alice@host" checks "alice". When '@' is
        // the last character the whole string is checked, which still passes because '@' is an
        // allowed character.
        val name = if (atIndex == -1 || atIndex == userName.length - 1)
            userName
        else
            userName.substring(0, atIndex)

        return validateUserAndAuthName(name, false)
    }

    /**
     * Check to make sure that the name does not contain invalid chars.
     * @param authName name to check
     * @return True if there are no invalid characters, else, False.
     * @see #validateUserAndAuthName(String aName, boolean aIsAuthName)
     */
    @JvmStatic
    fun isValidAuthName(authName: String?): Boolean = validateUserAndAuthName(authName, true)

    /**
     * Verify that an account name contains only valid chars and is not empty.
     * - Must contain valid characters. The allowed characters are: 0-9, a-z, A-Z, space, &=+$,;?/@-_.!~*'()
     * - Must not consist just of whitespace
     *
     * @param aName
     * - The name to verify
     * @param aIsAuthName
     * - false if this is a userName, true if this is an authName
     * @return True if the name is not empty and contains only valid chars, else, false.
     */
    private fun validateUserAndAuthName(aName: String?, aIsAuthName: Boolean): Boolean {
        if (aName == null) {
            // username not set
            return false
        }

        // This trim removes every character up to and including space, control characters too.
        // Inner spaces remain and are accepted.
        val userName = aName.trim { it <= ' ' }
        if (userName.length == 0) {
            // user name was empty
            return false
        }

        for (c in userName) {
            if (c < 'a' || c > 'z') {
                // not lowercase letter
                if (c < 'A' || c > 'Z') {
                    // not uppercase letter
                    if (c < '0' || c > '9') {
                        // not number
                        if ("&=+\$,;?/@".indexOf(c) <= -1 && "-_.!~*'()".indexOf(c) <= -1 && c != ' ') {
                            // not an allowed special character
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Function to verify valid phone numbers (valid for dial strings too).
     *
     * @param number - number to verify validity.
     * @return true if valid.
     */
    @JvmStatic
    fun isValidPhoneNumber(number: String?): Boolean {
        var nonDigits = 0
        var digits = 0

        if (number == null) {
            return false
        }

        val strCurrentNum = number.toLowerCase(Locale.getDefault())
        var n = 0
        var ch: Char
        while (n < strCurrentNum.length) {
            ch = strCurrentNum[n]
            // Letters count as non-digits, so a dial string such as "alice" is accepted. Example:
            // "1 555-1234" gives 8 digits and 1 counted non-digit.
            if (ch >= '0' && ch <= '9')
                digits++
            else if (ch >= 'a' && ch <= 'z')
                nonDigits++
            else
            // for example 'w'/'p' for suffix
            if (!strPhoneNumAllow.contains(ch.toString())) {
                return false
            } else {
                // Spaces and '@' are allowed but not counted, so an input made only of spaces
                // returns false, just like an empty one.
                if (ch == ' ' || ch == '@') {
                    n++
                    continue
                }
                nonDigits++
            }
            n++
        }
        return if (digits > 0 || nonDigits > 0) true else false
    }

    /**
     * Tells if a number or address is an emergency number.
     *
     * @param appEmergencyNumberList - configured emergency numbers options
     * @param number - number/address to check.
     * @return true if number is an emergency number
     */
    @JvmStatic
    fun isEmergencyNumber(appEmergencyNumberList: List<String>?, number: String?): Boolean {
        if (number == null) {
            Log.e("Invalid number!")
            return false
        }

        Log.d("isEmergencyNumber: $number")

        if (appEmergencyNumberList != null) {
            for (emergencyNumber in appEmergencyNumberList) {
                // Configured numbers are compared trimmed and case-insensitively against the whole
                // input, before any user part is cut out, so a full SIP address can match an
                // entry.
                if (emergencyNumber.trim { it <= ' ' }.equals(number.trim { it <= ' ' }, ignoreCase = true)) {
                    Log.d("Emergency number matched!")
                    return true
                }
            }
        }

        // Chop off all the characters after the @ if the passed string is SIP address.
        var dialString: String = number
        val end = number.indexOf('@')
        if (end > -1) {
            dialString = number.substring(0, end).trim { it <= ' ' }
        }

        var isEmergencyNumber = false
        // The result is settled at the first really-dialable character. The telephony check runs
        // only if every character of the user part is dialable; otherwise false is returned at
        // once.
        for (element in dialString) {
            if (PhoneNumberUtils.isReallyDialable(element)) {
                Log.d("Found a dialable digit: $element")
                val telephonyManager = BriaGraph.systemServices.telephonyManager
                if (isNumberDialable(dialString)) {
                    try {
                        isEmergencyNumber = telephonyManager.isEmergencyNumber(dialString)
                    } catch (e: Exception) {
                        Log.e("Exception", e)
                    }

                }
                return isEmergencyNumber
            }
        }

        Log.d("No dialable digit. Regard it non-emergency number")
        return false
    }

    private fun isNumberDialable(number: String): Boolean {
        for (element in number) {
            if (!PhoneNumberUtils.isDialable(element)) {
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun isAnonymousAddress(address: String): Boolean {
        return SipAddressUtils.getUser(address).equals("anonymous", ignoreCase = true) ||
                SipAddressUtils.getDomain(address, true).equals("anonymous.invalid", ignoreCase = true)
    }

    /**
     * Remove spaces from the address and phone number formatting characters from the user part.
     * Meant to be used when making adress data readable before it is forwarded to a Sip url constructor.
     *
     * @param sipUri - User provided address data, phone or sip address.
     * @return A sip uri where spaces have been removed and a phone number user part has been sanitized.
     */
    @JvmStatic
    fun cleanSipUri(sipUri: String?): String {
        if (sipUri == null) {
            return ""
        }

        // A null, empty or whitespace-only input gives "".
        if (sipUri.trim { it <= ' ' }.isEmpty()) {
            return ""
        }

        // Only the space character is removed; tabs and other whitespace stay.
        var cleanUri = sipUri.replace(" ".toRegex(), "")

        var user: String? = null
        var domain: String? = null
        if (cleanUri.contains("@")) {
            // Empty pieces are skipped. The first non-empty piece becomes the user and each later
            // one overwrites the domain, so "a@b@c" yields user "a" and domain "c".
            for (s in cleanUri.split("@".toRegex()).toTypedArray()) {
                if (s.isNotEmpty()) {
                    if (user == null) {
                        user = s
                    } else {
                        domain = s
                    }
                }
            }
        }

        // without a user part the whole uri is treated as the user
        if (!user.isNullOrEmpty()) {
            cleanUri = user
        }

        domain = if (domain == null || domain.isEmpty()) "" else domain
        // The two forms are equal only when stripping formatting characters leaves nothing but
        // digits. "(555)123-4567" gives "5551234567" both ways and is replaced, while "alice"
        // gives "alice" against "" and is kept.
        if (getSanitizedPhoneNumber(cleanUri).isNotEmpty() && getSanitizedPhoneNumber(cleanUri).equals(getNumericPhoneNumber(cleanUri), ignoreCase = true)) {
            // the uri was sent without scheme, but is a phone number that is assumed to be
            // SIP address meant to be used with an inferred scheme, instead of providing
            // locally routable and diallable numbers
            cleanUri = getSanitizedPhoneNumber(cleanUri)
        }

        cleanUri = if (domain.isEmpty()) {
            cleanUri
        } else {
            "$cleanUri@$domain"
        }

        return cleanUri
    }

    @JvmStatic
    fun getSanitizedPhoneNumber(number: String?): String {
        number ?: return ""

        if (number.isEmpty()) {
            return ""
        }

        val cleanNumber: String
        if (!isValidPhoneNumber(number)) {
            cleanNumber = ""
        } else {
            val sb = StringBuilder(number.length)
            for (i in 0 until number.length) {
                val c = number[i]
                // Removes the characters listed in strPhoneNumTrim and keeps '+', '*', '#',
                // letters and the rest. Example: "+1 (555) 123-4567" becomes "+15551234567". Input
                // that is not a valid phone number gives "".
                if (strPhoneNumTrim.indexOf(c) == -1) {
                    sb.append(c)
                }
            }
            cleanNumber = sb.toString()
        }

        return cleanNumber
    }

    @JvmStatic
    fun getNumericPhoneNumber(number: String): String {
        if (!isValidPhoneNumber(number)) {
            return ""
        }

        val cleanNumber: String
        val sb = StringBuilder(number.length)
        for (i in 0 until number.length) {
            val c = number[i]
            // ':' follows '9' in ASCII, so this keeps exactly '0'..'9'.
            if (c >= '0' && c < ':') {
                sb.append(c)
            }
        }
        cleanNumber = sb.toString()

        return cleanNumber
    }

    /**
     * Formats the digits of a number as (xxx) xxx-xxxx or xxx-xxxx, keeping a leading 1.
     */
    @JvmStatic
    fun getMetaswitchFormattedNumber(number: String): String {
        var dn: String
        val dnn = StringBuilder(getNumericPhoneNumber(number))
        var len = dnn.length
        val dgn = StringBuilder(len + 4)

        dn = number

        /* Leave numbers without digits, single characters and * # dialing untouched */
        if (len <= 0 || dn.length <= 1)
            return dn

        if (dn.substring(0, 1) == "#")
            return dn

        if (dn.substring(0, 1) == "*")
            return dn

        /* Check for international or long distance call */
        if (len > 3) {
            // "01115551234567" (14 digits) drops "0111", keeps a leading "1" and formats the
            // remaining 10 as "(555) 123-4567". The result is "1(555) 123-4567", with no space
            // after the 1.
            if (len == 14 && dnn.substring(0, 3) == "011" && dnn.substring(3, 4) == "1") {
                dnn.delete(0, 4)
                dgn.append("1")
                len -= 4
            } else if (len == 11 && dnn.substring(0, 1) == "1") {
                dnn.delete(0, 1)
                dgn.append("1")
                len -= 1
            }
        }

        /* Check for long distance call */
        if (len == 11 && dnn.substring(0, 1) == "1") {
            dnn.delete(0, 1)
            dgn.append("1")
            len -= 1
        }

        /* Local call */
        when (len) {
            7 -> {
                dgn.append(dnn.substring(0, 3) + "-")
                dnn.delete(0, 3)
                dgn.append(dnn.substring(0, 4))
                dnn.delete(0, 4)
            }

            // Long distance call
            10 -> {
                dgn.append("(" + dnn.substring(0, 3) + ") ")
                dnn.delete(0, 3)
                dgn.append(dnn.substring(0, 3) + "-")
                dnn.delete(0, 3)
                dgn.append(dnn.substring(0, 4))
                dnn.delete(0, 4)
            }
            else -> dgn.append(dnn)
        }
        dn = dgn.toString()

        return dn
    }

    @JvmStatic
    fun isValidRegistrationInterval(interval: String): Boolean {
        // The bounds are inclusive: 30 and 3600 are both valid.
        if (!isValidInteger(interval, 30, 3600)) {
            return false
        }

        return true
    }

    @JvmStatic
    fun containsCharacters(aNumber: String?): Boolean {
        return if (aNumber == null) {
            false
        } else {
            var charCount = 0
            for (i in aNumber.indices.reversed()) {
                val num = aNumber[i]
                // Only ASCII letters count; digits, symbols and non-ASCII letters do not.
                if (num in 'a'..'z' || num in 'A'..'Z') {
                    charCount++
                }
            }
            charCount > 0
        }
    }

    @JvmStatic
    fun cleanSipAsPrefix(number: String?): String {
        if (number == null || number.isEmpty()) {
            return ""
        }

        // The prefix match is case-sensitive, so "SIP:" is left in place.
        return number.removePrefix("sip:")
    }

    private fun isValidInteger(value: Int, min: Int, max: Int): Boolean {
        if (min <= value && value <= max) {
            return true
        }

        return false
    }

    const val strPhoneNumAllow = "-_+*#.,@()pw /$:"
    private const val strPhoneNumTrim = "-.() /"
}
