/*
 * Builds the picture-in-picture call screen's avatar from the incoming call when there is one, or
 * from the active call otherwise. It also decides whether the remote video container and the
 * screen share container are shown, by writing visibility into the view properties that the base
 * presenter returns for each view id. Every other view id is handled by the base presenter.
 */
package com.lanvino.voip.ui.call.presenters

import android.app.Activity
import android.view.View

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.screens.CallScreenAvatar

/**
 * Call presenter for the picture-in-picture call screen; controls the visibility of the
 * remote video and screen share containers.
 */
class CallPipCoordinatorPresenter : AbstractCallCoordinatorPresenter() {

    /**
     * An incoming call takes priority whenever incomingCall is non-null, even while another call
     * is active.
     */
    override fun getLatestCallAvatar(activity: Activity): CallScreenAvatar {
        return if (incomingCall != null) {
            getIncomingCallAvatar(activity)
        } else {
            getActiveCallAvatar(activity)
        }
    }

    override fun getIncomingCallAvatar(activity: Activity): CallScreenAvatar {
        return super.getCallAvatar(activity, incomingCall)
    }

    override fun getActiveCallAvatar(activity: Activity): CallScreenAvatar {
        return super.getCallAvatar(activity, activeCall)
    }


    override fun updateViewProperties(viewId: Int) {
        val property = getViewProperties(viewId)
        val collaborationController = BriaGraph.collaborationController
        when (viewId) {
            R.id.call_screen_remote_video_container -> {
                val activeCall = activeCall
                // This is false only for a collaboration call whose remote video preview is
                // hidden; a plain call, or a collaboration call with the preview shown, gives
                // true.
                val isCollabOrInCall = if (isCollabCall() && !isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)) {
                    false
                } else {
                    true
                }
                // When there is no active call, this counts as not receiving video, so the
                // container ends up GONE.
                val isReceivingVideo = activeCall?.isReceivingVideo ?: false
                // All three checks must pass to show the container: for example, a call that
                // receives video while canUseVideoOptions() is false stays GONE.
                property.visibility = if (isCollabOrInCall && isReceivingVideo && canUseVideoOptions()) View.VISIBLE else View.GONE
            }

            R.id.pip_call_screen_share_container -> {
                val preivwVisible = isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.SCREENSHARE)
                // Screen sharing counts as active only when the collaboration controller reports
                // it and a WebView is available on the device.
                val isScreenShareActive = collaborationController.isScreenshareActive && (AndroidUtils.isWebViewAvailable(context))
                if (preivwVisible && isScreenShareActive && isCollabCall())
                    property.visibility = View.VISIBLE
                else
                    property.visibility = View.GONE
            }

            else-> {
                // Views this screen does not handle keep the base presenter's visibility rules.
                super.updateViewProperties(viewId)
            }
        }
    }
}
