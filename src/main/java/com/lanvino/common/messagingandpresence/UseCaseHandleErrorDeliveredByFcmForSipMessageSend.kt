/*
 * Handles a send-failure report that arrives as push data for a message sent through the HTTP
 * route. It reads imID and accountUUID, the same keys createJson sent, and finds the SIP account
 * whose PushAccountUUID matches. It then loads the message and its conversation and checks that
 * the conversation belongs to that account before marking the message failed.
 */
package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.Log

/**
 * Marks a SIP message as not delivered when the push server reports a send failure over FCM.
 */
class UseCaseHandleErrorDeliveredByFcmForSipMessageSend(
    private val imData: ImData,
    private val accounts: IAccounts,
) {

    fun handle(data: Map<String, String>) {
        val imIdStr = data["imID"]
        if (imIdStr == null) {
            Log.e("imID is null.")
            return
        }
        if (imIdStr.isEmpty()) {
            Log.e("imID is empty.")
            return
        }

        // imID was sent as the database id in decimal, so toLongOrNull turns it back into the id;
        // any other text stops here.
        val imId = imIdStr.toLongOrNull()
        if (imId == null) {
            Log.e("Could not parse $imIdStr.")
            return
        }

        val accountUuid = data["accountUUID"]
        if (accountUuid.isNullOrEmpty()) {
            Log.e("accountUUID is empty.")
            return
        }

        val account = accounts.accounts
            .filter { it.type == EAccountType.Sip }
            .find { it.getStr(EAccountSetting.PushAccountUUID) == accountUuid }
        if (account == null) {
            Log.e("Account not found for accountUUID $accountUuid.")
            return
        }

        val message = imData.getMessageById(imId)
        if (message == null) {
            Log.e("Message $imId not found in the database.")
            return
        }

        val conversation = imData.getConversationById(message.conversationId)
        if (conversation == null) {
            Log.e("Conversation ${message.conversationId} not found in the database.")
            return
        }

        // Stops a report that carries one account's UUID from changing a message in another
        // account's conversation.
        if (conversation.accountId != account.userAtDomain) {
            Log.e("Account key in conversation differs from found account: ${conversation.accountId} vs ${account.userAtDomain}")
            return
        }

        // A missing or unparsable errorCode is only logged; the message is still marked with
        // status 3 and error 0.
        val errorCodeStr = data["errorCode"]
        if (errorCodeStr.isNullOrEmpty()) {
            Log.e("errorCode is empty.")
        }

        val errorCode = errorCodeStr?.toIntOrNull()
        if (errorCode == null) {
            Log.e("Could not parse errorCode: $errorCodeStr.")
        }

        message.status = 3
        message.error = errorCode ?: 0
        imData.updateMessageSynced(message)
    }
}
