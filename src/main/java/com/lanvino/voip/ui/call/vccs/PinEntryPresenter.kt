/*
 * Drives a PIN entry step for a collaboration conference: it sends a PIN to the collaboration
 * controller and turns the controller's answers into presenter events. The observer is attached in
 * onCreate and detached in onDestroy, so callbacks arrive only between those calls. The
 * mPinTestRequested flag allows one PIN at a time, and each of the four callbacks clears it.
 */
package com.lanvino.voip.ui.call.vccs

import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.collaboration.ICollaborationObserver
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum

class PinEntryPresenter : AbstractPresenter() {
    enum class Events : IPresenterEventTypeEnum{
        PIN_WRONG,
        PIN_OK,
        CONFERENCE_LOCKED,
        KICKED_FROM_CONFERENCE
    }

    /**
     * True from the moment testPin sends a PIN until a callback arrives; it can also be set
     * directly through setWaitingForPinResult.
     */
    private var mPinTestRequested = false

    /**
     * Read from the graph on each access rather than kept in a field.
     */
    private val collaborationController : CollaborationController
    get() = BriaGraph.collaborationController

    override fun onCreate() {
        super.onCreate()
        // The observer lives in a field of this presenter, so it stays reachable for as long as
        // the presenter does.
        collaborationController.observable.attachWeakObserver(mCollabObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        collaborationController.observable.detachObserver(mCollabObserver)
    }

    fun testPin(pin: String) {
        // A second call while a PIN is pending is dropped without any event, so two quick taps
        // send only the first PIN.
        if(!mPinTestRequested){
            mPinTestRequested = true
            collaborationController.sendPinAuthentication(pin)
        }
    }

    fun giveUp() {
        // The pending flag is not cleared here; it stays as it was until a callback or
        // setWaitingForPinResult changes it.
        collaborationController.leaveConference()
    }


    private val mCollabObserver: ICollaborationObserver = object : CollabObserverAdapter() {
        override fun onPinSubscriptionFailed(wrongPin: String) {
            mPinTestRequested = false
            firePresenterEvent(Events.PIN_WRONG, wrongPin)
        }

        override fun onPinSubscriptionSuccess(okPin: String) {
            mPinTestRequested = false
            firePresenterEvent(Events.PIN_OK, okPin)
        }

        override fun onConferenceLockedSubscribeFailed() {
            mPinTestRequested = false
            firePresenterEvent(Events.CONFERENCE_LOCKED)
        }

        override fun onSelfKicked() {
            mPinTestRequested = false
            firePresenterEvent(Events.KICKED_FROM_CONFERENCE)
        }
    }

    /**
     * Writes the flag directly; setting it to true with no request pending makes testPin ignore
     * every call until a callback arrives or false is set here.
     */
    fun setWaitingForPinResult(isWaiting: Boolean) {
        mPinTestRequested = isWaiting
    }

    fun isWaitingForPinResult(): Boolean {
        return mPinTestRequested
    }
}
