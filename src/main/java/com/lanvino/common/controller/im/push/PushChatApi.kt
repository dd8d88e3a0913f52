/*
 * Turns chat notifications that arrive as push bundles into stored IM conversations and messages.
 * The constructor subscribes to the bundle stream on the RxJava io scheduler and passes only
 * "tunnelMessage" and "xmppIm" events to parseMessage. parseMessage checks the content type and
 * parties, reads the remote address and display name from the caller string, and finds the local
 * SIP account whose push UUID matches. It then drops messages from a different serving cluster,
 * finds or creates the conversation for that buddy key and chat type, and stores the message
 * unless it repeats the last one added. destroy ends the subscription.
 */
package com.lanvino.common.controller.im.push

import android.os.Bundle
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.messagingandpresence.SipMessageType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Utils
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.pb.Account.SipHeader
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * resolveIncomingSipMessageType decides whether a push is handled as SMS or IM; it is called with
 * no SIP headers.
 */
class PushChatApi(
    pushDispatcherObservable: Observable<Bundle>,
    private val accounts: IAccounts,
    private val imData: ImData,
    private val resolveIncomingSipMessageType: (Account, String, List<SipHeader>) -> SipMessageType
) {

    /**
     * Holds the push subscription so destroy can cancel it.
     */
    private val disposables = CompositeDisposable()
    init {
        Log.v("PushChatApi created")
       // Parsing and the database writes in parseMessage run on the io scheduler, not on the
       // thread that emits the bundles.
       pushDispatcherObservable.observeOn(Schedulers.io())
                .subscribe(object : Observer<Bundle> {
                    override fun onSubscribe(d: Disposable) {
                        Log.d("Subscribed")
                        // Registering the subscription here, before any onNext, lets destroy stop
                        // delivery at any time.
                        disposables.add(d)
                    }

                    override fun onNext(msgData: Bundle) {
                        if (msgData.containsKey("event")) {
                            val event = msgData.getString("event")
                            Log.d("Event: $event")
                            // Bundles with any other event value, or with no "event" key, are
                            // logged and dropped.
                            if (event == "tunnelMessage" || event == "xmppIm") {
                                parseMessage(msgData)
                            }
                        } else {
                            Log.d("Not an event.")
                        }

                    }

                    // By the Rx contract an error ends the stream, so no later pushes are
                    // processed by this instance.
                    override fun onError(e: Throwable) {
                        Log.e("pushDispatcher ${e.message}", e)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Returns the stored push UUID, or, if it is empty, derives a name-based UUID from device id +
     * user name + "@" + domain; the same inputs always give the same UUID, and it is not saved
     * here.
     */
    private fun getAccountUUID(acc: Account) : String {

        var accountUUID = acc.getStr(EAccountSetting.PushAccountUUID)

        if(accountUUID.isEmpty()) {
            val deviceId = Utils.System.getDeviceId(BriaGraph.application)
            Log.d("Acc ${acc.identifier} creating UUID, sn: $deviceId")
            val uniqueName = deviceId + acc.getStr(
                EAccountSetting.UserName
            ) + "@" + acc.getStr(
                EAccountSetting.Domain
            )
            accountUUID = UUID.nameUUIDFromBytes(uniqueName.toByteArray()).toString()
        }
        return accountUUID
    }

    fun parseMessage(msgData: Bundle) {

        // Dumps every key and value of the bundle to the log.
        msgData.keySet().joinToString ("\n") {key -> "$key : ${msgData.get(key)}" }.let { Log.d(it) }

        val contentType = msgData.getString("contentType")

        // A missing content type fails this check as well.
        if(contentType != "text/plain" && contentType != "text/html") {
            Log.e ("Invalid content-type: $contentType")
            return
        }

        // If the bundle has no accountUUID, the match below finds no account and the message is
        // dropped.
        val accountUUID = msgData.getString("accountUUID")

        var caller : String? = msgData.getString("caller")
        val callee = msgData.getString("callee")

        if(caller == null || callee == null) {
            Log.e("Caller or callee cannot be null")
            return
        }

        val callerDisplayName = getDisplayNameFromMessage(caller)
        val callerAddress = SipAddressUtils.unSipify(getUriFromMessage(caller))
        if (callerAddress.isNotEmpty())
            caller = callerAddress

        Log.d("Remote Address: $caller")

        // Picks the first SIP account that has IM/presence or SMS enabled and whose push UUID
        // equals the one in the bundle.
        val acc : Account? = accounts.getAccounts(AccountsFilter.SIP)
                                .firstOrNull {
                                        (it.getBool(EAccountSetting.IsIMPresence) || it.getBool(EAccountSetting.IsSMS)) && accountUUID == getAccountUUID(it)
                                    }

        if(acc == null) {
            Log.e("Account not found with IM or SMS and push UUID of $accountUUID.")
            return
        }

        val servingClusterUrlFromMsg = msgData.getString("servingClusterURL")
        val servingClusterUrl = acc.getStr(EAccountSetting.ServingClusterUrl)

        // The message is rejected only when both URLs are present and differ; if either is missing
        // or empty, it is accepted.
        if(!servingClusterUrlFromMsg.isNullOrEmpty() && !servingClusterUrl.isNullOrEmpty() && (servingClusterUrlFromMsg != servingClusterUrl)) {
            Log.w("Push im from non-serving server url, current serving serverurl = ${servingClusterUrl}, msg from ${servingClusterUrlFromMsg}")
            return
        }

        val accUri = acc.userAtDomain
        // The buddy key, built from the account type, the account's user@domain and the remote
        // address, identifies the conversation together with the chat type.
        val buddyKey = BuddyKeyUtils.getNewBuddyKey(acc.type, accUri, caller)
        Log.d("buddykey = $buddyKey")
        // A missing messageType is passed as an empty string.
        val imMsgType = resolveIncomingSipMessageType(acc, msgData.getString("messageType", ""), emptyList())

        var msg = msgData.getString("contents");

        msg = ImHelper.processIncomingMessage(msg, contentType)
        Log.d("Got im from $caller msg : $msg")

        // The push session id becomes the message's external id, or "" if absent.
        val txId = msgData.getString("sessionId", "")

        val now = Date()

        // SMS pushes go to SMS-type conversations and IM pushes to SIP-type ones, so one remote
        // party can have two separate conversations.
        val crobatImType: Int = when (imMsgType) {
            SipMessageType.Sms -> ChatType.SMS.typeId
            SipMessageType.IM -> ChatType.SIP.typeId
        }
        var conversationData: ImConversationData? = imData.getConversationByRemoteKeyAndType(buddyKey, crobatImType)

        if (conversationData == null) {

            // A new conversation uses the buddy key as both its remote key and its participant
            // list, and takes its name from the caller string.
            conversationData = ImConversationData.ImConversationDataBuilder()
                    .setAccountId(accUri)
                    .setDisplayName(callerDisplayName)
                    .setModTime(Date().time)
                    .setType(crobatImType)
                    .setParticipants(buddyKey)
                    .setRemoteKey(buddyKey)
                    .createImConversationData();
                Log.d("Adding conversation")
                // The conversation is added before the message is built, because the message
                // refers to conversationData.id.
                imData.addConversationBlocking(conversationData)
        } else {
            // For an existing conversation, the display name comes from the first participant's
            // contact when that contact has a display name.
            val participants = ParticipantsSet(conversationData.participants)
            val participant = participants.list.firstOrNull()
            val buddy = participant?.buddy

            // Prefer the contact's display name over the one sent in the message
            var nameToShow = callerDisplayName
            if(buddy != null) {
                val formattedContactNames = buddy.formattedNames
                if(formattedContactNames != null) {
                    val nameForDisplay = formattedContactNames.nameForDisplay
                    if(nameForDisplay != null) {
                        nameToShow = nameForDisplay
                    }
                }
            }
            // The stored conversation is written only when the name is non-empty and has changed.
            if(nameToShow.isNotEmpty() && conversationData.displayName != nameToShow) {
                conversationData.displayName = nameToShow
                imData.updateConversation(conversationData);
            }
        }

        // This local val shadows the imData field, so the store is reached through this.imData
        // below; status 10 is the value getImStatus gives an unread incoming item.
        val imData = InstantMessageData.InstantMessageDataBuilder()
                .setConversationId(conversationData.id)
                .setRemoteAddress(caller)
                .setStatus(10)
                .setMessage(msg)
                .setExternalId(txId)
                .setTime(now.time)
                .setModTime(now.time)
                .createInstantMessageData()

        // Only the most recently added message is compared, so a repeat of an older message is not
        // caught here.
        if (ImHelper.isDuplicate(imData, this.imData.lastAddedMessage)) {
            Log.d("Skipping duplicate message ")
            return
        }
        this.imData.addMessageBlocking(imData)
    }

    /**
     * Returns the text inside the first pair of double quotes, or "" when there is none; the loop
     * body returns on its first match.
     */
    private fun getDisplayNameFromMessage(message : String ) : String {

        val pattern: Pattern = Pattern.compile("\"([^\"]*)\"")
        val matcher: Matcher = pattern.matcher(message)

        while (matcher.find()) {
            return matcher.group(1)
        }
        return ""
    }

    /**
     * Returns the group from the last match, or "" if nothing matches; the group is greedy and
     * excludes only single quotes, so it runs to the last '>' in the string.
     */
    fun getUriFromMessage(message : String ) : String {

        val pattern: Pattern = Pattern.compile("<([^']*)>")
        val matcher: Matcher = pattern.matcher(message)

        var matchedString : String = ""
        while (matcher.find()) {
            matchedString = matcher.group(1)
        }
        return matchedString
    }

    /**
     * After this call the subscription no longer delivers bundles.
     */
    fun destroy() {
        disposables.dispose()
    }
}
