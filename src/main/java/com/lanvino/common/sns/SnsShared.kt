package com.lanvino.common.sns

import android.content.Context
import android.text.TextUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Utils
import java.util.regex.Pattern

object SnsShared {

    fun getApplicationId(context: Context): String {
        return context.packageName
    }

    fun getLicenseKey(settings: ISettingsReader<ESetting>): String {
        // Throws NullPointerException if the setting has no value.
        return settings.getStr(ESetting.LtsProductionKey)!!
    }

    fun getDeviceUuid(context: Context): String {
        return TextUtils.htmlEncode(Utils.System.getHashedDeviceId(context))
    }

    fun getLocale(context: Context): String {
        return AndroidUtils.getCurrentLocale(context).toLanguageTag()
    }

    /**
     * Calculate SNS notification server group setting. If got provisioned value return it.
     * Otherwise take domain part from the username.
     *
     * @param provisionedValue SNS group name provisioned
     * @param username local username
     * @return SNS group string to sign up with SNS server
     */
    fun calcStrettoNotificationServiceGroupName(provisionedValue: String, username: String): String =
            if (!provisionedValue.isEmpty()) provisionedValue
            else SipAddressUtils.getDomain(username, true)

    /**
     * Masks the password, license key and push token values in a JSON text with asterisks.
     */
    fun hidePasswords(text: String?): String {
        Log.v("hidePasswords [start]")
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        var result = text!!
        val patterns = arrayOf(
                Pattern.compile("\"password\"\\s*:\\s*\"(.*?)\""),
                Pattern.compile("\"licenseKey\"\\s*:\\s*\"(.*?)\""),
                Pattern.compile("\"pushToken\"\\s*:\\s*\"(.*?)\""))
        for (pattern in patterns) {
            val matcher = pattern.matcher(result)
            while (matcher.find()) {
                val begin = matcher.start(1)
                val end = matcher.end(1)
                // The mask is as long as the value, so the matcher, which still reads the earlier
                // string, reports offsets that stay valid in the rebuilt one. For example,
                // "password":"abc" becomes "password":"***".
                result = result.substring(0, begin) + Utils.Text.repeatString("*", end - begin) +
                        result.substring(end)
            }
        }
        Log.v("hidePasswords [end]")
        return result
    }
}
