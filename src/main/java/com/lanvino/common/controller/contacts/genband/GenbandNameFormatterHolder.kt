/*
 * Creates GenbandNameFormatter instances from the name arrangement and sort settings held by
 * CommonNameFormatterHolder. current builds a fresh snapshot on every read, and flowable emits a
 * new formatter whenever either setting changes.
 */
package com.lanvino.common.controller.contacts.genband

import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

class GenbandNameFormatterHolder(private val commonNameFormatterHolder: CommonNameFormatterHolder) {
    val current: GenbandNameFormatter
        get() = GenbandNameFormatter(
            commonNameFormatterHolder.contactNamesArrangementCurrent,
            commonNameFormatterHolder.contactsSortByCurrent
        )

    val flowable: Flowable<GenbandNameFormatter>
        get() {
            val contactNamesArrangement =
                commonNameFormatterHolder.contactNamesArrangement.toFlowable(BackpressureStrategy.LATEST)
            val contactNamesSortBy =
                commonNameFormatterHolder.contactsSortBy.toFlowable(BackpressureStrategy.LATEST)
            // combineLatest waits until both sources have emitted once, and the LATEST strategy
            // keeps only the newest setting when subscribers fall behind.
            return Flowables.combineLatest(contactNamesArrangement, contactNamesSortBy)
                .map { GenbandNameFormatter(it.first, it.second) }
        }
}
