/*
 * Convert between remote sync items and local IM data: message status in both directions, the
 * local and remote addresses, buddy keys, and item types. Direction rests on
 * isItemCreatedByAccount, which treats an item as outgoing when its sender is the account itself.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.SipAddressUtils
import com.rendator.sdk.pb.Remotesync

/**
 * Remote sync states; the local statuses used with them are bare ints, 10/11 for incoming
 * unread/read and 2/4/6 for outgoing.
 */
private const val INCOMING_REMOTE_SYNC_STATE = 1
private const val OUTGOING_SENT_REMOTE_SYNC_STATE = 4
private const val OUTGOING_DELIVERED_REMOTE_SYNC_STATE = 6
private const val OUTGOING_SEEN_REMOTE_SYNC_STATE = 10

// Maps the remote sync state of an item to the local message status value
fun getImStatus(item: Remotesync.RemoteSyncItem): Int = if (!isItemCreatedByAccount(item)){
    // Incoming items map to 11 if read and 10 if not; outgoing remote state 6 maps to 4, state 10
    // maps to 6, and any other state maps to 2.
    if (item.itemRead)
        11
    else
        10
}else{
    when (item.state) {
        OUTGOING_DELIVERED_REMOTE_SYNC_STATE -> 4
        OUTGOING_SEEN_REMOTE_SYNC_STATE -> 6
        else -> 2
    }
}

// Maps the local message status value to the remote sync state
fun getRemoteSyncState(item: InstantMessageData): Int = if(item.isIncoming){
    // Every incoming message maps to 1 whether read or not, so the read flag is not carried back.
    INCOMING_REMOTE_SYNC_STATE
}else{
    when (item.status) {
        4 -> OUTGOING_DELIVERED_REMOTE_SYNC_STATE
        6 -> OUTGOING_SEEN_REMOTE_SYNC_STATE
        else -> OUTGOING_SENT_REMOTE_SYNC_STATE
    }
}

/**
 * The peer is the recipient when the account sent the item, and the sender otherwise.
 */
fun parseRemoteAdr(item: Remotesync.RemoteSyncItem): String = if(isItemCreatedByAccount(item)){
    item.to
}else{
    item.from
}

/**
 * The local side is the sender when the account sent the item, and the recipient otherwise.
 */
fun parseLocalAdr(item: Remotesync.RemoteSyncItem): String = if(isItemCreatedByAccount(item)){
    item.from
}else{
    item.to
}

fun parseAccount(item: Remotesync.RemoteSyncItem): String {
    val indexOfColon = item.account.indexOf(':')
    return item.account.substring(indexOfColon+1)
}

/**
 * The sender may match either the full account id or its SipAddressUtils.removeDomain form.
 */
fun isItemCreatedByAccount(item: Remotesync.RemoteSyncItem): Boolean{
    val accountId = parseAccount(item)
    return item.from == accountId || item.from == SipAddressUtils.removeDomain(accountId)
}

fun createBuddyKeyFromItem(item: Remotesync.RemoteSyncItem): String = BuddyKeyUtils.getNewBuddyKey(parseImItemType(item), parseLocalAdr(item), parseRemoteAdr(item))

// Item type 0 is an XMPP IM, 2 is an SMS
fun parseImItemType(item: Remotesync.RemoteSyncItem): EAccountType{
    return when(item.itemType) {
        0 -> EAccountType.Xmpp
        2 -> EAccountType.SmsApi
        else -> throw IllegalStateException("$item is not im sync item");
    }
}

/**
 * Uses the same type codes as parseImItemType but returns the ChatType; any other code throws.
 */
fun mapSyncTypeToChatType(item: Remotesync.RemoteSyncItem): ChatType{
    return when(item.itemType) {
        0 -> ChatType.XMPP
        2 -> ChatType.SMS_API
        else -> throw IllegalStateException("Unhandled case!");
    }
}
