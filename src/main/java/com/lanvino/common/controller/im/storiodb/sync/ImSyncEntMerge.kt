package com.lanvino.common.controller.im.storiodb.sync

import androidx.room.Embedded
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData

/**
 * A message joined with one of its sync requests.
 */
class ImSyncEntMerge(
    @Embedded val im: InstantMessageData,
    @Embedded(prefix = "req_") val requset: SyncRequestEntity
)
