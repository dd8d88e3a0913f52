package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.synctable.Action
import com.lanvino.common.util.Log
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable

// The pre-sync clean-up RemoteSyncRepoImpl runs when it starts: entries deleted here (kept as
// marks for the server) that never reached the server and have no delete queued for it are stale,
// as no confirmation will ever remove them; they are removed for real.

/** Entries deleted here, still kept as marks. */
internal fun isValidItem(item: CallLogEntity): Boolean = item.deleted

/** The entry and whether a delete for the server is queued for it. */
internal fun toMaybe(db: CallLogDatabase, item: CallLogEntity): Maybe<Pair<CallLogEntity, Boolean>> =
    db.syncDao().getByActionAndLogIdBlocking(item.id, Action.DELETE_ITEM, item.provisioningUser)
        .map { item to true }
        .defaultIfEmpty(item to false)

/** Never on the server and nothing queued for it. */
internal fun isNotSynced(entry: Pair<CallLogEntity, Boolean>): Boolean = entry.first.serverId == 0L && !entry.second

internal fun toEntity(entry: Pair<CallLogEntity, Boolean>): CallLogEntity = entry.first

internal fun removeStale(db: CallLogDatabase, entity: CallLogEntity) {
    db.hardDeleteDao().delete(entity.id)
    Log.d("init- Pre sync item clean-up: removed stale entry ${entity.id}")
}

internal fun logSubscribe(disposable: Disposable) {
    Log.d("init- Pre sync item clean-up: Started.")
}

internal fun logError(throwable: Throwable) {
    Log.e("init- Pre sync item clean-up failed: $throwable")
}
