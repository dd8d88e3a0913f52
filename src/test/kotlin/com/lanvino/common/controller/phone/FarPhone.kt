package com.lanvino.common.controller.phone

import android.content.Context
import com.rendator.sdk.SipAccount
import com.rendator.sdk.SipAccountApi
import com.rendator.sdk.SipConversation
import com.rendator.sdk.SipConversationApi
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.handler.SipConversationHandler
import com.rendator.sdk.pb.Account
import com.rendator.sdk.pb.Conversation

/**
 * The other end of the app's calls in tests: a second SDK phone of the process (as another device on
 * the same loopback SIP server would be), with its accounts driven directly through the SDK. It keeps
 * each account's calls, agrees to media changes (video on/off), answers a blind transfer by calling the
 * target, and can answer, call and hang up.
 */
class FarPhone(context: Context) {
    private val phone = SipPhoneAndroid(context, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
    private val accounts = mutableMapOf<String, SipAccount>()
    /** user -> that account's calls, newest last */
    val calls = mutableMapOf<String, MutableList<SipConversation>>()
    val transferRequests = mutableListOf<String>()

    fun register(user: String): SipAccount {
        val account = SipAccountApi.get(phone).newAccount(
            Account.AccountSettings().setUsername(user).setDomain("127.0.0.1").setPassword("pw").setDisplayName(user))
        accounts[user] = account
        calls[user] = mutableListOf()
        SipConversationApi.get(account).addHandler(object : SipConversationHandler.SipConversationHandlerAdapter() {
            override fun onNewConversationEvent(conversation: SipConversation, event: Conversation.ConversationEvents.NewConversationEvent) {
                calls.getValue(user).add(conversation)
            }

            override fun onConversationMediaChangeRequestEvent(conversation: SipConversation, event: Conversation.ConversationEvents.ConversationMediaChangeRequestEvent) {
                conversation.accept()
            }

            override fun onTransferRequestEvent(conversation: SipConversation, event: Conversation.ConversationEvents.TransferRequestEvent) {
                transferRequests.add(event.transferTargetAddress)
                conversation.api.getConversation(event.transferTargetConversation)?.start()
                conversation.end()
            }
        })
        account.enable()
        return account
    }

    fun call(user: String, address: String): SipConversation =
        SipConversationApi.get(accounts.getValue(user)).newConversation().apply {
            addParticipant(address)
            start()
        }

    /** Answers the account's last call; with [video] it also sends and takes video. */
    fun answer(user: String, video: Boolean = false) {
        lastCall(user)!!.apply {
            if (video) setMediaEnabled(Conversation.MediaType_Video, true)
            accept()
        }
    }

    /** Whether the account's last call carries video now (both sides want it). */
    fun hasVideo(user: String): Boolean =
        lastCall(user)?.state?.localMediaInfoList?.any { it.mediaType == Conversation.MediaType_Video } == true

    fun lastCall(user: String): SipConversation? = calls[user]?.lastOrNull()

    fun state(user: String): Int = lastCall(user)?.state?.conversationState ?: Conversation.ConversationState_None

    fun end() {
        accounts.values.forEach { it.destroy() }
        phone.end()
    }
}
