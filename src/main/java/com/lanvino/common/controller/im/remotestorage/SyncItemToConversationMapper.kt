/*
 * Build a new ImConversationData from a remote sync item, with one builder for SMS items and one
 * for XMPP items, each throwing on the other type. Both use the local address as the account id
 * and the buddy key as both remote key and participants. Both also set contact id -1, an empty
 * display name, not deleted, and the item's client timestamp as the modification time.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.branding.EAccountType
import com.rendator.sdk.pb.Remotesync

fun mapSmsSyncItemToConverData(item: Remotesync.RemoteSyncItem): ImConversationData{
    // Item type 2 is an SMS
    if (item.itemType != 2)
        throw IllegalStateException("Wrong convert function!. $item is not sms sync item")

    // Gives the same key createBuddyKeyFromItem builds for an item of type 2.
    val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi, parseLocalAdr(item), parseRemoteAdr(item));
    // The contact id is -1 and the display name is empty; the modification time is the client
    // timestamp of the item.
    val conversationDataEntity = ImConversationData.ImConversationDataBuilder()
            .setAccountId(parseLocalAdr(item))
            .setRemoteKey(buddyKey)
            .setContactId(-1)
            .setDeleted(false)
            .setModTime(item.clientTimestamp)
            .setType(ChatType.SMS_API.typeId)
            .setDisplayName("")
            .setParticipants(buddyKey)
            .createImConversationData()

    return conversationDataEntity
}

/**
 * XMPP counterpart of mapSmsSyncItemToConverData, differing only in the required item type, the
 * account type used for the buddy key, and the chat type.
 */
fun mapXmppSyncItemToConverData(item: Remotesync.RemoteSyncItem): ImConversationData{
    // Item type 0 is an XMPP IM
    if (item.itemType != 0)
        throw IllegalStateException("Wrong convert function!. $item is not sms sync item")

    // Gives the same key createBuddyKeyFromItem builds for an item of type 0.
    val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, parseLocalAdr(item), parseRemoteAdr(item));
    val conversationDataEntity = ImConversationData.ImConversationDataBuilder()
            .setAccountId(parseLocalAdr(item))
            .setRemoteKey(buddyKey)
            .setContactId(-1)
            .setDeleted(false)
            .setModTime(item.clientTimestamp)
            .setType(ChatType.XMPP.typeId)
            .setDisplayName("")
            .setParticipants(buddyKey)
            .createImConversationData()

    return conversationDataEntity
}
