/*
 * Resolves a server id to the stored call log row for the current owner. It returns the DAO's
 * getByServerId result directly, with no filtering, mapping or error handling added.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.MaybeSource

internal class SeenUpdatesLambda(private val dao: CallLogBaseDao,
                        private val module: Module): (Long) -> MaybeSource<CallLogEntity> {
    override fun invoke(serverId: Long): MaybeSource<CallLogEntity> {
        return dao.getByServerId(serverId, module.settings.owner)
    }
}
