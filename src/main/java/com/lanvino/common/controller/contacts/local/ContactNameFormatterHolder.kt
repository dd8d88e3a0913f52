package com.lanvino.common.controller.contacts.local

import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * The address-book name formatter for the current name order settings, and its changes.
 */
class ContactNameFormatterHolder(private val commonNameFormatterHolder: CommonNameFormatterHolder) {

    val current: ContactNameFormatter
        get() = ContactNameFormatter(commonNameFormatterHolder.current)

    /**
     * A new formatter each time a name order setting changes.
     */
    val observable: Observable<ContactNameFormatter>
        get() = commonNameFormatterHolder.commonNameFormatter.map { ContactNameFormatter(it) }

    val flowable: Flowable<ContactNameFormatter>
        get() = observable.toFlowable(BackpressureStrategy.LATEST)
}
