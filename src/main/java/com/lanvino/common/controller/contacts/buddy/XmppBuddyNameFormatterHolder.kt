/*
 * Builds XmppBuddyNameFormatter instances from CommonNameFormatterHolder's name-arrangement and
 * sort-by settings, either as a one-off snapshot or as a stream that yields a fresh formatter when
 * either setting changes.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.ContactsSortBy

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

class XmppBuddyNameFormatterHolder(
    private val commonNameFormatterHolder: CommonNameFormatterHolder
) {

    /**
     * A new formatter is built from the current settings on every read; nothing is cached.
     */
    val current: XmppBuddyNameFormatter
        get() = XmppBuddyNameFormatter(
            commonNameFormatterHolder.contactNamesArrangementCurrent,
            commonNameFormatterHolder.contactsSortByCurrent
        )

    val flowable: Flowable<XmppBuddyNameFormatter>
        get() {

            // LATEST keeps only the newest setting when downstream is slow, so stale arrangements
            // are dropped.
            val contactNamesArrangementFlowable: Flowable<ContactNamesArrangement> =
                commonNameFormatterHolder.contactNamesArrangement.toFlowable(BackpressureStrategy.LATEST)
            val contactsSortByFlowable: Flowable<ContactsSortBy> =
                commonNameFormatterHolder.contactsSortBy.toFlowable(BackpressureStrategy.LATEST)

            // Emits nothing until both settings have emitted once; then every change pairs with
            // the other's latest value.
            return Flowables.combineLatest(
                contactNamesArrangementFlowable,
                contactsSortByFlowable
            )
                .map { (arrangement, sortBy) ->
                    XmppBuddyNameFormatter(arrangement, sortBy)
                }
        }
}
