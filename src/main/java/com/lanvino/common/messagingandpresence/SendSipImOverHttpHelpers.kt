/*
 * Helpers for the HTTP route of SIP messages: they map the account's transport setting to a
 * number, build the publicPushRequest JSON object, POST it with basic authentication and one
 * retry, and read the errorCode back out of the reply. createJson uses format and formatEndpoint,
 * postJsonRequest sends what createJson produced, and parseErrorCode expects the reply under the
 * same publicPushRequest key.
 */
@file:JvmName("SendSipImOverHttpKt")

package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.settings.core.Settings
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.PublicPushUtils
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.util.Base64
import com.lanvino.common.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A null account gives -1, and UDP gives 2; SendSipImOverHttp.send treats both, like any code
 * other than 3 or 4, as UDP.
 */
fun getTransportType(accountData: AccountData?): Int {
    if (accountData == null) {
        return -1
    }
    return when (accountData.getEnum(EAccountSetting.SipTransport, ESipTransportType::class.java)) {
        ESipTransportType.TCP -> 3
        ESipTransportType.TLS -> 4
        ESipTransportType.UDP -> 2
        else -> {
            // Anything else falls back to UDP.
            2
        }
    }
}

fun createJson(
    transportType: String,
    accountUuid: String,
    applicationId: String,
    pushToken: String,
    fromDisplayName: String,
    fromAddress: String,
    toDisplayName: String,
    toAddress: String,
    imId : String,
    message: String,
    sipMessageType: SipMessageType,
) : JsonObject {

    val push = JsonObject()

    push.add(
        "publicPushRequest",
        JsonObject().apply {
            addProperty("method", "sendIm")
            addProperty("sipTransport", transportType)
            addProperty("accountUUID", accountUuid)
            addProperty("applicationId", applicationId)
            addProperty("token", pushToken)
            addProperty("pushType", "gcm")
            addProperty("sandbox", false)

            addProperty("from", formatEndpoint(fromDisplayName, fromAddress))
            addProperty("to", formatEndpoint(toDisplayName, toAddress))

            addProperty("imID", imId)
            addProperty("contentType", "text/plain")
            addProperty("contents", message)

            addProperty("messagetype", format(sipMessageType))
        }
    )

    return push
}

/**
 * Puts the name in double quotes and the address in angle brackets with no space between them,
 * e.g. name X and address y give "X"<y>.
 */
private fun formatEndpoint(
    name: String,
    address: String,
): String  {
    return "\"$name\"<$address>"
}

/**
 * Returns null rather than throwing. Malformed JSON, a non-object root or a non-number errorCode
 * all raise inside the try, and a missing publicPushRequest or errorCode makes the safe calls
 * yield null. For example {"publicPushRequest":{"errorCode":0}} gives 0.
 */
fun parseErrorCode(jsonString: String): Int? {
    return try {
        val jsonElement = JsonParser.parseString(jsonString)
        val jsonObject = jsonElement.asJsonObject
        val publicPushRequest = jsonObject.getAsJsonObject("publicPushRequest")
        val errorCode = publicPushRequest?.getAsJsonPrimitive("errorCode")
        errorCode?.asInt
    } catch (e: Exception) {
        Log.e("parseErrorCode: ", e)
        null
    }
}

internal fun postJsonRequest(
    settings: ISettingsReader<ESetting>,
    token: String?,
    serverUrlEndpoint: String?,
    json: String,
): String? {
    if (TextUtils.isEmpty(token)) {
        Log.e("Push token is null or empty.")
        return null
    }
    if (TextUtils.isEmpty(serverUrlEndpoint)) {
        Log.e("Push server url not configured.")
        return null
    }

    // Credentials are PushServerKey and PushServerSecret joined by a colon and Base64-encoded, the
    // form HTTP basic authentication expects.
    val basicAuth =
        Base64.encodeBytes((settings.getStr(ESetting.PushServerKey) + ":" + settings.getStr(ESetting.PushServerSecret)).toByteArray())

    var success = false
    var responseStr: String? = null
    var attempt = 0
    var delayMs = 2000L
    // At most two POSTs are made, and any non-200 code or exception counts as a failure. After a
    // failed first attempt the thread sleeps delayMs (2000 ms) before the second, so a failing
    // call blocks its caller for at least two seconds.
    while (++attempt <= 2) {
        Log.d("attempt #$attempt")
        try {
            // settings is passed on only if it is a concrete Settings; otherwise the cast gives
            // null.
            val result = PublicPushUtils.post(serverUrlEndpoint, basicAuth, json, settings as? Settings)
            Log.d("result = ${result.responseCode}: ${result.response}")
            when (result.responseCode) {
                200 -> {
                    responseStr = result.response
                    success = true
                }
                else -> {}
            }
        } catch (e: Exception) {
            Log.e("postResponse error: ", e)
        }
        if (success) {
            break
        }
        Log.e("failed on attempt $attempt/2")
        if (attempt == 2) {
            break
        }
        try {
            Thread.sleep(delayMs)
            delayMs *= 2
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            Log.e("Interrupted: ", e)
            break
        }
    }

    if (!success) {
        Log.e("Failure.")
        return null
    } else {
        // On a 200 the body is returned as is, which may still be null or empty.
        return responseStr
    }
}

/**
 * Gives the lowercase messagetype value for the JSON, e.g. Sms becomes "sms".
 */
fun format(sipMessageType: SipMessageType): String {
    return when (sipMessageType) {
        SipMessageType.IM -> "im"
        SipMessageType.Sms -> "sms"
    }
}
