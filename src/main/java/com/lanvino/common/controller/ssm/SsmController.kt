package com.lanvino.common.controller.ssm

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate

/**
 * Server-side messages (SSM): announcements of the service provider, shown in a web page
 * (SsmBaseServerUrl) and flagged by badges until the user reads them. This build has no SSM
 * server protocol: an announcement becomes known through [onAnnouncement] (e.g. a push), and
 * reading it (the SSM web view) clears it. Observers hear of every change.
 */
class SsmController(private val settings: ISettingsReader<ESetting>) {

    fun interface IObserver {
        fun onSsmUpdate(update: SsmUpdate)
    }

    private val observers = SyncObservableDelegate<IObserver>()

    @Volatile
    var hasUnreadAnnouncement: Boolean = false
        private set

    fun getObservable(): IObservable<IObserver> = observers

    val isEnabled: Boolean get() = settings.getBool(ESetting.SsmEnabled)

    /** A new announcement (with the id the server gave it) is waiting. */
    fun onAnnouncement(messageId: Int) {
        if (!isEnabled) {
            Log.d("SsmController - announcement $messageId ignored: SSM is off")
            return
        }
        Log.i("SsmController - announcement $messageId")
        update(true)
    }

    fun setAnnouncementRead(read: Boolean) {
        update(!read)
    }

    private fun update(unread: Boolean) {
        if (hasUnreadAnnouncement == unread) return
        hasUnreadAnnouncement = unread
        val change = SsmUpdate(unread)
        observers.notifyObservers { it.onSsmUpdate(change) }
    }
}
