/*
 * Takes the server-side copy of a call log row and fetches the local row whose id is the update's
 * client id for the owner. When that lookup yields a row, HandlePreexistingItemsMapper maps it
 * together with the server copy.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.MaybeSource

internal class HandlePreexistingItemsLambda(
        private val module: Module,
        private val update: CallLogItemUpdate): (CallLogEntity) -> MaybeSource<CallLogEntity> {

    override operator fun invoke(serverLocal: CallLogEntity): MaybeSource<CallLogEntity> {
        return module.baseDao.get(update.clientId, module.settings.owner, false)
                .map(HandlePreexistingItemsMapper(serverLocal))
    }
}
