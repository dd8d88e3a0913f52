package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomSyncApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.xmpp.BareJid
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Chat room operations for XMPP multi-user chats. Most public calls hand their work to
 * imExecutorService rather than running on the caller's thread.
 */
internal class ChatRoomApiImpl(
    private val chatRepo: ChatRepoImpl,
    private val accounts: IAccounts,
    private val scope: CoroutineScope,
    //Executor on which the chat room work runs, after sdk events|ui calls
    private val imExecutorService: ScheduledExecutorService,
    private val cache: ChatRoomCache,
    private val joinedRoomSyncApis: Map<XmppAccount, JoinedRoomSyncApiImpl>,
    private val composingCacheData: MutableMap<com.lanvino.common.controller.im.v2.Jid, MutableMap<String, Boolean>>,
) {

    /**
     * Marks local groups and rooms absent from the synced list as OFFLINE. Matching is by
     * userAtDomain.
     */
    private fun leaveNonSyncedRoomsAndGroups(joinedRooms: List<JoinedRoomData>) {
        //Leave non synced group chats
        val group = chatRepo.getAllGroupChats()
        // Groups are matched by userAtDomain only and get no age grace period. Only groups not
        // already OFFLINE are written back.
        group.filter { localGroup ->
            joinedRooms.find { joinedRoom ->
                joinedRoom.roomJid.userAtDomain == localGroup.chatKey.userAtDomain
            } == null
        }.forEach {
            if (it.state != ChatRoomState.OFFLINE) {
                it.state = ChatRoomState.OFFLINE
                chatRepo.updateChatRoomAsync(it)
            }
        }

        //Leave non synced room chats
        chatRepo.getAllChatRooms().filter { localChatRoom ->
            val notSynced = joinedRooms.find { joinedRoom ->
                joinedRoom.roomJid.userAtDomain == localChatRoom.chatKey.userAtDomain
            } == null
            //Rooms owned by the user stay untouched for the first 25 seconds after creation
            val ownerRoomAge = if (localChatRoom.isUserOwner) System.currentTimeMillis() - localChatRoom.creationTime else 0L
            // Owned rooms younger than 25 seconds are kept, e.g. created 10000 ms ago gives age
            // 10000 and the room is skipped. Non-owned rooms always get age 0, so they go OFFLINE
            // as soon as they are missing from the sync list.
            notSynced && (ownerRoomAge > 25000L || ownerRoomAge == 0L)
        }.forEach {
            if (it.state != ChatRoomState.OFFLINE) {

                //OFFLINE all not listed in Sync
                it.state = ChatRoomState.OFFLINE
                chatRepo.updateChatRoomAsync(it)
            }
        }

    }

    private fun registerForXmppPush(roomJid: Jid, account: XmppAccount) {
        val localAccount = accounts.getAccounts().find { it.sdkXmppAccount == account }

        val fullRoomJid = roomJid.fullJid
        val identifier = localAccount?.identifier
        val username = account.getUsername()
        val identifierFormatted = if(localAccount != null) AndroidUtils.getIdentifierFormatted(localAccount) else null
        Log.v("registerForXmppPush: registering for push " +
                "|->" +
                "\nroomJid: $roomJid " +
                "\nfullRoomJid: $fullRoomJid" +
                " \naccount: $account " +
                "\nidentifier: $identifier " +
                "\nusername: $username" +
                "\nidentifierFormatted: $identifierFormatted" +
                "\n------------------------------------------------------------------ ")

        // Does nothing when no local account matches the SDK account or it has no push object.
        localAccount?.sdkXmppObjects?.xmppPush?.RegisterMucOfflineMessageDelivery(
            roomJid.fullJid,
            account.getUsername()
        )
    }

    private fun deleteRoomInRepository(chatRoom: ChatRoom) {
        Log.d("deleteRoomInRepository: [${chatRoom.name}] ${chatRoom.chatKey}")
        chatRepo.deleteChatRoom(chatRoom)
        cache.deleteChatRoom(chatRoom.chatKey)
    }

    private fun deleteRoomReactionsInRepository(chatRoom: ChatRoom) {
        Log.d("deleteRoomReactionsInRepository: [${chatRoom.name}] ${chatRoom.chatKey}")
        chatRepo.deleteReactionsForChatRoom(chatRoom)
    }

    private fun markPublicRoomsNotOnServerAsOffline(sdkAccount: XmppAccount) {
        // Only public rooms missing from serverRoomsRepo change. Sync removal happens only when
        // the state actually changes to OFFLINE.
        chatRepo.getAllChatRooms().forEach { chatRoom ->
            if (chatRoom.publicRoom && !chatRepo.serverRoomsRepo.has(chatRoom.chatKey)) {
                if (chatRoom.state != ChatRoomState.OFFLINE) {
                    Log.d("markPublicRoomsNotOnServerAsOffline: [${chatRoom.name}] goes OFFLINE")
                    chatRoom.state = ChatRoomState.OFFLINE
                    chatRepo.updateChatRoomAsync(chatRoom)

                    // inform JoinedRoomSyncApiImpl also
                    joinedRoomSyncApis.get(sdkAccount)?.let {
                        Log.d("Room not on server, removing from sync: ${chatRoom.name}, ${chatRoom.chatKey}")
                        it.removeJoinedRoom(
                            JoinedRoomData(chatRoom.chatKey)
                        )
                    } ?: Log.e("No joinedRoomSyncApiImpl for ${sdkAccount.handle()}")
                }
            }
        }
    }


    private fun getLastMessageDateString(chatRoom: ChatRoom): String {
        val lastMessage = chatRepo.getLastMessageForChatRoom(chatRoom.id)
        // The last message time in milliseconds becomes seconds, e.g. 5999 ms gives "since:5".
        // With no message it gives "since:0".
        return "since:${(lastMessage?.modificationTime ?: 0L) / 1000}"
    }

    fun inviteMembers(chatRoom: ChatRoom) {
        imExecutorService.execute {

            val chat = cache.getXmppChat(chatRoom.chatKey)
            if (chat != null) {
                inviteUninvited(chatRoom, chat)
            }
        }
    }

    suspend fun updateRoomDetails(chatRoom: ChatRoom) {
        // The repository is updated first. The SDK configuration request and subject change follow
        // only if a chat is cached.
        withContext(imExecutorService.asCoroutineDispatcher()) {

            chatRepo.updateChatRoomSuspend(chatRoom)

            val chat = cache.getXmppChat(chatRoom.chatKey)

            chat?.run {
                requestConfigurations()

                //save changes to SDK
                updateTopic(chatRoom.topic, chat)
            } ?: Log.e("No chat.")
        }
    }

    private fun updateTopic(topic: String, chat: XmppMultiUserChat) {
        if (topic.isEmpty())
            // An empty topic is never passed to the SDK. A single space is sent instead.
            chat.changeSubject(" ")
        else
            chat.changeSubject(topic)
    }

    fun removeMember(chatRoom: ChatRoom, jid: BareJid) {
        Log.d("removeMember: $jid")
        imExecutorService.execute {
            val chat = cache.getXmppChat(chatRoom.chatKey)

            if (chat == null) {
                Log.w("Chat object not found for ${chatRoom.chatKey}")
                return@execute
            }

            // affiliation 0: none
            chat.changeJidAffiliation(jid.rawValue, 0, "removeMember")
        }
    }

    fun clearCacheForAccount(account: XmppAccount) {
        Log.d("ClearCacheForAccount ${account.getUserAtDomain()}")
        cache.clearCacheForAccount(account)
        // Composing state is cleared for every account, not only the given one.
        composingCacheData.values.forEach { it.clear() }
    }

    private fun getRoomInfo(api: XmppApiMultiUserChat, chatKey: Jid) {
        Log.d("getRoomInfo: $chatKey ")
        val chat = cache.getOrCreateMultiUserChat(chatKey, api)
        chat.getRoomInfo()
    }

    fun getRoomInfo(localRoomInfo: LocalRoomInfo) {
        getRoomInfo(localRoomInfo.accId, localRoomInfo.jid)
    }

    /**
     * Does nothing when the account or its multi-user chat API is unavailable.
     */
    private fun getRoomInfo(accId: String, jid: Jid) {
        val account = getXmppAccount(accId)
        account?.let {
            val api = XmppApiMultiUserChat.get(it)

            api?.run {
                getRoomInfo(this, jid)
            }

        }
    }

    fun requestMembersList(chatRoom: ChatRoom): Boolean {

        val chat = cache.getXmppChat(chatRoom.chatKey)

        // Returns true only when a cached chat exists and the member list was requested.
        return chat?.let { requestMemberList(it, chatRoom.chatKey); true } ?: false
    }

    /**
     * Creates a not yet saved chat room for each given room info and requests its room info.
     * */
    fun joinRooms(roomsJid: Collection<LocalRoomInfo>, xmppAccount: XmppAccount) {
        imExecutorService.execute {
            val api = XmppApiMultiUserChat.get(xmppAccount)
            // One timestamp is shared by every room in the batch and is also stored as
            // conversationTimerSec, in milliseconds.
            val creationTime = System.currentTimeMillis()

            roomsJid.forEach { roomInfo ->
                val roomToJoin = ChatRoom(
                    type = ChatType.CHAT_ROOM.typeId,
                    chatKey = roomInfo.jid,
                    name = roomInfo.name,
                    accId = xmppAccount.getUserAtDomain(),
                    isInvitedOrJoined = true,
                    creationTime = creationTime,
                    conversationTimerSec = creationTime,
                )

                val chat = cache.getOrCreateMultiUserChat(roomToJoin.chatKey, api)
                // The state and the unsaved room must be on the cache item before getRoomInfo()
                // runs, because that call starts the join. The room is not written to the
                // repository here.
                setChatRoomState(roomToJoin.chatKey, ChatRoomCacheState.WAITING_TO_JOIN)
                cache.getChatRoomCacheItem(chat)?.setNotSavedchatRoom(chatRoom = roomToJoin)
                //get the details of the room which is going to be joined automatically joins the room
                chat.getRoomInfo()
                Log.d("Planning to Join to room ${roomToJoin.chatKey} with string: ${getLastMessageDateString(roomToJoin)}")
            }
        }
    }

    fun deleteRoomSync(chatRoom: ChatRoom) {
        val chat = cache.getXmppChat(chatRoom.chatKey)

        if (chat != null) {
            // Owners destroy the room. Other members set their own affiliation to none, then
            // leave.
            if (chatRoom.isUserOwner) {
                Log.d("Destroying room ${chatRoom.id} ${chatRoom.chatKey}")
                chat.destroy("deleteRoom", "", "")
            } else {
                Log.d("Changing affiliation to none for room ${chatRoom.id} ${chatRoom.chatKey}")
                val accountUserAtDomain = chat.api.account.getUserAtDomain()
                chat.changeJidAffiliation(accountUserAtDomain, 0, "")

                Log.d("Leaving room ${chatRoom.id} ${chatRoom.chatKey}")
                chat.leave("deleteRoom")
            }

            cache.remove(chat)
            Log.d("Remove ${chatRoom.id} ${chatRoom.chatKey} from synced rooms...")
            joinedRoomSyncApis.get(chat.api.account)?.removeJoinedRoom(
                JoinedRoomData(chatRoom.chatKey)
            )
        }

        // The repository cleanup runs even when no chat object is cached. Reactions are deleted
        // before the room row.
        deleteRoomReactionsInRepository(chatRoom)
        deleteRoomInRepository(chatRoom)
    }

    fun deleteRoomAsync(chatRoom: ChatRoom) {
        imExecutorService.execute {
            deleteRoomSync(chatRoom)
        }
    }

    fun deleteRoomCompletable(chatRoom: ChatRoom) : Completable {
        // Runs on the RxJava io scheduler, not on imExecutorService like deleteRoomAsync.
        return Completable.fromRunnable({ deleteRoomSync(chatRoom) }).subscribeOn(Schedulers.io())
    }

    fun deleteCollabChatRoom(jid: Jid) {
        imExecutorService.execute {
            val chat = cache.getXmppChat(jid)
            if (chat != null) {
                chat.leave("deleteCollabChatRoom")
                cache.remove(chat)
            }
            // Messages are deleted whether or not a cached chat existed.
            deleteAllMessagesInRoom(jid)
        }
    }

    private fun deleteAllMessagesInRoom(jid: Jid) {
        chatRepo.getChatRoomByJid(jid)?.let { chatRoom ->
            val messages = chatRepo.getAllMessagesForChat(chatRoom.id).blockingGet()
            chatRepo.deleteMessages(messages)
            Log.d("deleteAllMessagesInRoom: ${messages.size} messages are deleted!")
        }
    }


}
