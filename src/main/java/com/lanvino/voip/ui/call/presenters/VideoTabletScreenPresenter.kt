/*
 * Drives the tablet video call screen. It keeps the avatar photo current on call events, hides the
 * recording icons, and decides where the remote video and screenshare previews are maximized. It
 * also remembers where the user left the local preview as a fraction of the container size, so
 * that saveLastScreenPreviewLocation followed by restoreLocalPreviewLocation can put the preview
 * back at the same relative place in a container of a different size. An outgoing call takes
 * priority as the active call.
 */
package com.lanvino.voip.ui.call.presenters

import android.content.Context
import android.graphics.PointF
import android.view.View
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.common.util.Preconditions
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.screens.CallScreenAvatar

class VideoTabletScreenPresenter : AbstractCallPresenter() {
    /**
     * Null until saveLastScreenPreviewLocation stores a valid position. Restore does nothing while
     * it is null.
     */
    private var mLocalPreviewRelativePosition: LocalPreviewRelativePosition? = null
    private var mIsInitialized: Boolean = false

    /**
     * An outgoing call is preferred, and the base class's active call is used only when there is
     * none.
     */
    override fun getActiveCall(): CallInfo? {
        val outgoingCall: CallInfo? = getOutgoingCall()
        return if (outgoingCall == null) super.getActiveCall() else outgoingCall
    }

    private fun getCallAvatar(): CallScreenAvatar {
        val context: Context = getContext()
        return super.getCallAvatar(context, getActiveCall())
    }

    protected override fun onSubscribe() {
        super.onSubscribe()
        val anyCall: CallInfo? = getMostImportantCall()
        if (anyCall != null) updatePhoto(anyCall)
        // The flag is set after the first subscription, so later resubscriptions keep whatever the
        // user has maximized since.
        if (!mIsInitialized) {
            //in case the video service was killed and then android system created it again,
            //the screenshare preview is maximized when screenshare is active, the remote video preview otherwise
            val screenshareMaximized: Boolean = isMediaPreviewVisible(MediaPreview.SCREENSHARE) && collaborationController.isScreenshareActive()
            val videoRemoteMaximized: Boolean = isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE) && isVideoActive()
            getViewProperties(MediaPreview.VIDEO_REMOTE.getPreviewContainerId()).setMaximized(!screenshareMaximized)
            // The expression is true exactly when screenshareMaximized is true. For example, with
            // screenshare visible and active, the screenshare preview is maximized and the remote
            // video preview is not.
            getViewProperties(MediaPreview.SCREENSHARE.getPreviewContainerId()).setMaximized(videoRemoteMaximized && screenshareMaximized || screenshareMaximized)
            requestViewPropertiesUpdate(MediaPreview.SCREENSHARE.getPreviewContainerId(), MediaPreview.VIDEO_REMOTE.getPreviewContainerId())
        }
        mIsInitialized = true
    }

    private val collaborationController: CollaborationController
        private get() = BriaGraph.getCollaborationController()

    override fun updateViewProperties(viewId: Int) {
        val call: CallInfo? = getActiveCall()
        val vp: ViewProperties = getViewProperties(viewId)
        when (viewId) {
            // The call is non-null by the first clause, so the null test in the second clause
            // never decides anything. The container is visible for a non-VCCS call that is
            // outgoing, or that is active but not receiving video. An active video call that
            // receives video hides it.
            R.id.call_screen_avatar_status_container -> vp.setVisibility(
                if ((call != null
                            && (call.getState() === CallInfo.ECallState.ACTIVE || call.getState() === CallInfo.ECallState.OUTGOING)
                            && !call.isVccsCall()) &&
                    (call == null
                            || call.getState() !== CallInfo.ECallState.ACTIVE || !call.isVideo() || !call.isReceivingVideo())) View.VISIBLE else View.GONE)
            // The avatar is rebuilt from the current active call on every update. It hides only
            // while an active video call is receiving video.
            R.id.call_screen_avatar -> {
                vp.setCallScreenAvatar(this.getCallAvatar())
                vp.setVisibility(if ((call == null
                            || call.getState() !== CallInfo.ECallState.ACTIVE || !call.isVideo() || !call.isReceivingVideo())) View.VISIBLE else View.GONE)
            }
            // The tablet never shows the recording icons, regardless of the recording state.
            R.id.call_screen_recording_icon_layout, R.id.call_screen_recording_icon -> vp.setVisibility(
                View.GONE)
            R.id.call_screen_recording_icon_outer -> vp.setVisibility(View.GONE)
            else -> super.updateViewProperties(viewId)
        }
    }

    /**
     * The photo is refreshed before the base class reacts, for active-call changes, call updates
     * and new calls alike.
     */
    override fun onActiveCallChanged(newActiveCall: CallInfo) {
        updatePhoto(newActiveCall)
        super.onActiveCallChanged(newActiveCall)
    }

    override fun onCallUpdated(call: CallInfo) {
        updatePhoto(call)
        super.onCallUpdated(call)
    }

    override fun onNewCall(newCall: CallInfo, first: Boolean) {
        updatePhoto(newCall)
        super.onNewCall(newCall, first)
    }

    fun saveLastScreenPreviewLocation(containerWidth: Int, containerHeight: Int, localPreviewX: Float, localPreviewY: Float) {
        // A zero width or height would turn the division into an infinite or NaN ratio, so nothing
        // is stored.
        if (containerWidth == 0 || containerHeight == 0) return
        // A position of exactly 0,0 is treated as "not moved" and keeps the previous saved value.
        if (localPreviewX == 0f && localPreviewY == 0f) return
        try {
            // Each coordinate is stored as a ratio of the container size. For example, X 250 in a
            // 1000-wide container gives 0.25. If the range check in the constructor throws, the
            // catch logs it and the old position stays.
            mLocalPreviewRelativePosition = LocalPreviewRelativePosition(localPreviewX / containerWidth, localPreviewY / containerHeight)
        } catch (t: Throwable) {
            Log.e("saveLastScreenPreviewLocation error:", t)
        }
    }

    fun restoreLocalPreviewLocation(containerWidth: Int, containerHeight: Int) {
        try {
            if (mLocalPreviewRelativePosition != null) {
                val vp: ViewProperties = getViewProperties(R.id.video_screen_local_container)
                // The ratio is scaled back by the new size, so 0.25 in an 800-wide container gives
                // X 200.
                val x = mLocalPreviewRelativePosition!!.xPercent * containerWidth
                val y = mLocalPreviewRelativePosition!!.yPercent * containerHeight
                // The current and the next absolute position are both set, so the preview starts
                // and ends at the restored spot. Listeners are then told only about the local
                // container.
                vp.setAbsolutePosition(PointF(x, y))
                vp.setNextAbsolutePosition(PointF(x, y))
                fireOnViewPropertiesUpdated(R.id.video_screen_local_container)
            }
        } catch (t: Throwable) {
            Log.e("restoreLocalPreviewLocation error:", t)
        }
    }

    /**
     * The init block range-checks each ratio against 0 to 100 when it is constructed.
     */
    class LocalPreviewRelativePosition(val xPercent: Float, val yPercent: Float) {
        init {
            Preconditions.checkArgumentInRange(xPercent, 0.0f, 100.0f, "xPercent")
            Preconditions.checkArgumentInRange(yPercent, 0.0f, 100.0f, "yPercent")
        }
    }
}
