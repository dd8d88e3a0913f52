/*
 * Converts between joined-room records and the XML documents kept in XMPP private storage. Writing
 * splits rooms by isGroupChat into at most two storage entries, joinedRooms and
 * joinedTemporaryRooms, each holding one XML document with a room element per record. Reading
 * parses each entry's XML and turns each room element into a record. It restores isGroupChat from
 * the entry name, because the XML itself does not carry that flag. Unrecognised child tags go into
 * undefinedElements on read and are written back after the fixed fields, so they survive a round
 * trip.
 */
package com.lanvino.common.controller.im.chatroom.joinedroom

import android.util.Xml
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomNotificationLevel
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.kotlin.asIterable
import com.lanvino.common.util.Log
import com.lanvino.common.util.XmlUtils
import com.rendator.sdk.pb.Xmpp
import java.io.StringWriter
import org.w3c.dom.Element
import org.xmlpull.v1.XmlSerializer

internal object PrivateStorageJoinedRoomsParser {

    private const val KEY_JOINED_ROOMS = "joinedRooms"
    private const val KEY_TEMPORARY_JOINED_ROOMS = "joinedTemporaryRooms"
    private const val ROOM_KEY = "room"

    fun parseFromStorageData(data: List<Xmpp.XmppStorageData>): List<JoinedRoomData> {
        Log.d("Parsing XmppStorageData response")
        if (data.isEmpty()) {
            Log.w("XML is blank.")
            return ArrayList()
        }

        // One failing entry aborts the whole flatMap. A single malformed document therefore makes
        // the method return an empty list, not the rooms parsed before it.
        return try {
            data.flatMap { xmppStorageData ->
                val root = XmlUtils.createXmlDocument(xmppStorageData.value)
                // getElementsByTagName matches room elements at any depth, not just direct
                // children of the root.
                val chatrooms = root.getElementsByTagName(ROOM_KEY)

                chatrooms.asIterable().filterIsInstance<Element>().map { roomElement ->
                    parseRoom(roomElement).apply {
                        // Only the temporary entry sets the flag. Rooms from any other entry keep
                        // the default that JoinedRoomData gives.
                        if (xmppStorageData.name == KEY_TEMPORARY_JOINED_ROOMS) {
                            isGroupChat = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("parseFromStorageData error: $e")
            ArrayList()
        }
    }

    fun formatToStorageData(rooms: List<JoinedRoomData>): List<Xmpp.XmppStorageData> {
        val permanentRooms = mutableListOf<JoinedRoomData>()
        val temporaryRooms = mutableListOf<JoinedRoomData>()
        for (data in rooms) {
            if (data.isGroupChat) {
                temporaryRooms.add(data)
            } else {
                permanentRooms.add(data)
            }
        }

        return mutableListOf<Xmpp.XmppStorageData>().apply {
            // Each group becomes an entry only if it has at least one room. Empty input therefore
            // yields an empty list, and one kind of room yields a single entry.
            if (permanentRooms.isNotEmpty()) {
                val data = Xmpp.XmppStorageData()
                data.name = KEY_JOINED_ROOMS
                data.value = formatToXml(permanentRooms, KEY_JOINED_ROOMS)
                add(data)
            }

            if (temporaryRooms.isNotEmpty()) {
                val data = Xmpp.XmppStorageData()
                data.name = KEY_TEMPORARY_JOINED_ROOMS
                data.value = formatToXml(temporaryRooms, KEY_TEMPORARY_JOINED_ROOMS)
                add(data)
            }
        }
    }

    private fun formatToXml(list: List<JoinedRoomData>, rootTag: String): String {
        val xmlSerializer: XmlSerializer = Xml.newSerializer()
        val writer = StringWriter()
        xmlSerializer.setOutput(writer)
        xmlSerializer.startDocument("UTF-8", true)
        xmlSerializer.startTag(null, rootTag)
        list.forEach { data ->
            xmlSerializer.startTag(null, ROOM_KEY)
            // Fields are written in a fixed order, but parseRoom matches children by tag name, so
            // the order does not matter when reading back.
            addXmlElement(xmlSerializer, JoinRoomStorageField.ROOM_ID.xmlTag, data.roomJid.userAtDomain)
            addXmlElement(xmlSerializer, JoinRoomStorageField.ROOM_CREATOR.xmlTag, data.roomCreator)
            addXmlElement(xmlSerializer, JoinRoomStorageField.JOIN_TIME.xmlTag, data.joinTime.toString())
            addXmlElement(xmlSerializer, JoinRoomStorageField.ROOM_NAME.xmlTag, data.roomName)
            addXmlElement(xmlSerializer, JoinRoomStorageField.LAST_VIEWED.xmlTag, data.lastViewed.toString())
            addXmlElement(xmlSerializer, JoinRoomStorageField.LAST_VIEWED_ID.xmlTag, data.lastViewedMsgId)
            addXmlElement(xmlSerializer, JoinRoomStorageField.NOTIFICATION.xmlTag, data.notification)

            // These are the tags that parseRoom did not recognise, keyed by their original tag
            // name.
            data.undefinedElements.forEach {
                addXmlElement(xmlSerializer, it.key, it.value)
            }

            xmlSerializer.endTag(null, ROOM_KEY)
        }
        xmlSerializer.endTag(null, rootTag)
        xmlSerializer.endDocument()
        xmlSerializer.flush()
        return writer.toString()
    }

    private fun addXmlElement(xmlSerializer: XmlSerializer, key: String, value: String) {
        xmlSerializer.startTag(null, key)
        xmlSerializer.text(value)
        xmlSerializer.endTag(null, key)
    }

    /**
     * Folds the room's direct child elements into one record. Text nodes are dropped by
     * filterIsInstance, and a repeated tag overwrites the value from an earlier one.
     */
    private fun parseRoom(roomElement: Element) = roomElement.childNodes.asIterable()
        .filterIsInstance<Element>()
        .fold(JoinedRoomData()) { roomData, roomChild ->
            val value = roomChild.textContent
            // Both sides are lowercased, so a tag that differs from a field's xmlTag only in case
            // still matches.
            when (roomChild.tagName.lowercase()) {
                JoinRoomStorageField.ROOM_ID.xmlTag.lowercase() -> roomData.apply { roomJid = Jid.fromString(value) }
                JoinRoomStorageField.ROOM_CREATOR.xmlTag.lowercase() -> roomData.apply { roomCreator = value }
                JoinRoomStorageField.JOIN_TIME.xmlTag.lowercase() -> roomData.apply {
                    // A non-numeric value such as "abc" makes toLong throw. The join time then
                    // falls back to 0 and the room is still kept.
                    try {
                        joinTime = value.toLong()
                    } catch (e: Exception) {
                        Log.e("Trouble parsing join time value: $value", e)
                        joinTime = 0
                    }
                }
                JoinRoomStorageField.LAST_VIEWED.xmlTag.lowercase() -> roomData.apply {
                    try {
                        lastViewed = value.toLong()
                    } catch (e: Exception) {
                        Log.e("Trouble parsing last viewed value: $value", e)
                        lastViewed = 0
                    }
                }
                JoinRoomStorageField.ROOM_NAME.xmlTag.lowercase() -> roomData.apply { roomName = value }
                JoinRoomStorageField.NOTIFICATION.xmlTag.lowercase() -> roomData.apply { notification = value }
                JoinRoomStorageField.LAST_VIEWED_ID.xmlTag.lowercase() -> roomData.apply { lastViewedMsgId = value }
                else -> roomData.apply { undefinedElements[roomChild.tagName] = value }
            }
        }

    /**
     * Inverse of parseNotificationLevel for every enum value, for example MUTE is stored as
     * "none".
     */
    fun notificationLevelToString(chatRoomNotificationLevel: ChatRoomNotificationLevel) = when(chatRoomNotificationLevel) {
        ChatRoomNotificationLevel.ALL -> "all"
        ChatRoomNotificationLevel.MENTIONS -> "mentions"
        ChatRoomNotificationLevel.MUTE -> "none"
    }

    /**
     * An empty string and any unrecognised value both map to ALL. Only the unrecognised case is
     * logged.
     */
    fun parseNotificationLevel(s: String) = when(s) {
        "all", "" -> ChatRoomNotificationLevel.ALL
        "mentions" -> ChatRoomNotificationLevel.MENTIONS
        "none" -> ChatRoomNotificationLevel.MUTE
        else -> {
            Log.e("Unknown value: $s")
            ChatRoomNotificationLevel.ALL
        }
    }
}
