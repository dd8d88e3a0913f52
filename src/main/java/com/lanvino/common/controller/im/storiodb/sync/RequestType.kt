/*
 * Names the sync operation a SyncRequestEntity asks for on its record.
 */
package com.lanvino.common.controller.im.storiodb.sync

enum class RequestType {
    SYNC_ITEM,
    UPDATE_AS_SEEN,
    DELETE_ITEM,
    UPDATE_OUTGOING_STATUS
}
