/*
 * Records outgoing SMS-type messages in local IM storage and finds or creates the conversation
 * they belong to. sendMessage resolves a conversation from the participant key and restores it if
 * it was flagged deleted. Failing that, it falls back to storeConversation, which normalises the
 * remote address, builds a buddy key and reuses or inserts a conversation of the SMS_API chat
 * type. It then reloads an earlier message by external id or builds a new one, sets its status and
 * hands it to ImData for a blocking insert. startNewConversation runs storeConversation alone and
 * wraps the result in a ChatParserResult.
 */
package com.lanvino.common.controller.im.smsapi

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.uireusable.datatypes.ChatParserResult
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import java.util.Date
import java.util.UUID

/**
 * SMS type account
 */
class SmsApi(private val imData: ImData) {

    fun sendMessage(participant: Participant, smsApiAccount: Account, message: String,
                    isReadyToSend: Boolean = true, externalId: String? = null) {
        Log.d("sendMessage: Account registered [$isReadyToSend] sending for a first time [${externalId == null}]")

        // The lookup uses the participant key; the !! in the fallback throws if that key yields no
        // IM address.
        val conversation = imData.getConversationByParticipants(participant.key)?.apply {
            // A previously deleted conversation is restored
            if (isDeleted) {
                isDeleted = false
                imData.updateConversation(this)
            }
        } ?: storeConversation(smsApiAccount,
                BuddyKeyUtils.getImAdressFromNewBuddyKey(participant.key)!!)

        val instant = Date()
        val remoteAdress = BuddyKeyUtils.getImAdressFromNewBuddyKey(participant.key)

        // When externalId is given and a stored message has it, that message is reused as a resend
        // and the message argument is ignored. Otherwise, including when the id is not found, a
        // new message is built with a fresh random UUID as its external id.
        val instantMessageData: InstantMessageData = (externalId?.let { imData.getMessageByExternalId(it) }
            ?: InstantMessageData.InstantMessageDataBuilder()
                .setMessage(message)
                .setConversationId(conversation.id.toLong())
                .setTime(instant.time)
                .setModTime(instant.time)
                .setRemoteAddress(remoteAdress)
                .setExternalId(UUID.randomUUID().toString())
                .createInstantMessageData())
            .also {
                if (externalId != null) {
                    it.modTime = instant.time
                }
            }
            .also {
                // Status is 3 when the account is not ready to send and 1 otherwise; the same flag
                // is passed on to addMessageBlocking.
                it.status = if (!isReadyToSend) 3 else 1
            }

        imData.addMessageBlocking(instantMessageData, isReadyToSend)
        Log.d("Message added.")
    }

    private fun storeConversation(account: Account, remoteAddressParam: String): ImConversationData {
        val accountId = account.userAtDomain

        val remoteAddress = if (!remoteAddressParam.contains("@")) {
            (remoteAddressParam + "@" + account.getStr(EAccountSetting.Domain))
        } else {
            remoteAddressParam
        }.also { Log.d("storeConversation: remote address $it") }

        val remoteKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi, accountId, remoteAddress)
        val conversationByRemoteKeyAndType = imData.getConversationByRemoteKeyAndType(remoteKey, ChatType.SMS_API.typeId)

        // An existing SMS_API conversation with the same remote key is returned as is, so repeated
        // calls create no duplicates. Only when none exists is a new one inserted, blocking, with
        // the key as both participants and remote key and an empty display name.
        return if (conversationByRemoteKeyAndType == null) {
            ImConversationData.ImConversationDataBuilder()
                .setAccountId(accountId)
                .setModTime(Date().time)
                .setType(ChatType.SMS_API.typeId)
                .setParticipants(remoteKey)
                .setRemoteKey(remoteKey)
                .setDisplayName("")
                .createImConversationData()
                .also {
                    imData.addConversationBlocking(it)
                }
        } else {
            conversationByRemoteKeyAndType
        }
    }

    fun startNewConversation(imAdress: String, account: Account): ChatParserResult {
        return ChatParserResult(imConversationData = storeConversation(account, imAdress))
    }
}
