/*
 * Coordinates the two-page call screen, with page 0 for voice and page 1 for video, and the
 * screenshare and media switch controls, all driven by the call that getMostImportantCall returns.
 * Each call event (new, updated, active changed, ended) first recomputes CallPageInfo through
 * updatePageInfo, then refreshes the photo where it has a call, then defers to the base class.
 * updatePageInfo fires PAGE_INFO_UPDATED only when the page count or the current page changed.
 * setCurrentPage handles user swipes and may start video. updateViewProperties maps each view id
 * to visibility and images from collaboration and media-preview state, falling back to the base
 * class for other ids.
 */
package com.lanvino.voip.ui.call.presenters

import android.util.Pair
import android.view.View
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.CallPageInfo

open class CallPhoneCoordinatorPresenter : AbstractCallCoordinatorPresenter() {
    enum class Events : IPresenterEventTypeEnum {
        PAGE_INFO_UPDATED
    }

    /**
     * Read from the graph on each access rather than cached in a field.
     */
    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    /**
     * Mutated in place by updatePageInfo and setCurrentPage; pageInfo returns this same instance,
     * so readers see changes without receiving a new object.
     */
    private val mPageInfo = CallPageInfo()
    val pageInfo: CallPageInfo
        get() = mPageInfo

    override fun onCreate() {
        super.onCreate()
        // Builds the initial page list so pageInfo is valid before any call event arrives.
        updatePageInfo(false)
    }

    protected override fun onSubscribe() {
        super.onSubscribe()
        getActiveCall()?.let {
            updatePhoto(it)
        }
    }

    /** Mark second page as current if user asked to show video. */
    fun setCurrentPage(currentPage: Int) {
        val call = getActiveCall()
        // Ignores a repeat selection and any page not currently offered, for example page 1 while
        // availablePages holds only 0.
        if (mPageInfo.currentPage != currentPage && mPageInfo.availablePages.contains(currentPage)) {

            mPageInfo.currentPage = currentPage
            updateViewPropertiesAndNotify(R.id.call_screen_page_indicator)

            //if user swiped to video page of an audio call, start video
            if (call != null) {
                // Checked only when the page actually changed and a call exists.
                val collabCall = collaborationController.isConferenceCall(call.callId)
                // Video is requested only for a plain audio call that is off both holds and not a
                // collaboration conference; a call already in video needs nothing.
                if (currentPage == 1 // If user agreed
                    && !call.isLocalHold && !call.isRemoteHold && !call.isVideo && !collabCall
                ) { //If not on hold and its active audio call
                    getCallsApi().startVideo()
                }
            }
        }
    }

    /** Movement between pages according to call events.  */
    private fun updatePageInfo(videoRejected: Boolean) {
        // Previous values are captured before the list is rebuilt, so the end of the method can
        // tell whether anything changed.
        val prevActivePage = mPageInfo.currentPage
        val prevAvailablePageCount = mPageInfo.availablePages.size

        mPageInfo.availablePages.clear()
        // Page 0 is always offered; page 1 is added only in the active-call branch below.
        mPageInfo.availablePages.add(0)

        val activeCall = getActiveCall()
        val inc = getIncomingCall()
        val out = getOutgoingCall()

        // Incoming/Outgoing call
        if (inc != null || out != null) {
            // stay on the first page
            mPageInfo.currentPage = 0
        } else if (activeCall != null) {
            val collabCall = collaborationController.isConferenceCall(activeCall.callId)
            // A call the collaboration controller reports as a conference qualifies even on hold;
            // any other call must be off both holds and have isConference false.
            val isSafeCallForVideo = collabCall || (!activeCall.isLocalHold && !activeCall.isRemoteHold && !activeCall.isConference)
            if (activeCall.state == CallInfo.ECallState.ACTIVE && getCallsApi().isVideoEnabled() && isSafeCallForVideo) {
                mPageInfo.availablePages.add(1)
                // Jumps to video only when the same call that was last active turns into video, or
                // at any time for a collaboration call. For a video call otherwise the current
                // page is kept, so a user who swiped back to page 0 stays there.
                if (activeCall.callId == getLastActiveCallId() && activeCall.isVideo && (!getLastIsVideo() || collabCall)) {
                    // video just became active - jump to video page
                    mPageInfo.currentPage = 1
                } else if (!activeCall.isVideo) {
                    // just audio became active - jump to voice page
                    mPageInfo.currentPage = 0
                }
            }
        }

        // no need for more than one page
        if (mPageInfo.availablePages.size == 1 || videoRejected) {
            // Also forced when the update reports a rejected video request, so the screen returns
            // to the voice page even while page 1 stays available.
            mPageInfo.currentPage = 0
        }

        // fire event if change of pages occours
        if (prevAvailablePageCount != mPageInfo.availablePages.size || prevActivePage != mPageInfo.currentPage) {
            // Fires only when the page count or the current page differs from before; listeners
            // then read pageInfo.
            firePresenterEvent(Events.PAGE_INFO_UPDATED)
        }
    }

