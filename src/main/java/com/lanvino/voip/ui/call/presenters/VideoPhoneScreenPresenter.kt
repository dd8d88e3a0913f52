/*
 * Decides which controls and labels are shown on the phone video call screen. The presenter first
 * registers the collaboration toolbar ids as view properties. Whenever one of those ids is
 * updated, it recomputes that view's visibility from the current call, the collaboration state,
 * the moderator role, and the hold, video and recording flags. Ids it does not handle are passed
 * to AbstractCallPresenter. Most decisions depend on collabOn, which is true only for a conference
 * call while collaboration is available.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ViewProperties

class VideoPhoneScreenPresenter : AbstractCallPresenter() {
    /**
     * Read from BriaGraph on every access rather than cached, so each update uses whatever
     * controller the graph returns at that moment.
     */
    private val collaborationController: CollaborationController
        private get() = BriaGraph.getCollaborationController()

    /**
     * The phone screen follows the most important call, not the base class's choice. Every
     * getActiveCall() inside updateViewProperties goes through this override.
     */
    override fun getActiveCall(): CallInfo? {
        return getMostImportantCall()
    }

    override fun initializeViewProperties(viewProperties: MutableList<ViewProperties>) {
        // The toolbar ids are added before the base entries so getViewProperties can return them
        // for the ids handled below.
        for (e in TOOLBAR_PROPERTY_IDS) viewProperties.add(ViewProperties(e))
        super.initializeViewProperties(viewProperties)
    }

    override fun updateViewProperties(viewId: Int) {
        val call: CallInfo? = getActiveCall()
        // Both collaboration checks are skipped when there is no call, so call.callId is only read
        // for a non-null call.
        val collabOn: Boolean = call != null && collaborationController.isCollabAvailable() && collaborationController.isConferenceCall(call.callId)
        val vp: ViewProperties = getViewProperties(viewId)
        when (viewId) {
            R.id.video_screen_toolbar -> {
                // The toolbar shows only for a conference call that the user has joined. The title
                // falls back to a fixed string whenever collabOn is false.
                vp.visibility = if (collabOn && isSelfInConference()) View.VISIBLE else View.GONE
                vp.setText(if (collabOn) getCallDisplayName(call) else "REPORT THIS BUG PLEASE")
            }
            R.id.call_screen_recording_icon, R.id.call_screen_recording_icon_layout -> {
                // Here super.getActiveCall() is used, so these checks follow the base presenter's
                // call rather than getMostImportantCall. The icon shows if either the local
                // recording can be stopped or a moderator sees a running network recording.
                val anyRecordingLayout: Boolean = super.getActiveCall() != null && canStopRecording()
                val fullRecordingControlLayout: Boolean = super.getActiveCall() != null && collabOn && isNetworkRecording() && isCurrentUserModerator()
                vp.visibility = if (anyRecordingLayout || fullRecordingControlLayout) View.VISIBLE else View.GONE
            }
            // The outer recording ring needs the stricter condition: a conference call, a running
            // network recording and a moderator.
            R.id.call_screen_recording_icon_outer -> vp.visibility = if (super.getActiveCall() != null && collabOn && isNetworkRecording() && isCurrentUserModerator()) View.VISIBLE else View.GONE
            R.id.video_screen_vccs_toolbar_container -> vp.visibility = if (collabOn) View.VISIBLE else View.GONE
            R.id.collab_toolbar_chat -> vp.visibility = if (collabOn && this.isCollabChatAvailable()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_participants -> vp.visibility = if (collabOn && this.isSelfInConference()) View.VISIBLE else View.GONE
            // Chime enable and disable use opposite isChimeActive() values, so a moderator in a
            // conference sees exactly one of the two buttons.
            R.id.collab_toolbar_chime_disable -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator() && collaborationController.isChimeActive()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_copy_vccs_link -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_chime_enable -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator() && !collaborationController.isChimeActive()) View.VISIBLE else View.GONE
            // Lock and unlock split on isConferenceLocked() in the same way, so exactly one of
            // them is shown.
            R.id.collab_toolbar_lock_conference -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator() && !collaborationController.isConferenceLocked()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_unlock_conference -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator() && collaborationController.isConferenceLocked()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_video_settings -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator()) View.VISIBLE else View.GONE
            // Hold and unhold ignore collabOn and show whichever matches the local hold state, for
            // any call.
            R.id.collab_toolbar_hold -> vp.visibility = if (isLocalHold()) View.GONE else View.VISIBLE
            R.id.collab_toolbar_unhold -> vp.visibility = if (isLocalHold()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_add_video -> vp.visibility = if (canStartVideo()) View.VISIBLE else View.GONE
            // Assign and remove video floor are complementary on getHasAssignedVideoFloor() for a
            // moderator in a conference.
            R.id.collab_toolbar_assign_video_floor_to_me -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator() && !getHasAssignedVideoFloor()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_remove_video_floor -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator() && getHasAssignedVideoFloor()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_remove_video -> vp.visibility = if (canStopVideo()) View.VISIBLE else View.GONE
            // Recording on and off both need isRecordingPossible(). The choice between them is
            // left to canStartRecording() and canStopRecording(), which are evaluated separately.
            R.id.collab_toolbar_recording_on -> vp.visibility = if (collabOn && isRecordingPossible() && canStartRecording()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_recording_off -> vp.visibility = if (collabOn && isRecordingPossible() && canStopRecording()) View.VISIBLE else View.GONE
            // Network recording buttons are complementary on isNetworkRecording() once network
            // recording is possible.
            R.id.collab_toolbar_network_recording_on -> vp.visibility = if (collabOn && isNetworkRecordingPossible() && !isNetworkRecording()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_network_recording_off -> vp.visibility = if (collabOn && isNetworkRecordingPossible() && isNetworkRecording()) View.VISIBLE else View.GONE
            R.id.collab_toolbar_video_resolution -> vp.visibility = if (collabOn && ParticipantManager.isCurrentUserModerator()) View.VISIBLE else View.GONE
            else -> super.updateViewProperties(viewId)
        }
    }

    /**
     * The added and removed participant notices in the minibar are blanked before the base class
     * records the changes as seen.
     */
    override fun markParticipantChangesSeen() {
        getViewProperties(R.id.activity_vccs_minibar_part_added).setText("")
        getViewProperties(R.id.activity_vccs_minibar_part_removed).setText("")
        super.markParticipantChangesSeen()
    }

    companion object {
        /**
         * Every id here gets a ViewProperties entry in initializeViewProperties. An id that is
         * handled in updateViewProperties but missing from this list depends on the base class to
         * create its entry.
         */
        val TOOLBAR_PROPERTY_IDS: IntArray = intArrayOf(
            R.id.collab_toolbar_chat, R.id.collab_toolbar_participants,
            R.id.collab_toolbar_chime_disable, R.id.collab_toolbar_chime_enable,
            R.id.collab_toolbar_lock_conference, R.id.collab_toolbar_unlock_conference,
            R.id.collab_toolbar_video_settings, R.id.collab_toolbar_hold,
            R.id.collab_toolbar_unhold, R.id.collab_toolbar_add_video,
            R.id.collab_toolbar_remove_video, R.id.collab_toolbar_recording_on,
            R.id.collab_toolbar_recording_off, R.id.collab_toolbar_network_recording_on,
            R.id.collab_toolbar_network_recording_off, R.id.collab_toolbar_copy_vccs_link,
            R.id.collab_toolbar_assign_video_floor_to_me, R.id.collab_toolbar_remove_video_floor,
            R.id.collab_toolbar_video_resolution)
    }
}
