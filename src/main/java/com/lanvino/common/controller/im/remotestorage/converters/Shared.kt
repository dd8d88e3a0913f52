/*
 * Converts fields of a remote sync item into local IM values: direction, account, local and remote
 * addresses, status, chat or account type and buddy key. Whether the account sent the item is
 * decided once, by comparing the sender with the account string. The addresses and the status all
 * depend on that test. Only item types 0 and 2 are accepted; any other type throws.
 */
package com.lanvino.common.controller.im.remotestorage.converters

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.SipAddressUtils
import com.rendator.sdk.pb.Remotesync

fun createBuddyKeyFromItem(item: Remotesync.RemoteSyncItem): String {
    return BuddyKeyUtils.getNewBuddyKey(parseImItemType(item), parseLocalAdr(item), parseRemoteAdr(item))
}

// Status codes as stored in InstantMessageData
fun getImStatus(item: Remotesync.RemoteSyncItem): Int {
    // Items from others get 11 when read and 10 when unread; items the account sent always get 2,
    // whatever their read flag.
    return if(!isItemCreatedByAccount(item)) {
        if (item.itemRead) {
            11
        } else {
            10
        }
    } else {
        2
    }
}


/**
 * The sender counts as the account when it equals the parsed account either with or without its
 * domain.
 */
fun isItemCreatedByAccount(item: Remotesync.RemoteSyncItem) =  item.from == parseAccount(item) || item.from == SipAddressUtils.removeDomain(parseAccount(item))

fun mapSyncTypeToChatType(item: Remotesync.RemoteSyncItem): ChatType {
    return when(item.itemType) {
        0 ->
            ChatType.XMPP
        2 ->
            ChatType.SMS_API
        else -> throw IllegalStateException("Unhandled case!")
    }
}

fun parseAccount(item: Remotesync.RemoteSyncItem): String {
    // For example, "x:alice@host" gives "alice@host"; with no colon, the whole string is returned.
    return item.account.substringAfter(':')
}

fun parseImItemType(item: Remotesync.RemoteSyncItem): EAccountType {
    return when (item.itemType) {
        2 -> EAccountType.SmsApi
        0 -> EAccountType.Xmpp
        else -> throw IllegalStateException("$item is not im sync item")
    }
}

fun parseLocalAdr(item: Remotesync.RemoteSyncItem): String {
    return if (isItemCreatedByAccount(item)) item.from else item.to
}

fun parseRemoteAdr(item: Remotesync.RemoteSyncItem): String {
    return if (isItemCreatedByAccount(item)) item.to else  item.from
}
