/*
 * Looks up the stored row with the entity's server id for the current owner. A match goes through
 * FilterNewItemsMapper, no match emits the entity itself, and a lookup error ends empty instead of
 * failing.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.MaybeSource

internal class FilterNewItemsLambda(private val module: Module) :
    (CallLogEntity) -> MaybeSource<CallLogEntity> {

    override operator fun invoke(ent: CallLogEntity): MaybeSource<CallLogEntity> {
        return module.baseDao.getByServerId(ent.serverId, module.settings.owner)
            .map (FilterNewItemsMapper)
            .defaultIfEmpty(ent)
            .onErrorComplete()
    }
}
