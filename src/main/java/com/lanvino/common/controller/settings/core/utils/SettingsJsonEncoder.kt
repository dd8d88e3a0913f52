/*
 * Provides the JSON helpers for settings: a lazily built, shared Gson for object mapping, and a
 * hand-written quote/unquote pair that turns one string into a JSON string literal and back. The
 * Gson instance is created on the first gson() call and then reused. All toJson/fromJson wrappers
 * go through it, so everything they handle writes nulls, leaves HTML characters unescaped and
 * includes only fields marked @Expose. quote and unquote do not use Gson.
 */
package com.lanvino.common.controller.settings.core.utils

import com.lanvino.common.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type
import java.util.Locale

object SettingsJsonEncoder {

    /**
     * Cached instance; it stays null until the first gson() call.
     */
    private var sGson: Gson? = null

    fun gson(): Gson? {
        if (sGson == null) {
            val gb = GsonBuilder()
            gb.serializeNulls()
            gb.disableHtmlEscaping()
            // Only fields that carry @Expose are read or written, so any other field is left out
            // of toJson output and ignored by fromJson.
            gb.excludeFieldsWithoutExposeAnnotation()
            sGson = gb.create()
        }
        return sGson
    }

    fun toJson(src: Any?): String {
        return gson()!!.toJson(src)
    }

    fun toJson(src: Any?, typeOfSrc: Type?): String {
        return gson()!!.toJson(src, typeOfSrc)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, classOfT: Class<T>?): T {
        // Parse errors surface as JsonSyntaxException, while null or empty input makes Gson return
        // null.
        return gson()!!.fromJson(json, classOfT)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, typeOfT: Type?): T {
        return gson()!!.fromJson(json, typeOfT)
    }

    @JvmStatic
    fun quote(s: String?): String? {
        if (s == null) {
            return null
        }

        var found = false
        val length = s.length
        var i = 0
        while (i < length) {
            val c = s[i]
            // Scans for any character that needs escaping: controls below 32, DEL and anything
            // above ASCII, the double quote, the slash and the backslash. If none is found, the
            // string is only wrapped in quotes, so abc becomes "abc".
            if (c.code <= 31 || c.code >= 127 || c == '"' || c == '/' || c == '\\') {
                found = true
                break
            }
            i++
        }
        if (!found) {
            return "\"$s\""
        }

        val sb = StringBuilder(s.length + 2)
        sb.append("\"")
        var index = 0
        while (index < length) {
            val c = s[index]
            // Characters outside these escape lists are copied as they are. For example, é (0xE9)
            // stays literal, even though it sent the string down this slower path.
            if (c == '"') sb.append("\\\"") else if (c == '\\') sb.append("\\\\") else if (c == '\b') sb.append("\\b") else if (c == '\n') sb.append("\\n") else if (c == '\r') sb.append("\\r") else if (c == '\t') sb.append("\\t") else if (c == '/') sb.append("\\/") else if (c.code <= 31 || 0x7f <= c.code && c.code < 0xa0 || 0x2000 <= c.code && c.code < 0x2100) {
                // control chars, DEL/C1 range and U+2000..U+20FF are written as \uXXXX
                val digits = Integer.toHexString(c.code)
                sb.append("\\u")
                for (j in 0..3 - digits.length) sb.append('0') // pad
                sb.append(digits.uppercase(Locale.ROOT))
            } else
                sb.append(c)
            index++
        }
        sb.append("\"")
        return sb.toString()
    }

    @JvmStatic
    fun unquote(s: String?): String? {
        if (s == null) {
            return null
        }
        // Without a backslash there is nothing to unescape, and only a leading quote is checked.
        // The last character is dropped together with it, so "abc" gives abc, but "abc gives ab.
        if (s.indexOf('\\') == -1) {
            var ret = s
            if (s.isNotEmpty() && s[0] == '"') {
                ret = s.substring(1, s.length - 1)
            }
            return ret
        }
        val length = s.length
        val sb = StringBuilder(s.length - 2)
        var i = 0
        while (i < length) {
            val c = s[i]
            // A quote is dropped only at the first or last position, where it is taken as a
            // delimiter; a quote anywhere in between is kept as text.
            if (c == '"') {
                if (i > 0 && i < length - 1) {
                    sb.append(c) // escaped quotation marks in text
                }
            } else if (c == '\\') {
                // A backslash followed by another character consumes both. The escape is appended
                // here, and the extra i++ after the chain skips the second character, so \n
                // becomes a newline.
                if (i < length - 1) {
                    val next = s[i + 1]
                    if (next == '"') {
                        sb.append("\"")
                    } else if (next == '\\') {
                        sb.append("\\")
                    } else if (next == 'b') {
                        sb.append("\b")
                    } else if (next == 'n') {
                        sb.append("\n")
                    } else if (next == 'r') {
                        sb.append("\r")
                    } else if (next == 't') {
                        sb.append("\t")
                    } else if (next == '/') {
                        sb.append("/")
                    } else if (next == 'u') {
                        if (i < length - 5) {
                            try {
                                val hexStr = s.substring(i + 2, i + 6)
                                sb.append(hexStr.toInt(16).toChar())
                                // skip the backslash, 'u' and the four hex digits
                                i += 6
                                continue
                            } catch (ex: Exception) {
                                // A bad hex digit is only logged, and control then falls through
                                // to keeping the backslash.
                                Log.e("unescape - Malformed unicode character in escaped string: $s")
                            }
                        }
                        // not a usable unicode escape: keep the backslash, the rest is copied as is
                        sb.append(c)
                        i++
                        continue
                    } else {
                        // An unknown escape keeps the backslash and moves on by one, so the next
                        // pass copies the following character and \x stays \x.
                        sb.append(c)
                        i++
                        continue
                    }
                    i++
                } else {
                    // A lone backslash at the end of the string is kept.
                    sb.append(c)
                }
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }
}
