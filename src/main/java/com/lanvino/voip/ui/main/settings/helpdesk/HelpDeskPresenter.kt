/*
 * Runs the remote-debug connection screen. It watches the remote debug controller, turns the
 * controller's current connection status into a ScreenData snapshot and fires DATA_UPDATED so the
 * screen redraws from that snapshot. updateData runs on subscribe, after each button click, and
 * when an INFO status message arrives. The last status message received is kept so its text can be
 * shown for remote-disconnect and connected states. onCreate must run before
 * connectionButtonClicked, because it sets the network receiver that the click dereferences with
 * !!.
 */
package com.lanvino.voip.ui.main.settings.helpdesk

import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlObserver
import com.lanvino.common.controller.remotedebug.RemoteDebugController
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R

class HelpDeskPresenter : AbstractPresenter(), IRemoteDebugCtrlObserver {

    /**
     * Shared, mutable state: updateData overwrites these fields in place, and the screen reads
     * them when it handles DATA_UPDATED.
     */
    val screenData = ScreenData()

    private var mNetworkStateReceiver: NetworkStateReceiver? = null

    /**
     * Set only in onStatusChanged, so it stays null until the first status message arrives and the
     * status text falls back to an empty string.
     */
    private var mLastRemoteDebugStatusMessage: RemoteDebugStatusMessage? = null

    /**
     * Looked up from BriaGraph on every access, with an unchecked cast to the ESetting reader.
     */
    private val settings
        get() = BriaGraph.getSettings() as ISettingsReader<ESetting>

    private val remoteDebugController: RemoteDebugController
        get() = BriaGraph.getRemoteDebugController()

    override fun onCreate() {
        super.onCreate()
        // The observer is attached only when FeatureRemoteDebug is on; onDestroy checks the same
        // setting before detaching, so detach mirrors attach.
        if (settings.getBool(ESetting.FeatureRemoteDebug)) {
            remoteDebugController.getObservable().attachWeakObserver(this)
        }
        mNetworkStateReceiver = BriaGraph.getNetworkStateReceiver()
    }

    override fun onSubscribe() {
        super.onSubscribe()
        // Refreshing here gives a newly subscribed screen the current state without waiting for a
        // status callback.
        updateData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (settings.getBool(ESetting.FeatureRemoteDebug)) {
            remoteDebugController.getObservable().detachObserver(this)
        }
    }


    fun connectionButtonClicked() {
        // Without a network the user gets a message and the controller is left untouched; the !!
        // throws if onCreate has not set the receiver.
        if (!mNetworkStateReceiver!!.activeNetworkEvent.hasNetwork) {
            firePresenterEvent(Events.SHOW_MESSAGE, context.getString(R.string.tNoInternetConnection))
            return
        }

        // A toggle: connected means disconnect, anything else means start. The button is disabled
        // while CONNECTING, so the click normally cannot reach here in that state.
        if (remoteDebugController.isConnected) {
            remoteDebugController.disconnect()
        } else {
            remoteDebugController.start()
        }

        // Redraws from whatever status the controller reports right after the call, not from a
        // later callback.
        updateData()
    }

    /**
     * Decodes the ColorNavBar hex setting and returns the colour that contrasts with it; the
     * screen uses it for the status text.
     */
    fun getContrastColor(): Int {
        val hexColor = settings.getStr(ESetting.ColorNavBar)
        val color = Coloring.decodeColor(hexColor)
        return Coloring.getContrastColor(color)
    }

    private fun updateData() {
        val hdaConnectionStatus = remoteDebugController.currentConnectionStatus

        // Each branch fully rewrites screenData. Example: CONNECTING disables the gray button,
        // hides the status text and shows the progress bar. Statuses matched by no branch only log
        // and leave the previous values in place.
        when (hdaConnectionStatus) {
            EHdaConnectionStatus.DISCONNECTED,
            EHdaConnectionStatus.UNAUTHORIZED,
            EHdaConnectionStatus.ERROR -> {
                // Local disconnect, unauthorized and error all show an empty status line.
                screenData.statusText = ""
                screenData.isStatusTextVisible = true

                screenData.connectionButtonText = getString(R.string.tConnect)
                screenData.isConnectionButtonEnabled = true
                screenData.connectionButtonColor = context.getColor(R.color.hda_button_disconnected_state)

                screenData.isProgressBarVisible = false
            }
            // A remote disconnect shows the stored message text, for example the reason the remote
            // side sent.
            EHdaConnectionStatus.DISCONNECTED_REMOTELY -> {
                screenData.statusText = getLastStatusMessageText()
                screenData.isStatusTextVisible = true

                screenData.connectionButtonText = getString(R.string.tConnect)
                screenData.isConnectionButtonEnabled = true
                screenData.connectionButtonColor = context.getColor(R.color.hda_button_disconnected_state)

                screenData.isProgressBarVisible = false
            }
            // Both console states offer Disconnect in the connected colour.
            EHdaConnectionStatus.CONNECTED_TO_CONSOLE,
            EHdaConnectionStatus.READY_TO_CONNECT_TO_CONSOLE -> {
                screenData.statusText = getLastStatusMessageText()
                screenData.isStatusTextVisible = true

                screenData.connectionButtonText = getString(R.string.tDisconnect)
                screenData.isConnectionButtonEnabled = true
                screenData.connectionButtonColor = context.getColor(R.color.hda_button_connected_state)

                screenData.isProgressBarVisible = false
            }
            EHdaConnectionStatus.CONNECTING -> {
                screenData.statusText = ""
                screenData.isStatusTextVisible = false

                screenData.connectionButtonText = getString(R.string.tConnect)
                screenData.isConnectionButtonEnabled = false
                screenData.connectionButtonColor = context.getColor(R.color.gray_light)

                screenData.isProgressBarVisible = true
            }
            else -> Log.d("No actions defined for status: $hdaConnectionStatus")
        }

        // Fired for every status, including unmatched ones, so the screen always redraws after an
        // update.
        firePresenterEvent(Events.DATA_UPDATED)
    }

    /**
     * Every message is stored, but only INFO messages trigger a refresh. The refresh reads the
     * status from the controller rather than from the status argument. Text from other message
     * types shows up at the next refresh.
     */
    override fun onStatusChanged(remoteDebugStatusMessage: RemoteDebugStatusMessage, status: EHdaConnectionStatus) {
        mLastRemoteDebugStatusMessage = remoteDebugStatusMessage
        if (remoteDebugStatusMessage.type == RemoteDebugStatusMessage.EType.INFO) {
            updateData()
        }
    }

    fun getScreenTitle(): String {
        return getString(R.string.tRemoteDebug)
    }

    /**
     * Returns the stored message text, or an empty string when no message has been received yet.
     */
    private fun getLastStatusMessageText(): String {
        return if (mLastRemoteDebugStatusMessage != null) {
            mLastRemoteDebugStatusMessage!!.message!!
        } else {
            ""
        }
    }

    /**
     * DATA_UPDATED carries no data; SHOW_MESSAGE carries the message string as the event data.
     */
    enum class Events : IPresenterEventTypeEnum {
        DATA_UPDATED,
        SHOW_MESSAGE
    }

    class ScreenData {
        var statusText: String? = null
        var isStatusTextVisible: Boolean = false
        var connectionButtonText: String? = null
        var isConnectionButtonEnabled: Boolean = false
        var connectionButtonColor: Int = 0
        var isProgressBarVisible: Boolean = false
    }
}
