package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.util.Log
import com.lanvino.common.xmpp.RoomConfigurationField
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import org.threeten.bp.Duration

class ChatRoomApiImpl {

    private lateinit var cache: ChatRoomCache
    private lateinit var scope: CoroutineScope
    private lateinit var chatRepo: ChatRepoImpl
    //shared flow emitting the retrieved room list
    private lateinit var onRoomListRetrievedMutableSharedFlow :MutableSharedFlow<Collection<LocalRoomInfo>>

    private fun fillOutMucConfigForm(chat: XmppMultiUserChat, evt: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent) {

        val h = chat.handle()
        val formType = evt.xmppDataForm.type
        val formTitle = evt.xmppDataForm.title
        val formInstructions = evt.xmppDataForm.instructions
        Log.d("fillOutMucConfigForm, h: $h, form type: $formType , form title: $formTitle, form instructions: ${formInstructions.joinToString(", ")}, form field count: ${evt.xmppDataForm.fields.size}")

        val chatKey = cache.getChatKeyByChat(chat) ?: run {
            Log.e("Chat not found in cache.")
            return
        }

        // An InvalidJid key means the room is not saved in the repository yet, so the unsaved copy
        // held in the cache is used instead.
        val chatRoom = (if (chatKey is InvalidJid) {
                cache.getChatRoomCacheItem(chat)?.notSavedchatRoom
            }
            else chatRepo.getChatRoomByJid(chatKey)) ?: run {
            Log.w("Chat room not found.")
            return
        }

        // Only fields this class knows are overwritten. Any other field keeps the value the server
        // sent and is submitted unchanged, even when it is required.
        evt.xmppDataForm.fields.forEach { field ->

            val vs = field.values.joinToString("||")
            Log.d("label: ${field.label} ; name: ${field.name}; required: ${field.required}; type: ${field.type}; values:$vs")

            val fieldDescriptor = RoomConfigurationField.values().firstOrNull { it.fieldName == field.name }
            if (fieldDescriptor == null) {
                Log.w("Don't know how to fill ${field.name}.")
                if (field.required) {
                    Log.e("Don't know how to fill ${field.name}.")
                }
            } else {
                when (fieldDescriptor) {
                    RoomConfigurationField.ROOM_NAME -> field.values = arrayOf(chatRoom.name)
                    RoomConfigurationField.ROOM_DESC -> field.values = arrayOf(chatRoom.description)


                    // Collab rooms are never members-only. Other rooms are members-only unless
                    // they are public.
                    RoomConfigurationField.MEMBERS_ONLY -> field.values =  arrayOf(if(!chatRoom.isCollab && !chatRoom.publicRoom) "1" else "0")
                    // Collab rooms and PCR group chats are created as non-persistent.
                    RoomConfigurationField.PERSISTENT_ROOM -> field.values =  arrayOf(if(!chatRoom.isCollab && (chatRoom.type != ChatType.PCR_GROUPCHAT.typeId)) "1" else "0")
                    RoomConfigurationField.PUBLIC_ROOM -> field.values =  arrayOf(if(!chatRoom.isCollab && chatRoom.publicRoom) "1" else "0")
                    RoomConfigurationField.MAX_HISTORY_FETCH -> field.values = arrayOf("300")
                    RoomConfigurationField.WHOIS -> field.values = arrayOf(getWhoisValue(chatRoom.anonymousMode))
                    RoomConfigurationField.ANONIMITY -> field.values = arrayOf(getAnonymityValue(chatRoom.anonymousMode))
                    RoomConfigurationField.ALLOW_INVITES -> field.values =  arrayOf("1")
                    RoomConfigurationField.CHANGE_SUBJECT -> field.values =  arrayOf("1")
                    else -> { }
                }
            }
        }
        // The same form object the server sent, now with its values edited in place, is returned
        // as the room configuration.
        chat.setConfigurations(evt.xmppDataForm)
    }

    /**@return set of LocalRoomInfo which might be NULL if waiting exceeds [timeout]
     * */
    suspend fun getFreshRoomListFromServer(timeout: Duration): Collection<LocalRoomInfo>?{
        // The refresh is requested first. The wait below then takes the first room list the flow
        // emits.
        updateRoomList() //ask for updating room list
        val calculatedTimeout = timeout.toMillis()
        // A timeout gives null rather than an empty list, so callers can tell "no answer" from "no
        // rooms".
        val roomInfos = withTimeoutOrNull(calculatedTimeout) {
            onRoomListRetrievedMutableSharedFlow.first()
        }
        Log.d("Returning ${roomInfos?.size} items.")
        return roomInfos
    }

    companion object {

        fun parseStringToDate(stringDate: String) : Date? {
            if (stringDate.isBlank())
                return null

            // A trailing 'Z' selects the dashed date layout. Any other string is read as the
            // compact layout with no dashes.
            val formatter = if(stringDate.last()=='Z')
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            else
                SimpleDateFormat("yyyyMMdd'T'HH:mm:ss")

            // Both layouts are read as GMT, whatever the device's zone is.
            formatter.timeZone = TimeZone.getTimeZone("GMT")
            // A string that cannot be parsed is logged and returns null, the same result as blank
            // input.
            return try {
                formatter.parse(stringDate)
            }catch (e: Exception){
                Log.e("String to Date parser:", e)
                null
            }
        }
    }

    /**
     * Internal result that carries the native chat object. The public result carries the ChatRoom
     * instead and reports timeouts separately.
     */
    private sealed class CreateRoomResultPrivate {
        class Success(val xmppMultiUserChat: XmppMultiUserChat): CreateRoomResultPrivate()
        object Error: CreateRoomResultPrivate()
    }

    sealed class CreateRoomResultPublic {
        class Success(val chatRoom: ChatRoom): CreateRoomResultPublic()
        object Error: CreateRoomResultPublic()
        object ErrorTimeout: CreateRoomResultPublic()
    }

    sealed class StartNewGroupChatResult {
        class Success(val chatRoom: ChatRoom) : StartNewGroupChatResult()
        class Error(val message: String) : StartNewGroupChatResult()
        object Timeout: StartNewGroupChatResult()
    }



}
