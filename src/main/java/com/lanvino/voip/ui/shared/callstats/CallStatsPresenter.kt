/*
 * Collects call statistics text from the phone controller, splits it into title/value rows and
 * tells its screen through presenter events. The start method chooses between a one-shot refresh
 * and a one-second auto-refresh loop, and both post the same runnable on a main-thread handler.
 * Each update first picks which call to report on, then parses that call's statistics, fires a
 * refresh event and re-queues itself while auto-refresh is on and a call is in progress. Observers
 * attached in onCreate and detached in onDestroy rerun the update when a call ends and clear
 * cached state on logout, while stop cancels any queued update.
 */
package com.lanvino.voip.ui.shared.callstats

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver
import com.lanvino.common.controller.provisioning.core.ProvisioningError
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log

class CallStatsPresenter : AbstractPresenter() {
    var isCallInProgress: Boolean = false
        private set

    var autoRefresh: Boolean = false
        private set

    private val phoneCtrl: PhoneController
        get() = BriaGraph.getPhoneCtrl()

    private var mCallId = 0
    private var mCallStatsStr: String? = null
    private val mCallStatsItems = ArrayList<CallStatsItem>()

    private val mAutoRefreshInterval = 1000

    private val mHandler = Handler(Looper.getMainLooper())

    val items: List<CallStatsItem> get() = mCallStatsItems

    override fun onCreate() {
        super.onCreate()
        phoneCtrl.observable.attachWeakObserver(mPhoneObserver)
        BriaGraph.getProvisioning().attachObserver(mProvisioningObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        BriaGraph.getProvisioning().detachObserver(mProvisioningObserver)
        phoneCtrl.observable.detachObserver(mPhoneObserver)
    }

    fun start() {
        // A current call whose id differs from the last reported id forces auto-refresh; otherwise
        // the mode chosen earlier is kept.
        if (setAutoRefreshForNewCall()) {
            autoRefresh()
        } else {
            if (autoRefresh) {
                autoRefresh()
            } else {
                refresh()
            }
        }
    }

    /**
     * If new active call, then refresh stats every second
     */
    private fun setAutoRefreshForNewCall(): Boolean {
        val activeCall = phoneCtrl.activeCall
        return activeCall != null && activeCall.getCallId() != mCallId
    }

    fun refresh() {
        autoRefresh = false
        firePresenterEvent(Events.AUTO_REFRESH_CHANGED)
        // Dropping any queued run before posting keeps a single update chain alive, so switching
        // modes never starts a second repeating loop.
        mHandler.removeCallbacks(mUpdateStatsRunnable)
        mHandler.post(mUpdateStatsRunnable)
    }

    fun autoRefresh() {
        autoRefresh = true
        firePresenterEvent(Events.AUTO_REFRESH_CHANGED)
        mHandler.removeCallbacks(mUpdateStatsRunnable)
        mHandler.post(mUpdateStatsRunnable)
    }

    fun stop() {
        mHandler.removeCallbacks(mUpdateStatsRunnable)
    }

    private fun updateStats() {
        // Fetch call info and update appropriate variables
        updateCallInfo()

        // Update call statistics if a call is in progress or a call id is known; keep the last text if the new one is empty
        mCallStatsItems.clear()
        // updateCallInfo leaves mCallId at -1 when it finds no call at all, so statistics are
        // fetched only for a current or last known call.
        if (isCallInProgress || mCallId >= 0) {
            val statistics = phoneCtrl.getCallStatisticsText(mCallId)
            // An empty result keeps the previous text, so the figures of a call that just ended
            // stay on screen.
            mCallStatsStr = if (statistics.isNotEmpty()) statistics else mCallStatsStr
            parseCallStatsItems(mCallStatsStr)
        }
        firePresenterEvent(Events.CALL_STATS_REFRESH)
        // The next run is queued only after this one finishes, and the loop stops once no call is
        // in progress.
        if (autoRefresh && isCallInProgress) {
            mHandler.postDelayed(mUpdateStatsRunnable, mAutoRefreshInterval.toLong())
        }
    }

    private fun parseCallStatsItems(statsString: String?) {
        if (TextUtils.isEmpty(statsString)) {
            Log.e("parseCallStatsItems - statsString is empty")
            return
        }
        // Each line becomes one row split on its first tab, so "Codec\tOPUS" gives ("Codec",
        // "OPUS"); a line without a tab gets an empty value, and fields after the second are
        // ignored.
        val ss = statsString!!.split("\\n".toRegex()).toTypedArray()
        for (s in ss) {
            if (s.isNotEmpty()) {
                val fields = s.split("\\t".toRegex()).toTypedArray()
                mCallStatsItems.add(CallStatsItem(fields[0], fields.drop(1).firstOrNull() ?: ""))
            }
        }
    }

    private fun updateCallInfo() {
        var fallbackCall: CallData? = null
        var disconnectedCall: CallData? = null
        var onHoldCall: CallData? = null
        // Reset before scanning, so an id from an earlier pass is never reused.
        mCallId = -1
        isCallInProgress = false

        val callListCopy = phoneCtrl.callListCopy

        // Precedence is confirmed, then disconnected, then on hold, then lastCall; among calls in
        // the same state the last one in the list wins. With [on-hold A, disconnected B], B is
        // reported while isCallInProgress stays true because of A.
        for (call in callListCopy) {
            // A confirmed call takes precedence over all others
            if (call.getCallState() == ECallStates.STATE_CONFIRMED) {
                fallbackCall = call
                break
            } else if (call.getCallState() == ECallStates.STATE_DISCONNECTED) {
                disconnectedCall = call
            } else if (call.getCallState() == ECallStates.STATE_ON_HOLD) {
                onHoldCall = call
                isCallInProgress = true
            }
        }

        if (fallbackCall != null) {
            isCallInProgress = true
        } else if (disconnectedCall != null) {
            fallbackCall = disconnectedCall
        } else if (onHoldCall != null) {
            fallbackCall = onHoldCall
        } else {
            fallbackCall = phoneCtrl.lastCall
        }

        // If lastCall is also null, mCallId stays -1.
        fallbackCall?.getCallId()?.let {
            mCallId = it
        }
    }

    private val mPhoneObserver: PhoneObserverAdapter = object : PhoneObserverAdapter() {
        // The queued run is dropped and an update runs at once; if no call is still in progress,
        // that update does not queue another.
        override fun onCallEnded(numberOfCalls: Int) {
            mHandler.removeCallbacks(mUpdateStatsRunnable)
            updateStats()
        }
    }

    private val mProvisioningObserver: IProvisioningObserver = object : IProvisioningObserver {
        override fun onProvisioningError(error: ProvisioningError) {
        }

        override fun onProvisioningStateChanged() {
            if (BriaGraph.getProvisioning().loginState == EProvisioningState.LoggedOut) {
                // Fields return to their initial values, but no event is fired, so the screen
                // shows the old rows until the next update.
                mCallId = 0
                isCallInProgress = false
                mCallStatsStr = null
                mCallStatsItems.clear()
                autoRefresh = false
            }
        }
    }

    /**
     * One shared instance, because removeCallbacks matches the exact runnable that was posted.
     */
    private val mUpdateStatsRunnable = Runnable {
        updateStats()
    }

    enum class Events : IPresenterEventTypeEnum {
        CALL_STATS_REFRESH,
        AUTO_REFRESH_CHANGED
    }


    data class CallStatsItem(val title: String, val value: String)

}
