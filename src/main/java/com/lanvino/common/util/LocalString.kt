package com.lanvino.common.util

import android.content.Context
import android.text.TextUtils

/**
 * Branded strings: the placeholders %product%, %vendor% and %version% in a text are replaced by
 * the application name, the vendor name and the version of this build.
 */
object LocalString {
    private const val PRODUCT = "%product%"
    private const val VENDOR = "%vendor%"
    private const val VERSION = "%version%"

    /** The text with its placeholders replaced; html-encoded values when html is true. */
    @JvmStatic
    @JvmOverloads
    fun getBrandedString(context: Context, text: String?, html: Boolean = false): String {
        if (text.isNullOrEmpty()) return ""
        fun value(v: String) = if (html) TextUtils.htmlEncode(v) else v
        return text
            .replace(PRODUCT, value(Utils.Build.getApplicationName(context)))
            .replace(VENDOR, value(Utils.Build.getVendorName(context)))
            .replace(VERSION, value(Utils.Build.getVersion(context)))
    }

    /** The string resource, branded. */
    @JvmStatic
    fun getExtStr(context: Context, resId: Int): String = getBrandedString(context, context.getString(resId), false)
}
