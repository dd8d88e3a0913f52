/*
 * Sends an outgoing SIP chat message as a JSON request to a push server instead of over SIP
 * signaling, and marks it in the local store when the server accepts it. send first checks that
 * the account is SIP and that the push token, server URL and account push UUID are all present. It
 * then builds the payload with createJson, posts it with postJsonRequest and reads the server's
 * errorCode with parseErrorCode. Only an errorCode of 0 updates the stored message and gives a
 * true result; every other outcome returns false without touching the message.
 */
package com.lanvino.common.messagingandpresence

import android.content.Context
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.sip.SipChatApi
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.Log

/**
 * Sends a SIP message over HTTP through the configured push server.
 */
class SendSipImOverHttp(
    private val context: Context,
    private val imData: ImData,
    private val settings: ISettingsReader<ESetting>,
) : SipChatApi.ISender {

    /**
     * Returns true only when the server answered with errorCode 0 and the message with
     * messageIdInTheDatabase was found and updated. The id also goes to the server as imID, which
     * is how a later failure report finds the message again.
     */
    override fun send(
        account: Account,
        remoteAddress: String,
        remoteDisplayName: String,
        sipMessageType: SipMessageType,
        messageIdInTheDatabase: Long,
        text: String
    ): Boolean {
        if (account.type != EAccountType.Sip) {
            Log.e("Wrong account type: ${account.type}.")
            return false
        }

        val pushServerToken = settings.getStr(ESetting.GcmRegistrationId)
        if (pushServerToken.isNullOrEmpty()) {
            Log.e("No push token.")
            return false
        }

        val pushServerUrl = settings.getStr(ESetting.PushServerUrl)
        if (pushServerUrl.isNullOrEmpty()) {
            Log.e("Push server url not configured.")
            return false
        }

        val pushAccountUuid = account.getStr(EAccountSetting.PushAccountUUID)
        if (pushAccountUuid.isNullOrEmpty()) {
            Log.e("PushAccountUUID is empty.")
            return false
        }

        val applicationId = context.packageName
        val fromDisplayName = account.getStr(EAccountSetting.DisplayName)!!
        val fromAddress = account.userAtDomain
        val imId = messageIdInTheDatabase.toString()
        // getTransportType yields 3 for TCP and 4 for TLS, so only those codes pick a non-UDP
        // transport, and only when EnableTcpTlsTransport is on. For example, a TLS account with
        // the setting off still sends "UDP".
        val transportTypeInt = getTransportType(account.data)
        val sipTransport = if (settings.getBool(ESetting.EnableTcpTlsTransport)) {
            when (transportTypeInt) {
                3 -> "TCP"
                4 -> "TLS"
                else -> "UDP"
            }
        } else {
            "UDP"
        }

        val json = createJson(
            sipTransport,
            pushAccountUuid,
            applicationId,
            pushServerToken,
            fromDisplayName,
            fromAddress,
            remoteDisplayName,
            remoteAddress,
            imId,
            text,
            sipMessageType,
        )

        Log.d("JSON: $json")

        val response = postJsonRequest(settings, pushServerToken, pushServerUrl, json.toString())

        // A null response, where postJsonRequest gave up, and an empty body both end in the else
        // branch as false.
        if (!response.isNullOrEmpty()) {
            val errorCode = parseErrorCode(response)
            if (errorCode == null) {
                Log.e("Failed to parse error code.")
                return false
            }

            val success = errorCode == 0
            if (success) {
                val message = imData.getMessageById(messageIdInTheDatabase)
                if (message != null) {
                    message.status = 2
                    imData.updateMessageSynced(message)
                }
                else {
                    Log.e("Message not found for $messageIdInTheDatabase")
                    return false
                }
            } else {
                return success
            }
        } else {
            Log.w("No response.")
            return false
        }

        return true
    }
}
