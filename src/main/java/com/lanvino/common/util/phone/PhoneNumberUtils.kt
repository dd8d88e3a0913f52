package com.lanvino.common.util.phone

import android.text.TextUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.SipAddressUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

object PhoneNumberUtils {

    /**
     * Format number according phone book rules for current
     * locale.
     *
     * @param number
     * The phone number to be formatted.
     * @param force
     * if true, format the number for the current locale, otherwise return it unformatted.
     * @return The string representation of the resulting phone number.
     */
    @JvmStatic
    fun getFormattedNumber(number: String?, force: Boolean): String {
        if (TextUtils.isEmpty(number)) return ""
        var formatted = number
        if (!BriaGraph.settings.getBool(ESetting.ShowUriDomain)) {
            formatted = SipAddressUtils.removeDomain(formatted!!)
        }
        if (!force) {
            return formatted!!
        }
        val formattedNumber = android.telephony.PhoneNumberUtils.formatNumber(formatted, Locale.getDefault().country)
        // A null formatting result yields the unformatted input.
        if (formattedNumber == null) return formatted!!
        return formattedNumber
    }

    @JvmOverloads
    fun formatNumberForSip(number: String, stripDash: Boolean, stripParentheses: Boolean = false, stripDot: Boolean = false): String {
        val sb = StringBuilder()
        val size = number.length

        for (i in 0 until size) {
            val c = number[i]
            // Keeps dialable characters, ASCII letters and _ @ $ :, plus dash, parentheses and dot
            // unless stripped. Spaces are always dropped, so "(555) 123-4567" with stripDash gives
            // "(555)1234567".
            if (android.telephony.PhoneNumberUtils.isNonSeparator(c) || c in 'a'..'z' || c in 'A'..'Z'
                    || (c == '_' || c == '@' || c == '$'
                            || !stripDash && c == '-' || !stripParentheses && (c == '(' || c == ')')
                            || !stripDot && c == '.' || c == ':')) {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Trim the phone number, remove its spaces and keep only the characters allowed for SIP
     */
    @JvmStatic
    fun getCompletelyGoodPhoneNumber(sourceString: String?, stripDash: Boolean): String? {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(sourceString)) return sourceString
        var start = 0
        var end = sourceString!!.length - 1
        var startFound = false

        // trim characters up to and including the space from both ends
        while (start <= end) {
            val character = sourceString[if (!startFound) start else end]
            // Any character up to U+0020, control characters included, counts as whitespace, as in
            // String.trim.
            val isWhitespace = character <= ' '
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    start++
                }
                continue
            }
            if (!isWhitespace) break
            end--
        }

        // Inner spaces are removed too, so "  12 3 " becomes "123".
        return formatNumberForSip(sourceString.subSequence(start, end + 1).toString().replace(" ", ""), stripDash)
    }

    /**
     * Convert contact entered from dialpad to numbers format, unless it is an address containing '@'
     */
    @JvmStatic
    fun convertedLettersToNumbers(contact: String): String {
        // Addresses with '@' stay unchanged so letters in a SIP user part are not mapped to keypad
        // digits, as "ABC" would become "222".
        return if (contact.contains("@")) {
            contact
        } else android.telephony.PhoneNumberUtils.convertKeypadLettersToDigits(contact)!!
    }
}
