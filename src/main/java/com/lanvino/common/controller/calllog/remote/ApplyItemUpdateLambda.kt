/*
 * Sets a sync update's revision, server id and seen flag on a call log entity, with unread as the
 * inverse of seen, saves it through the DAO and maps the saved result with ApplyItemUpdateMapper.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.SingleSource

internal class ApplyItemUpdateLambda(private val update: CallLogItemUpdate, private val module: Module):
    (CallLogEntity) -> SingleSource<CallLogEntity> {

    override operator fun invoke(ent: CallLogEntity): SingleSource<CallLogEntity> {
        ent.syncRevision = update.revision
        ent.serverId = update.serverId
        ent.unread = !update.seen
        return module.baseDao.update(ent).map (ApplyItemUpdateMapper(ent))
    }
}
