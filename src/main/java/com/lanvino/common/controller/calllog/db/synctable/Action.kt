package com.lanvino.common.controller.calllog.db.synctable

/**
 * Pending sync operation put into SyncDao when no remote-sync module exists.
 */
enum class Action {
    SYNC_ITEM,
    MARK_AS_SEEN,
    DELETE_ITEM
}
