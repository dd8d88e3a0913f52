/*
 * Keeps a shared, cached stream of sorted device contacts. The stream is rebuilt whenever the
 * read-contacts permission, the name formatter or the contact manager's change signal emits.
 * Without permission it emits an empty SortedAndroidContacts instead of querying.
 */
package com.lanvino.common.androidcontacts

import android.content.ContentResolver
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.ContactNameFormatter
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers

class AndroidContactsRepository(
    private val permissionsObservable: PermissionsObservable,
    private val contentResolver: ContentResolver,
    private val contactNameFormatter: Observable<ContactNameFormatter>,
    private val contactsManager: ContactManager,
    private val settings: ISettingsReader<ESetting>,
) {
    /**
     * Shared among subscribers through replay(1).refCount(). A late subscriber immediately gets
     * the last list, and the upstream chain is disposed when the last subscriber leaves and
     * rebuilt on the next subscription.
     */
    val contactsFlowable: Flowable<SortedAndroidContacts>

    init {
        // combineLatest waits for one value from each source. startWith gives the contact-manager
        // source an initial signal, so the first list is built without waiting for a change. Only
        // the permission flag and the formatter are destructured; the signal only triggers a
        // rebuild.
        contactsFlowable =
            Flowables.combineLatest(
                permissionsObservable.readContacts,
                contactNameFormatter.toFlowable(BackpressureStrategy.LATEST),
                contactsManager.observable.toFlowable(BackpressureStrategy.LATEST).startWith(GenericSignal),
            )
            .observeOn(Schedulers.computation())
            .map { (hasPermission, formatter) ->
                when {
                    // This query runs on the computation scheduler set by the observeOn above, not
                    // on the thread that emitted.
                    hasPermission -> getUnfilteredContacts(contentResolver, formatter, settings)
                    else -> SortedAndroidContacts(emptyList(), emptyMap(), Sections(emptyList()))
                }
            }
            .onBackpressureLatest()
            .replay(1)
            .refCount()
    }
}
