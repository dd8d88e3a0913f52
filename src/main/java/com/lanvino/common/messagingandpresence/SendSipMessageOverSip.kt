/*
 * Sends SIP chat messages through the SIP SDK's instant message API and records their final
 * delivery result in the message store. send hands the text to the SDK and remembers the pair of
 * database id and SDK message object. The result comes later, when the SDK outcome is passed to
 * one of the two event methods; each finds the pair by the message object, drops it and updates
 * the stored message. On failure, registered observers are told the SIP status code, its text and
 * the conversation before the store is updated.
 */
package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.sip.SipChatApi
import com.lanvino.common.sip.SipResponseCode
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.SyncObservableDelegate
import com.rendator.sdk.SipInstantMessage
import com.rendator.sdk.SipInstantMessageApi
import com.rendator.sdk.pb.Im
import java.util.concurrent.CopyOnWriteArrayList

class SendSipMessageOverSip(private val imData: ImData) : SipChatApi.ISender {

    interface IObserver {
        fun onMessageDeliveryFailed(errorCode: SipResponseCode, errorMessage: String, conversationId: Long)
    }

    private val observers: SyncObservableDelegate<IObserver> = SyncObservableDelegate()

    /**
     * Pending sends, matched by equality on the SIP message object. CopyOnWriteArrayList lets find
     * iterate over a snapshot while other threads add or remove entries.
     */
    private val outgoingMessages = CopyOnWriteArrayList<Pair<Long, SipInstantMessage>>()

    override fun send(
        account: Account,
        remoteAddress: String,
        remoteDisplayName: String,
        sipMessageType: SipMessageType,
        messageIdInTheDatabase: Long,
        text: String
    ): Boolean {
        val sdkAcc = account.sdkSipAccount
        if (sdkAcc == null) {
            Log.e("No SDK account.")
        }
        var imApi: SipInstantMessageApi? = SipInstantMessageApi.get(sdkAcc)
        if (imApi == null) {
            Log.e("Unexpected case - Instant message API is null")
            return false
        }
        val to = SipAddressUtils.sipify(remoteAddress)
        Log.d("Sending message...")
        val outMsg: SipInstantMessage =
            imApi.sendMessage(to, text, 1, sipMessageType.headerParameterValue)
        outgoingMessages.add(Pair(messageIdInTheDatabase, outMsg))
        // A true result means only that the SDK accepted the message for sending, not that it was
        // delivered.
        return true
    }

    fun onOutgoingInstantMessageFailureEvent(
        im: SipInstantMessage,
        evt: Im.ImEvents.OutgoingInstantMessageFailureEvent
    ) {
        // An event for a message that is no longer pending, such as a second event for the same
        // message, is logged and ignored; the success event handles this the same way.
        val myData = outgoingMessages.find { it -> it.second == im }
        if (myData == null) {
            Log.e("Outgoing message " + im.handle() + " is not in outgoing messages!")
            return
        }
        outgoingMessages.remove(myData)
        val messageId = myData.first
        val chatMessage = imData.getMessageById(messageId)
        if (chatMessage == null) {
            Log.e("Message $messageId not found in the database.")
            return
        }
        observers.notifyObservers { observer ->
            observer.onMessageDeliveryFailed(
                SipResponseCode.lookup(evt.signalingStatusCode),
                evt.signalingResponseText,
                chatMessage.conversationId
            )
        }
        // Sets status 3 with the SIP status code as the error, whereas the success path writes
        // status 2.
        chatMessage.status = 3
        chatMessage.error = evt.signalingStatusCode
        imData.updateMessageSynced(chatMessage)
    }

    fun onOutgoingInstantMessageSuccessEvent(im: SipInstantMessage) {
        val myData = outgoingMessages.find { it -> it.second == im }
        if (myData == null) {
            Log.e("Outgoing message " + im.handle() + " is not in outgoing messages!")
            return
        }
        outgoingMessages.remove(myData)
        val messageId = myData.first
        val chatMessage = imData.getMessageById(messageId)
        if (chatMessage == null) {
            Log.e("Message $messageId not found in the database.")
            return
        }
        chatMessage.status = 2
        imData.updateMessageSynced(chatMessage)
    }

    val observable: IObservable<IObserver>
        get() = observers
}
