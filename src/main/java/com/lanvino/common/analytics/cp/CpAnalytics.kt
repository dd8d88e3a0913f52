/*
 * Keeps usage counters in a private SharedPreferences file: the time of the first run, the client
 * launches with the time of the last one, and the ended calls. The constructor stamps the
 * installation time once and attaches a call observer that counts each ended call. It also starts
 * a coroutine on the given scope that logs each SIP stack manager the flow emits. Counting happens
 * only while Enabled reports call analytics on. shutdown() detaches the observer and cancels that
 * coroutine.
 */
package com.lanvino.common.analytics.cp

import android.app.Application
import android.content.Context
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The client's own usage counters (installation, launches, calls ended), kept on the device while
 * call analytics are on (brand feature and user switch). There is no analytics server to send
 * them to here, so they are only logged; the counters stay for a later report.
 */
class CpAnalytics(
    private val application: Application,
    private val scope: CoroutineScope,
    private val settings: Settings,
    private val provisioning: Provisioning,
    private val cpAnalyticsObservable: IObservable<PhoneController.ICpAnalyticsObserver>,
    private val sipStackManagerFlow: Flow<SipStackManager>,
    private val contactManager: ContactManager,
    private val sipBuddies: SipBuddies,
    private val xmppBuddies: XmppBuddies
) {

    /** Whether the brand offers and the user allows call analytics. */
    object Enabled {
        fun isCallAnalyticsEnabled(settings: ISettingsReader<ESetting>): Boolean =
            settings.getBool(ESetting.FeatureAnalytics) && settings.getBool(ESetting.EnableAnalytics)
    }

    private val prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private var sipStackJob: Job? = null

    /**
     * Each callback adds one to the stored ended-call count, but only while call analytics are on
     * at that moment.
     */
    private val callObserver = PhoneController.ICpAnalyticsObserver {
        if (Enabled.isCallAnalyticsEnabled(settings)) {
            prefs.edit().putLong(KEY_CALLS_ENDED, prefs.getLong(KEY_CALLS_ENDED, 0) + 1).apply()
        }
    }

    init {
        // The installation time is written only when no value exists yet, so later creations keep
        // the first one.
        if (!prefs.contains(KEY_INSTALLATION_DATE)) {
            prefs.edit().putLong(KEY_INSTALLATION_DATE, System.currentTimeMillis()).apply()
        }
        cpAnalyticsObservable.attachWeakObserver(callObserver)
        // The job is kept so that shutdown() can cancel the collection; otherwise it runs as long
        // as the scope does.
        sipStackJob = scope.launch {
            sipStackManagerFlow.collect { Log.d("CpAnalytics - SIP stack ready") }
        }
    }

    /** Counts one start of the client (with its time). */
    fun noteClientLaunch() {
        // With analytics off, neither the launch count nor the last launch time changes.
        if (!Enabled.isCallAnalyticsEnabled(settings)) return
        prefs.edit()
            .putLong(KEY_CLIENT_LAUNCHES, prefs.getLong(KEY_CLIENT_LAUNCHES, 0) + 1)
            .putLong(KEY_LAST_LAUNCH, System.currentTimeMillis())
            .apply()
        // apply() updates the in-memory preferences at once, so this log line already shows the
        // new launch count.
        Log.d("CpAnalytics - client launch ${prefs.getLong(KEY_CLIENT_LAUNCHES, 0)}, calls ended ${prefs.getLong(KEY_CALLS_ENDED, 0)}")
    }

    /**
     * Both getters read 0 when nothing was stored, and they answer even while analytics are off.
     */
    fun getClientLaunchCount(): Long = prefs.getLong(KEY_CLIENT_LAUNCHES, 0)

    fun getEndedCallCount(): Long = prefs.getLong(KEY_CALLS_ENDED, 0)

    /**
     * Undoes the constructor's attach and launch; after this call, ended calls are no longer
     * counted.
     */
    fun shutdown() {
        cpAnalyticsObservable.detachObserver(callObserver)
        sipStackJob?.cancel()
    }

    /**
     * Keys of the cp_analytics preferences file; renaming one makes the stored value unreachable.
     */
    private companion object {
        const val PREFS = "cp_analytics"
        const val KEY_INSTALLATION_DATE = "installation_date"
        const val KEY_CLIENT_LAUNCHES = "client_launches"
        const val KEY_LAST_LAUNCH = "last_launch"
        const val KEY_CALLS_ENDED = "calls_ended"
    }
}
