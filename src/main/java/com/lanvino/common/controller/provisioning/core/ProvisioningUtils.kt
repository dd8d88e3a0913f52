/*
 * Builds the provisioning request XML that carries account and device details, turns a refresh
 * setting into a delay in milliseconds, and masks credential values inside XML-like text. The
 * three functions share no state. Each works only from its arguments plus device, locale and clock
 * data read at call time.
 */
package com.lanvino.common.controller.provisioning.core

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object ProvisioningUtils {
    /**
     * Produces one self-closing element named by command, inside a cpc_mobile root, with one
     * attribute per line. Values that can contain quotes or ampersands go through
     * TextUtils.htmlEncode so they stay inside their quoted attribute.
     */
    fun generateProvRequestXml(
        context: Context, username: String?, password: String?,
        spId: String?, command: String,
        additionalAttributes: Map<String, String>  // key, value pairs
    ): String {

        val manufacturer = "Android"
        val model = Build.MODEL;
        val deviceId = Utils.System.getHashedDeviceId(context)
        val osVersion = Utils.getDevice(context).firmwareVersion
        var locale: String
        var language: String
        var type = "android.phone"

        // Defaults to a phone type and switches to tablet only when the build check reports a
        // tablet.
        if (Utils.Build.isTabletBuild(context)) {
            type = "android.tablet"
        }
        val currentLocale = AndroidUtils.getCurrentLocale(context)
        language = currentLocale.language
        locale = currentLocale.toString()
        val buildVer = Utils.Build.getFullVersion(context)

        val xml = StringBuilder(200)
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cpc_mobile version=\"1.0\">\n")
        xml.append(" <" + command + " \n")
        xml.append("   user=\"" + TextUtils.htmlEncode(username) + "\"\n")
        xml.append("   password=\"" + TextUtils.htmlEncode(password) + "\"\n")
        xml.append("   uuid=\"" + TextUtils.htmlEncode(deviceId) + "\"\n")
        // The osbuild attribute is written only when Build.DISPLAY is non-empty, so the request
        // may have one attribute fewer.
        if (!TextUtils.isEmpty(Build.DISPLAY)) xml.append("   osbuild=\"" + Build.DISPLAY + "\" ").append('\n')
        xml.append("   man=\"" + manufacturer + "\"\n")
        xml.append("   device=\"" + TextUtils.htmlEncode(model) + "\"\n")
        xml.append("   os=\"" + TextUtils.htmlEncode(osVersion) + "\"\n")
        xml.append("   loc=\"" + locale + "\"\n")
        xml.append("   lang=\"" + language + "\"\n")
        xml.append("   spid=\"" + TextUtils.htmlEncode(spId) + "\"\n")
        xml.append("   build=\"" + TextUtils.htmlEncode(buildVer) + "\"\n")
        xml.append("   type=\"" + TextUtils.htmlEncode(type) + "\"\n")
        // Extra attributes follow the fixed ones in the map's iteration order. Keys are written as
        // given and only values are encoded.
        for ((key, value) in additionalAttributes) {
            xml.append("    " + key + "=\"" + TextUtils.htmlEncode(value) + "\" ").append('\n')
        }
        xml.append(" />\n</cpc_mobile>\n");

        return xml.toString()
    }

    /**
     * Returns milliseconds until the next local wall-clock HH:mm:ss time, or a plain count of
     * seconds converted to milliseconds. Empty or unparsable input gives 0.
     */
    @JvmStatic
    fun getRefreshTimeInterval(refreshTimeValue: String): Long {
        if (TextUtils.isEmpty(refreshTimeValue)) {
            return 0
        }
        return if (refreshTimeValue.contains(":")) {
            val now = Date()
            var currH = 0
            var currM = 0
            var currS = 0
            var refreshH = 0
            var refreshM = 0
            var refreshS = 0
            try {
                // The current time is formatted in the device's default time zone. Any refresh
                // value with fewer than three numeric parts throws, and the catch turns that into
                // 0.
                var time = SimpleDateFormat("HH:mm:ss").format(now)
                val currParts = time.split(":".toRegex()).toTypedArray()
                currH = currParts[0].toInt()
                currM = currParts[1].toInt()
                currS = currParts[2].toInt()
                time = refreshTimeValue
                val refreshParts = time.split(":".toRegex()).toTypedArray()
                refreshH = refreshParts[0].toInt()
                refreshM = refreshParts[1].toInt()
                refreshS = refreshParts[2].toInt()
            } catch (e: Exception) {
                return 0
            }
            var totalSeconds = 0L
            var hoursAdded = false
            var minutesAdded = false

            // The code subtracts seconds, then minutes, then hours, borrowing one unit from the
            // next field when the lower field wraps. For example, now 10:30:45 and target 12:15:20
            // gives 35 s, then 44 min, then 1 h, which is 6275 s in total.
            if (currS < refreshS) {
                totalSeconds += (refreshS - currS).toLong()
            } else {
                minutesAdded = true
                totalSeconds += (refreshS - currS + 60).toLong()
            }
            if (currM == refreshM) {
                if (minutesAdded) totalSeconds += ((60 - currM + refreshM - 1) * 60).toLong()
                // a carried minute with equal minutes wraps through the next hour
                hoursAdded = minutesAdded
            } else if (currM < refreshM) {
                totalSeconds += ((refreshM - currM - if (minutesAdded) 1 else 0) * 60).toLong()
            } else {
                hoursAdded = true
                totalSeconds += ((60 - currM + refreshM - if (minutesAdded) 1 else 0) * 60).toLong()
            }
            // With equal hours and a carried hour, the wait wraps to the next day. An exact match
            // of all three fields therefore yields 86400 s, never 0.
            if (currH == refreshH) {
                if (hoursAdded) {
                    totalSeconds += ((24 - currH + refreshH - 1) * 60 * 60).toLong()
                }
            } else if (currH < refreshH) {
                totalSeconds += ((refreshH - currH - if (hoursAdded) 1 else 0) * 60 * 60).toLong()
            } else totalSeconds += ((24 - currH + refreshH - if (hoursAdded) 1 else 0) * 60 * 60).toLong()

            totalSeconds * 1000
        } else {
            var refreshTime: Long = 0
            try {
                // Multiplying the Int by a Long makes the result a Long, so large second counts do
                // not overflow Int.
                refreshTime = refreshTimeValue.toInt() * 1000.toLong()
            } catch (e: NumberFormatException) {
                // not a number: no refresh interval
            }
            refreshTime
        }
    }

    /**
     * Replaces each captured value with asterisks of the same length. Attribute names and
     * surrounding text stay readable. Null or empty input returns an empty string.
     */
    fun hidePasswords(raw: String?): String {
        Log.v("hidePasswords [start]")
        if (TextUtils.isEmpty(raw)) {
            return ""
        }
        var result = raw!!
        val patterns =
            arrayOf<Pattern>( // Please remember to change group index to 1 for all patterns with added () symbols.
                Pattern.compile("\\spassword=\"(.*?)\""),  //old password="somethingHere"
                Pattern.compile("\\sname=\"[^\"]*[Pp]assword[^\"]*\"\\s+value=\"(.*?)\""),  //name="password" value="somethingHere" or name="keyPassword" value="somethingHere"
                Pattern.compile("\\svalue=\"(.*?)\"\\s+name=\"[^\"]*[Pp]assword[^\"]*\""),  //value="somethingHere" name="password" or value="somethingHere" name="keyPassword"
                Pattern.compile("\\sname=\"webUrl\"\\s+value=\".*;password=(.*?)\""),  //WebAccess
                Pattern.compile("\\sname=\"postParams\"\\s+value=\".*;password=(.*?)&"),  //WebSignUp
                Pattern.compile("\\sname=\"[^\"]*[Kk]ey[^\"]*\"\\s+value=\"(.*?)\""),  //name="key" value="somethingHere"
                Pattern.compile("\\svalue=\"(.*?)\"\\s+name=\"[^\"]*[Kk]ey[^\"]*\""),  //value="somethingHere" name="key"
                Pattern.compile("\\sname=\"[^\"]*[Ss]ecret[^\"]*\"\\s+value=\"(.*?)\""),  //name="iceSecret" value="somethingHere"
                Pattern.compile("\\svalue=\"(.*?)\"\\s+name=\"[^\"]*[Ss]ecret[^\"]*\""),  //value="somethingHere" name="iceSecret"
            )
        for (pattern in patterns) {
            val m = pattern.matcher(result)
            // The matcher keeps scanning the text it started with while result is rebuilt. This
            // works only because each replacement has exactly the length it replaces, so later
            // match offsets still line up with result.
            while (m.find()) {
                val start = m.start(1)
                val end = m.end(1)
                // The lazy (.*?) group stops at the first closing quote, or at the first & for
                // postParams, so only that value is masked.
                result = result.substring(
                    0, start
                ) + Utils.Text.repeatString("*", end - start) + result.substring(end)
            }
        }
        Log.v("hidePasswords [end]")
        return result
    }
}
