/*
 * For an incoming entity, fetches the stored row sharing its server id under the current owner and
 * combines the two with OnMultipleClientsSyncedUpdatePairing. When the lookup emits nothing, no
 * pair is built and the result completes empty.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.MaybeSource

internal class OnMultipleClientsSyncedUpdateLambda(
        private val dao: CallLogBaseDao,
        private val module: Module
) : (CallLogEntity) -> MaybeSource<Pair<CallLogEntity, CallLogEntity>> {

    override fun invoke(update: CallLogEntity): MaybeSource<Pair<CallLogEntity, CallLogEntity>> {
        return dao.getByServerId(update.serverId, module.settings.owner)
                .map(OnMultipleClientsSyncedUpdatePairing(update))
    }
}
