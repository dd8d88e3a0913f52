/*
 * Copies the update's revision and server id onto the entity and marks it unread exactly when the
 * update was not seen. It then persists the entity through the DAO and maps the saved result with
 * HandleSyncItemUpdateMapper built around the same entity.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.SingleSource

internal class HandleSyncItemUpdateLambda(
        private val update: CallLogItemUpdate,
        private val module: Module
) : (CallLogEntity) -> SingleSource<CallLogEntity> {
    override fun invoke(ent: CallLogEntity): SingleSource<CallLogEntity> {
        ent.syncRevision = update.revision
        ent.serverId = update.serverId
        ent.unread = !update.seen
        return module.baseDao.update(ent).map(HandleSyncItemUpdateMapper(ent))
    }
}