    override fun updateViewProperties(viewId: Int) {
        val p = getViewProperties(viewId)

        val activeCall = getActiveCall()

        when (viewId) {
            // The zoom switch needs collaboration screenshare active, the screenshare preview
            // showing and a WebView available on the device.
            R.id.video_screen_screenshare_zoom_switch -> {
                val collaborationEnabled = isCollabCall()
                val isScreenshareActive = collaborationEnabled && collaborationController.isScreenshareActive
                val screenShareActive = isMediaPreviewVisible(MediaPreview.SCREENSHARE)
                val enabledVisibilityState =
                    if (screenShareActive && isScreenshareActive && AndroidUtils.isWebViewAvailable(
                            context
                        )
                    ) View.VISIBLE else View.GONE
                p.visibility = enabledVisibilityState
            }

            R.id.video_screen_screenshare_zoom_switch_image -> {
                val collaborationEnabled = isCollabCall()
                val isScreenshareActive = collaborationEnabled && collaborationController.isScreenshareActive
                val screenshareVisible = isMediaPreviewVisible(MediaPreview.SCREENSHARE)
                // The icon offers a return to call controls while zoom is on and offers zoom while
                // it is off; its visibility, unlike the switch itself, does not check for a
                // WebView.
                if (getScreenshareZoomActive()) {
                    p.setImageResource(R.drawable.ic_vccs_callcontrols_switch)
                } else {
                    p.setImageResource(R.drawable.ic_vccs_zoomcontrol_switch)
                }
                val enabledVisibilityState =
                    if (screenshareVisible && isScreenshareActive) View.VISIBLE else View.GONE
                p.visibility = enabledVisibilityState
            }

            R.id.video_screen_vccs_media_switch -> {
                val collaborationEnabled = isCollabCall()
                val isScreenshareActive = collaborationEnabled && collaborationController.isScreenshareActive
                val enabledVisibilityState =
                    if (isScreenshareActive && AndroidUtils.isWebViewAvailable(context)) View.VISIBLE else View.GONE
                p.visibility = enabledVisibilityState
            }

            R.id.video_screen_vccs_media_switch_image -> {
                val collaborationEnabled = isCollabCall()
                val isScreenshareActive = collaborationEnabled && collaborationController.isScreenshareActive
                val callReceivingVideo = activeCall != null && activeCall.isVideo && activeCall.isReceivingVideo
                val screenshareActive = isMediaPreviewVisible(MediaPreview.SCREENSHARE)
                val videoRemotePreviewVisible = isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE)
                val enabledVisibilityState = if (isScreenshareActive) View.VISIBLE else View.GONE
                // With screenshare showing, the button offers video if the call is receiving it
                // and otherwise the call view; with remote video showing it offers screenshare. If
                // neither preview is visible, the image is left as it was.
                if (screenshareActive) {
                    if (callReceivingVideo) {
                        p.setImageResource(R.drawable.ic_vccs_video_switch)
                    } else {
                        p.setImageResource(R.drawable.ic_notification_answer)
                    }
                } else if (videoRemotePreviewVisible) {
                    p.setImageResource(R.drawable.ic_vccs_screeshare_switch)
                }
                p.visibility = enabledVisibilityState
            }

            R.id.call_screen_avatar -> p.visibility = View.VISIBLE
            // video/audio swipe indicator
            R.id.call_screen_page_indicator -> {
                // Any incoming call hides the indicator, whatever the active call is.
                val funnyHack = getCallsApi().getIncomingCall()
                if (isCollabCall()) {
                    p.setTwoStateDrawables(
                        Pair.create(
                            R.drawable.conference_indicator_on,
                            R.drawable.conference_indicator_off
                        )
                    )
                } else {
                    p.setTwoStateDrawables(
                        Pair.create(
                            R.drawable.video_indicator_on,
                            R.drawable.video_indicator_off
                        )
                    )
                }
                // While zoomed into a visible collaboration screenshare, the indicator is hidden
                // as well.
                val screenShareEnabled = isCollabCall() && isScreenShareActive() && isMediaPreviewVisible(
                    MediaPreview.SCREENSHARE
                ) && getScreenshareZoomActive()
                p.setChecked(mPageInfo.currentPage == 1)
                val enabledVisibilityState =
                    if (funnyHack != null || activeCall == null || mPageInfo.availablePages.size <= 1 || screenShareEnabled) View.INVISIBLE else View.VISIBLE
                p.visibility = enabledVisibilityState
            }

            else -> super.updateViewProperties(viewId)
        }
    }

    /**
     * Replaces the base active call with getMostImportantCall, so page and view logic follow that
     * call.
     */
    override fun getActiveCall()= getMostImportantCall()

    override fun onActiveCallChanged(newActiveCall: CallInfo) {
        updatePageInfo(false)
        updatePhoto(newActiveCall)
        super.onActiveCallChanged(newActiveCall)
    }

    override fun onCallUpdated(call: CallInfo) {
        // Only call updates can report a rejected video request; every other event passes false.
        updatePageInfo(isVideoRejected(call))
        updatePhoto(call)
        super.onCallUpdated(call)
    }

    override fun onNewCall(newCall: CallInfo, first: Boolean) {
        updatePageInfo(false)
        updatePhoto(newCall)
        super.onNewCall(newCall, first)
    }

    override fun onCallEnded(endedCall: CallInfo, last: Boolean) {
        updatePageInfo(false)

        // toggleMediaPreviewVisibility flips the state, so it is called only when the remote video
        // preview is hidden; this leaves it shown after every call end.
        if (!isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE)) {
            toggleMediaPreviewVisibility(MediaPreview.VIDEO_REMOTE)
        }

        super.onCallEnded(endedCall, last)
    }
}
