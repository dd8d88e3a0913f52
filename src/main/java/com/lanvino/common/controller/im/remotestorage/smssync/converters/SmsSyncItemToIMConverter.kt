/*
 * Turns a downloaded record of item type 2 back into a local message, and throws for any other
 * type. Time and mod time are both shifted by clockDiff, so a clientTimestamp of 10000 with
 * clockDiff 200 is stored as 9800.
 */
package com.lanvino.common.controller.im.remotestorage.smssync.converters

import com.lanvino.common.controller.im.remotestorage.imStatus
import com.lanvino.common.controller.im.remotestorage.parseRemoteAdr
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

fun mapSmsSyncItemToIM(item: Remotesync.RemoteSyncItem, clockDiff: Long): InstantMessageData {
    item.takeIf { it.itemType == 2 }
            ?: error("Wrong convert function!. $item is not sms sync item")
    return InstantMessageData.InstantMessageDataBuilder()
            .setMessage(item.content)
            .setStatus(item.imStatus)
            .setTime(item.clientTimestamp - clockDiff)
            .setModTime(item.clientTimestamp - clockDiff)
            .setDeleted(item.itemDeleted)
            .setExternalId(item.uniqueID)
            .setRemoteAddress(item.parseRemoteAdr())
            .setServerId(item.serverID)
            .createInstantMessageData()

}
