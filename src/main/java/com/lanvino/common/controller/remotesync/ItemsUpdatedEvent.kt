package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

/**
 * Items changed on the server. historyItems names them by server id: a sync list (items other
 * clients marked read), the deleted ones, and the updated ones.
 */
class ItemsUpdatedEvent(val revision: Long, val historyItems: HistoryItems?) {

    class HistoryItems(val syncList: List<Long>?, val deleteds: List<Long>?, val updateds: List<Long>?)

    /** Several items were marked read and/or deleted by another client. */
    constructor(sdkEvent: Remotesync.RemoteSyncEvents.ItemsUpdatedEvent) : this(
        sdkEvent.revision,
        HistoryItems(
            syncList = if (sdkEvent.isRead) sdkEvent.serverIDs else emptyList(),
            deleteds = if (sdkEvent.isDeleted) sdkEvent.serverIDs else emptyList(),
            updateds = null
        )
    )

    /** The server notified single items: the deleted ones and the others. */
    constructor(sdkEvent: Remotesync.RemoteSyncEvents.NotificationUpdateEvent) : this(
        sdkEvent.revision,
        HistoryItems(
            syncList = null,
            deleteds = sdkEvent.itemsList.filter { it.itemDeleted }.map { it.serverID },
            updateds = sdkEvent.itemsList.filter { !it.itemDeleted }.map { it.serverID }
        )
    )
}
