/*
 * Turns a Bundle of chat-opening extras into an Observable of ChatParserResult. parse uses isValid
 * to check that at least one known key exists. It then picks one path by key priority: a
 * collaboration chat via CHAT_JID, a stored conversation by CONVERSATION_ID, a chat room by
 * CHAT_ROOM, or a new conversation built from buddy ids or SMS numbers. parseSMSParticipants turns
 * SMS numbers into Participants by adding the account's domain to bare numbers and making buddy
 * keys. Lookups and ChatApi initialisation run inside fromCallable, so they happen on
 * subscription, and empty or rejected input yields a result whose parsed is false.
 */
package com.lanvino.common.uireusable.datatypes

import android.os.Bundle

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.chatroom.getUserAtDomain
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.lanvino.common.rx.Optional
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet

import io.reactivex.Observable

class ChatInitializer(
        val imData: ImData,
        val chatApi: ChatApi,
        val accounts: IAccounts){

    private val TAG = "ChatInitializer"

    /**
     * Builds SMS participants from RAW_SMS_NUMBERS (PhoneNumber objects, sanitised against the
     * account) or, only if that key is absent, from SMS_NUMBERS strings; each failure path reports
     * through CrashInDebug and returns an empty set.
     */
    private fun parseSMSParticipants(bundle: Bundle, type: ChatType): ParticipantsSet {
        val account = accounts.getAccount(bundle.getString("KEY_CHAT_ACCOUNT_IDENTIFIER"))
        // Stays empty when neither key is present, which the emptiness check below then catches.
        var remoteAddresses: List<String> = listOf()

        if (bundle.containsKey("RAW_SMS_NUMBERS")) {
            val phoneNumberList: List<PhoneNumber>? = bundle.getParcelableArrayList("RAW_SMS_NUMBERS")
            // The account is required only here, for sanitising; the SMS_NUMBERS path continues
            // with a possibly null account.
            if (phoneNumberList.isNullOrEmpty() || account == null) {
                CrashInDebug.with(TAG, "phoneNumberList is $phoneNumberList account is ${account?.getUserAtDomain()}")
                return ParticipantsSet()
            }
            remoteAddresses = phoneNumberList.map { ImpsUtils.getSanitizedSMSNumber(it, account) }
        } else if (bundle.containsKey("SMS_NUMBERS")) {
            val smsNumbers = bundle.getStringArrayList("SMS_NUMBERS")
            if (smsNumbers.isNullOrEmpty()) {
                CrashInDebug.with(TAG, "smsNumbers is $smsNumbers")
                return ParticipantsSet()
            }
            remoteAddresses = smsNumbers
        }

        // Blank entries are dropped, so a list holding only empty strings ends up as no addresses.
        remoteAddresses = remoteAddresses.filter { it.isNotEmpty() }
        if (remoteAddresses.isEmpty()) {
            CrashInDebug.with(TAG, "No remoteAddresses.")
            return ParticipantsSet()
        }

        // Non-API SMS addresses must be user@domain: a bare 1234 with domain d becomes 1234@d,
        // while entries already containing @ are kept, so a missing domain fails only when some
        // entry is bare.
        if (type != ChatType.SMS_API) {
            val domain = account?.data?.getSettingValue(EAccountSetting.Domain)
            if (domain == null && remoteAddresses.any { !it.contains("@") }) {
                CrashInDebug.with(TAG, "No domain for bare SMS numbers, account is ${account?.getUserAtDomain()}")
                return ParticipantsSet()
            }
            remoteAddresses = remoteAddresses.map {
                if (it.contains("@")) it else String.format("%s@%s", it, domain)
            }
        }

        val accountType = if (type == ChatType.SMS_API) EAccountType.SmsApi else EAccountType.Sip

        val buddyKeys = remoteAddresses.map {
            // The owner is the account's user@domain, or null when no account was resolved.
            BuddyKeyUtils.getNewBuddyKey(accountType, if (account != null) ImpsUtils.getUserAtDomainForAccount(account) else null, it)
        }
        val participants: List<Participant> = buddyKeys.map { Participant(it) }
        return ParticipantsSet(participants)
    }

    private fun prepareChatRoomById(bundle: Bundle): Observable<ChatParserResult> {
        return Observable.fromCallable {
            // -1 is returned only if the key is missing or not a long; parse calls this only when
            // CHAT_ROOM is present.
            val creationId = bundle.getLong("CHAT_ROOM", -1)
            ChatParserResult(
                    chatRoom = imData.chatRepo.getChatRoom(creationId))
        }
    }

    private fun prepareConversationById(bundle: Bundle): Observable<ChatParserResult> {
        return Observable.fromCallable {
            // Defaults to 0 when the value is missing or not a long; parse calls this only when
            // CONVERSATION_ID is present.
            val conversationId = bundle.getLong("CONVERSATION_ID")
            ChatParserResult(imConversationData = imData.getConversationById(conversationId))
        }
    }

    /**
     * Expect one of three keys present in bundle:
     * - BUDDY_IDS (ArrayList<String>)
     * - RAW_SMS_NUMBERS
     * - SMS_NUMBERS
     */
    private fun prepareConversationByParticipants(bundle: Bundle): Observable<ChatParserResult> {
        // A missing CONVERSATION_TYPE means XMPP, so a bundle with only SMS numbers and no type
        // goes to the BUDDY_IDS branch and yields an empty result.
        val conversationType = ChatType.typeFromInt(bundle.getInt("CONVERSATION_TYPE", ChatType.XMPP.typeId))

        return when {
            conversationType == ChatType.XMPP || conversationType == ChatType.SIP -> {
                bundle.getStringArrayList("BUDDY_IDS")?.let {
                    val participants = ParticipantsSet()
                    for (nextId in it) {
                        participants.add(Participant(nextId))
                    }
                    prepareImChatByParticipants(participants)
                } ?: Observable.just(ChatParserResult())
            }

            // Participant parsing runs now, on the caller's thread; only initSMSConversation is
            // deferred to subscription.
            conversationType.isSMS() -> {
                val participants: ParticipantsSet = parseSMSParticipants(bundle, conversationType)
                if (participants.isEmpty()) {
                    // This return leaves the function directly with an empty result, so the API
                    // call is never made.
                    return Observable.just(ChatParserResult())
                }
                Observable.fromCallable {
                    chatApi.initSMSConversation(participants)
                }
            }

            else -> Observable.just(ChatParserResult())
        }
    }

    /**
     * An empty set goes straight to an empty result without calling initImConversation.
     */
    private fun prepareImChatByParticipants(participantSet: ParticipantsSet): Observable<ChatParserResult>
        = if (participantSet.isEmpty()) {
            Observable.just(ChatParserResult())
        } else {
            Observable.fromCallable {
                chatApi.initImConversation(participantSet)
            }
        }

    private fun prepareCollabChat(bundle: Bundle): Observable<ChatParserResult> {
        return Observable.fromCallable {
            var chatRoom: ChatRoom? = null
            val chatJid = bundle.getString("CHAT_JID")
            val userName = bundle.getString("CHAT_USERNAME")
            val pass = bundle.getString("CHAT_PASSWORD")
            val domain = bundle.getString("CHAT_DOMAIN")
            // userName and domain must be present: a missing one throws inside the callable and
            // reaches subscribers as onError.
            val xmppAccounts = accounts.getAccounts(AccountsFilter.ALL_USER_AT_DOMAIN("${userName!!}@${domain!!}", EAccountType.Xmpp))
            if (xmppAccounts.isNotEmpty() && chatJid != null && pass != null) {
                // Only the first matching XMPP account is used, and blockingGet blocks the
                // subscribing thread until the collaboration chat is set up.
                val conversationId: Optional<Long> = chatApi.initCollabChat(chatJid, userName, pass, xmppAccounts[0]).blockingGet()
                // An empty id leaves chatRoom null, so the result's parsed is false.
                if (conversationId.hasValue) {
                    if (chatApi.chatRoomsEnabled()) {
                        chatRoom = imData.chatRepo.getChatRoom(conversationId.value)
                    } else {
                        Log.e(TAG, "unxpected Chat Room is Disabled")
                    }
                } else {
                    Log.e(TAG, "initializeConversation: Conversation already started!")
                }
            }
            ChatParserResult(chatRoom = chatRoom)
        }

    }

    /**
     * Checks only that a key is present, not its value type or contents; a null bundle is invalid.
     */
    fun isValid(bundle: Bundle?): Boolean {
        return bundle != null && (bundle.containsKey("BUDDY_IDS") ||
                bundle.containsKey("CONVERSATION_ID") ||
                bundle.containsKey("CHAT_ROOM") ||
                bundle.containsKey("SMS_NUMBERS") ||
                bundle.containsKey("CHAT_JID") ||
                bundle.containsKey("RAW_SMS_NUMBERS"))
    }

    fun parse(bundle: Bundle): Observable<ChatParserResult> {
        if (!isValid(bundle)) {
            Log.e(TAG, "bundle not valid: ${bundle.toString()}")
            return Observable.just(ChatParserResult())
        }

        // Keys are tested in priority order, so a bundle with both CHAT_JID and CONVERSATION_ID
        // opens the collaboration chat.
        return when {
            bundle.containsKey("CHAT_JID") -> prepareCollabChat(bundle)
            bundle.containsKey("CONVERSATION_ID") -> prepareConversationById(bundle)
            bundle.containsKey("CHAT_ROOM") -> prepareChatRoomById(bundle)
            bundle.containsKey("BUDDY_IDS") || bundle.containsKey("RAW_SMS_NUMBERS") || bundle.containsKey("SMS_NUMBERS") -> prepareConversationByParticipants(bundle)
            else -> {
                Log.e(TAG, "bundle not valid: ${bundle.toString()}")
                Observable.just(ChatParserResult())
            }
        }
    }

}
