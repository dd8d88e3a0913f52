/*
 * Finds the stored row with the update's server id for the owner and keeps it only if
 * NewItemUpdatesFilter accepts it. When no row is found or the filter rejects it, the incoming
 * update itself is emitted. Lookup errors are passed on.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.MaybeSource

internal class NewItemUpdatesLambda(
        private val dao: CallLogBaseDao,
        private val module: Module
) : (CallLogEntity) -> MaybeSource<CallLogEntity> {

    override fun invoke(update: CallLogEntity): MaybeSource<CallLogEntity> {
        return dao.getByServerId(update.serverId, module.settings.owner)
                .filter(NewItemUpdatesFilter)
                .defaultIfEmpty(update)
    }
}
