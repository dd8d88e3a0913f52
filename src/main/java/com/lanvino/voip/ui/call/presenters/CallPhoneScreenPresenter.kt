/*
 * Supplies visibility for the answer panel and the recording icons on the call screen, and passes
 * every other view id to the base presenter. The answer view appears only while an incoming call
 * exists. Its decline-with-message option depends on the call's contact being a buddy, plus chat
 * accounts for enabling it and chat being enabled for showing it. getActiveCall returns the most
 * important call, so activeCall in the answer branch is that call. The recording branches call
 * super.getActiveCall() to use the base class's own active call.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.voip.R
import io.reactivex.Flowable

open class CallPhoneScreenPresenter : AbstractCallPresenter() {

    override fun updateViewProperties(viewId: Int) {
        val p = getViewProperties(viewId)
        when (viewId) {
            R.id.call_screen_answer_view -> {
                p.visibility = if (incomingCall != null) View.VISIBLE else View.GONE
                if (p.visibility == View.VISIBLE) {
                    val isCallContactBuddy = isCallContactBuddy(activeCall)
                    // Enabling and showing are separate: the option can be visible yet disabled
                    // when chat is enabled but no chat account exists.
                    p.setDeclineWithMessageEnabled(isCallContactBuddy && hasChatAccounts())
                    p.setDeclineWithMessageVisibility(if (isCallContactBuddy && isChatEnabled) View.VISIBLE else View.GONE)
                }
            }

            R.id.call_screen_recording_icon, R.id.call_screen_recording_icon_layout -> {
                // The local recording icon shows for anyone who can stop the recording; the
                // network recording icon shows only to the moderator of a collaboration call.
                val showLocalRecordingIcon = super.getActiveCall() != null && canStopRecording()
                val showNetworkRecordingIcon =
                    super.getActiveCall() != null && isCollabCall() && isNetworkRecording() && isCurrentUserModerator
                val showIcon = showLocalRecordingIcon || showNetworkRecordingIcon
                p.visibility = if (showIcon) View.VISIBLE else View.GONE
            }

            R.id.call_screen_recording_icon_outer -> {
                val showIcon =
                    super.getActiveCall() != null && isCollabCall() && isNetworkRecording() && isCurrentUserModerator
                p.visibility = if (showIcon) View.VISIBLE else View.GONE
            }

            else -> super.updateViewProperties(viewId)
        }
    }

    override fun getActiveCall(): CallInfo? {
        return super.getMostImportantCall()
    }

    fun getCallTimeFlowable(): Flowable<String> {
        return getCallTimeFlowable(getCallsApi())
    }
}
