package com.lanvino.common.controller.im.storiodb.sync

/**
 * The sync request row, under the name the database declaration uses.
 */
typealias ImSyncRequest = SyncRequestEntity
