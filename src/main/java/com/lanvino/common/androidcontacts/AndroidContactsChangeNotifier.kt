/*
 * Turns change callbacks from the Android contacts provider into a stream of GenericSignal values.
 * Once the read-contacts permission observable emits true, a ContentObserver is registered on the
 * contacts URI, including descendant URIs. The observer's callbacks run on the background handler
 * and push one signal per reported URI into a serialized publish processor. Consumers read that
 * processor through getFlowable, and shutdown ends the permission subscription and unregisters the
 * observer.
 */
package com.lanvino.common.androidcontacts

import android.annotation.TargetApi
import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class AndroidContactsChangeNotifier(
    private val contentResolver: ContentResolver,
    permissionsObservable: PermissionsObservable,
) {
    /**
     * Serialized because onNext is called from observer callbacks. A PublishProcessor only reaches
     * current subscribers, so changes made before a subscription are not replayed.
     */
    private val processor: FlowableProcessor<GenericSignal> =
        PublishProcessor.create<GenericSignal>().toSerialized()

    private val contentObserver: ContentObserver =
        object : ContentObserver(ThreadExecutors.getBackgroundHandler()) {
            override fun onChange(selfChange: Boolean) {
                update()
            }

            override fun onChange(selfChange: Boolean, uri: Uri?) {
                // From API R the framework delivers changes through the collection overload, whose
                // super call passes each URI on to this method, so the version check keeps one
                // change from being signalled twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && uri != null) {
                    update(listOf(uri))
                }
            }

            @TargetApi(Build.VERSION_CODES.R)
            override fun onChange(selfChange: Boolean, uris: Collection<Uri>, flags: Int) {
                // super passes each URI to the single-URI overload, which ignores it at this API
                // level, as described above.
                super.onChange(selfChange, uris, flags)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    update(uris.toList())
                }
            }

            override fun deliverSelfNotifications(): Boolean {
                Log.d("deliverSelfNotifications")

                return super.deliverSelfNotifications()
            }
        }

    // Emits one signal per changed URI
    private fun update(uris: List<Uri> = emptyList()) {
        uris.forEach {
            Log.d("update - onChange")

            processor.onNext(GenericSignal)
        }
    }

    /**
     * Declared after processor and contentObserver so that both are initialized before subscribe
     * runs, since readContacts may emit immediately during construction.
     */
    private val disposable: Disposable =
        permissionsObservable.readContacts
            .filter { it }
            .subscribe(
                {
                    contentResolver.registerContentObserver(
                        ContactsContract.Contacts.CONTENT_URI,
                        true,
                        contentObserver
                    )

                    Log.d("Init - Registered content observer.5")
                },
                { e -> Log.e("Error registering content observer: $e")}
            )

    fun shutdown() {
        // Disposing first stops a later permission emission from registering the observer again
        // after it has been unregistered.
        disposable.dispose()
        contentResolver.unregisterContentObserver(contentObserver)
    }

    fun getFlowable(): Flowable<GenericSignal> {
        // Every signal is identical, so keeping only the latest for a slow subscriber loses
        // nothing except how many changes happened.
        return processor.onBackpressureLatest()
    }
}
