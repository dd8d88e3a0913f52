/*
 * When the emergency-button setting is on, places a call, sets the user's own presence and posts
 * to a configured URL, in that order. The call and the presence step each run inside catch_. The
 * URL step is queued with ThreadExecutors and catches and logs its own exceptions there. A missing
 * number or URL only skips that step, so the other steps still run.
 */
package com.lanvino.common.emergency

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ESetting.EmergencyButtonEnabled
import com.lanvino.common.controller.settings.ESetting.EmergencyButtonNumber
import com.lanvino.common.controller.settings.ESetting.EmergencyButtonUrl
import com.lanvino.common.controller.settings.ESetting.EmergencyNumbers
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.kotlin.catch_
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.common.util.http.HttpBasicUtility
import java.net.HttpURLConnection
import java.net.URL

/**
 * Milliseconds, since setConnectTimeout and setReadTimeout take milliseconds: 60 * 1000 = 60000,
 * which is 60 seconds. The same value bounds both connecting and reading.
 */
const val REQUEST_TIME_OUT = 60 * 1000

fun handleEmergencyButton(
    context: Context,
    getString: (resId: Int) -> String,
    settings: ISettingsReader<ESetting>,
    ownPresenceManager: OwnPresenceManager,
    phoneController: PhoneController
) {
    // This is the only gate. When the setting is off, none of the three steps runs.
    if (!settings.getBool(EmergencyButtonEnabled)) {
        Log.d("handleEmergencyButton - Emergency button not enabled.")
        return
    }

    // The URL post is only scheduled here, so this function returns once the call and the presence
    // update have been issued.
    callEmergencyNumber(settings, phoneController)
    setEmergencyPresenceStatus(getString, ownPresenceManager)
    invokeEmergencyUrl(context, settings)
}

private fun callEmergencyNumber(settings: ISettingsReader<ESetting>, phoneController: PhoneController) = catch_ {
    // Fetch the number from the dedicated emergency button setting and use EmergencyNumbers as fallback.
    var number: String? = settings.getStr(EmergencyButtonNumber)
    // Example: if EmergencyButtonNumber is empty and EmergencyNumbers is a list whose first entry
    // is a number, that first entry is dialled. Later entries are never tried.
    if (number.isNullOrEmpty()) {
        Log.d("EmergencyButtonNumber is empty. Trying EmergencyNumbers.")
        // A null list and an empty list both end with number null, which the check below treats as
        // no number.
        number = settings.getList<String>(EmergencyNumbers, String::class.java)?.firstOrNull()
        if (number.isNullOrEmpty()) {
            Log.w("callEmergencyNumber - No EmergencyNumbers.")
            return@catch_
        }
    }

    Log.i("callEmergencyNumber - Calling $number")

    phoneController.call(number, null, "", "ptt")
}

/**
 * The presence becomes OnThePhone, and its text is the localized string that the passed getString
 * returns for the resource id.
 */
private fun setEmergencyPresenceStatus(
    getString: (Int) -> String,
    ownPresenceManager: OwnPresenceManager
) = catch_ {
    ownPresenceManager.updateAndSavePresence(
        OwnPresence(
            EPresenceStatus.OnThePhone,
            getString(R.string.tEmergencyButtonEmergencyStatus)
        )
    )
}

private fun invokeEmergencyUrl(context: Context, settings: ISettingsReader<ESetting>) {
    // return@scheduleWork leaves only the scheduled lambda, and nothing is reported back to
    // handleEmergencyButton.
    ThreadExecutors.scheduleWork {
        try {
            val urlStr = settings.getStr(EmergencyButtonUrl)
            if (urlStr.isNullOrEmpty()) {
                Log.d("invokeEmergencyUrl - EmergencyButtonUrl is empty.")
                return@scheduleWork
            }
            // Branding is applied to the raw setting before it is parsed. A string that is not a
            // valid URL makes URL() throw, which the catch below logs.
            val urlStrApplyingBranding = LocalString.getBrandedString(context, urlStr, false)
            val url = URL(urlStrApplyingBranding)
            Log.i("invokeEmergencyUrl - Posting to $url")

            val connection = Factories.getHttpClientFactory().newHttpConnection(url)
            connection.requestMethod = "POST"
            connection.setConnectTimeout(REQUEST_TIME_OUT)
            connection.setReadTimeout(REQUEST_TIME_OUT)
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8")

            // Reading responseCode sends the request. Only exactly 200 counts as success; any
            // other code reads the error stream instead.
            val code = connection.responseCode
            val success = code == HttpURLConnection.HTTP_OK
            val responseBody = if (success) {
                HttpBasicUtility.readFromInputStream(connection.inputStream)!!
            } else {
                HttpBasicUtility.readFromInputStream(connection.errorStream)!!
            }

            Log.i("invokeEmergencyUrl - Response successful: ${success}, code: $code, body: $responseBody")
        } catch (e: Exception) {
            Log.i("invokeEmergencyUrl - Exception:${e.message}")
        }
    }
}
