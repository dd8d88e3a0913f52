/*
 * Computes the tablet call screen's view state: for each view id given to updateViewProperties, it
 * sets visibility, enabled, checked, text or image from the current active and incoming call,
 * settings, accounts and collaboration state. Ids it does not handle go to the base presenter. The
 * chosen minibar panel lives in mMinibarSelection, which activeIcon, onCallEnded and several view
 * branches read or change. onCreate prepares the idle, active and selector drawables of every
 * EMinibarIcon that the icon views later read. Call lifecycle callbacks refresh the photo and then
 * hand the event to the base class.
 */
package com.lanvino.voip.ui.call.presenters

import android.text.TextUtils
import android.view.View
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.EMinibarIcon
import io.reactivex.Flowable
import io.reactivex.Observable

open class CallTabletCoordinatorPresenter : AbstractCallCoordinatorPresenter() {

    /**
     * These dependency properties read BriaGraph on every access instead of keeping a reference.
     */
    private val settings: Settings
        get() = BriaGraph.settings

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val imData: ImData
        get() = BriaGraph.imData

    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    private val callLogApi: CallLogRepository
        get() = BriaGraph.callLogRepo

    /**
     * Each read builds a new Rx chain, so every subscriber gets its own subscriptions to both
     * counts.
     */
    val backIndicatorVisible: Observable<Boolean>
        get() {
            val mergedUnreadMissedCalls = mutableListOf<Flowable<Int>>()
            mergedUnreadMissedCalls.add(callLogApi.countOfUnreadMissedCalls)

            val unreadThreads = imData.getNumberOfUnreadThreadsFlowable()

            // Merging this one-element list relays the missed-call count unchanged.
            val unreadMissedCalls = Flowable.merge(mergedUnreadMissedCalls)

            // Emits true while either count is above zero, e.g. 0 unread threads and 2 missed calls
            // gives true. combineLatest emits nothing until each source has produced a value.
            return Flowable.combineLatest(unreadThreads, unreadMissedCalls, { o1: Int, o2: Int -> o1 > 0 || o2 > 0 }).toObservable()
        }

    /**
     * The setter ignores null and an identical icon, so choosing the current panel again refreshes
     * nothing. A real change refreshes the four minibar icon and selection views, then sends one
     * all-updated notification.
     */
    var activeIcon: EMinibarIcon?
        get() {
            return mMinibarSelection
        }
        set(which) {
            if (which != null && mMinibarSelection !== which) {
                mMinibarSelection = which
                updateViewProperties(R.id.call_activity_minibar_im_icon)
                updateViewProperties(R.id.call_activity_minibar_im_selection)
                updateViewProperties(R.id.activity_vccs_minibar_part_icon)
                updateViewProperties(R.id.activity_vccs_minibar_part_selection)
                // Choosing the participants panel also marks participant changes as seen before
                // the views are notified.
                if (mMinibarSelection === EMinibarIcon.PANEL_PARTICIPANTS) {
                    markParticipantChangesSeen()
                }
                fireAllViewPropertiesUpdated()
            }
        }

    // Set when the local video preview was hidden for an incoming call, so it can be restored afterwards
    private var visibilityChanged = false
    var incomingCallCollapseHeight = 0f
    /**
     * Null means no panel has been chosen; the IM icon and selection views treat null as if IM
     * were chosen.
     */
    private var mMinibarSelection: EMinibarIcon? = null

    val callTimeFlowable: Flowable<String>
        get() = getCallTimeFlowable(callsApi)

    /**
     * Active call, incoming call and the two capability flags are read once here, so every branch
     * uses the same values.
     */
    override fun updateViewProperties(id: Int) {
        val vp = getViewProperties(id)
        val mCall = activeCall
        val mIncomingCall = incomingCall
        val canUseVideoOptions = canUseVideoOptions()
        val mCollabChatAvailable = isCollabChatAvailable
        when (id) {
            // While an incoming call exists, a visible local video preview is turned off and the
            // flag is set. When the incoming call is gone, the preview is turned back on only if
            // the flag is set. Example: a call rings with the preview shown, so the setting
            // becomes false and the flag true; once the call is answered the setting becomes true,
            // the flag false, and the container is unchecked.
            R.id.call_screen_incoming_container -> {
                vp.setVisibility(if (mIncomingCall != null) View.VISIBLE else View.GONE)
                if (mIncomingCall != null && isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.VIDEO_LOCAL)) {
                    settings.set(ESetting.VideoLocalPreviewVisible, false)
                    visibilityChanged = true
                }

                if (mIncomingCall == null && visibilityChanged) {
                    settings.set(ESetting.VideoLocalPreviewVisible, true)
                }
                if (mIncomingCall == null) {
                    visibilityChanged = false
                    vp.setChecked(false)
                }
            }

            // The collapse state is cleared only after the incoming call is gone; while it rings,
            // the checked state is left as it is.
            R.id.call_screen_incoming_collapse -> {
                if (mIncomingCall == null) {
                    vp.setChecked(false)
                }
            }

            R.id.call_screen_incoming_display_name -> vp.setText(if (mIncomingCall != null) getCallDisplayName(mIncomingCall) ?: "" else "")
            // The account nickname is shown only with more than one account, a non-empty name and
            // a call in INCOMING or OUTGOING state. Example: two accounts and the name "Work" give
            // the nickname string with "Work". Otherwise an INCOMING call shows the video or audio
            // text, and anything else shows the plain string.
            R.id.call_screen_incoming_status_account -> {
                var acc: Account? = if (mIncomingCall != null) mIncomingCall!!.account else null
                val accName = if (acc != null) acc!!.getStr(EAccountSetting.AccountName)!! else ""
                val isRinging = mIncomingCall != null && (mIncomingCall!!.state == CallInfo.ECallState.INCOMING || mIncomingCall!!.state == CallInfo.ECallState.OUTGOING)
                val isMultiAccount = accounts.accounts.size > 1
                if (isMultiAccount && !TextUtils.isEmpty(accName) && isRinging) {
                    vp.setText(getString(R.string.tIncomingCallFromWithAccountNickname, accName))
                } else if (mIncomingCall != null && mIncomingCall!!.state === CallInfo.ECallState.INCOMING) {
                    if (mIncomingCall!!.isIncomingVideoCall) {
                        vp.setText(getString(R.string.tIncomingVideoCall))
                    } else {
                        vp.setText(getString(R.string.tIncomingAudioCall))
                    }
                } else {
                    vp.setText(getString(R.string.tIncomingCallFrom))
                }

            }

            // Visibility is only ever set to VISIBLE here and is not reset when the incoming call
            // ends; only the enabled state follows whether an incoming call exists. Decline below
            // works the same way.
            R.id.call_screen_incoming_popup_answer -> {
                if (mIncomingCall != null)
                    vp.setVisibility(View.VISIBLE)
                vp.setEnabled(mIncomingCall != null)
            }
            R.id.call_screen_incoming_popup_decline -> {
                if (mIncomingCall != null)
                    vp.setVisibility(View.VISIBLE)
                vp.setEnabled(mIncomingCall != null)
            }
            // The arrow shows when there is no collaboration connection, or when a conference call
            // exists.
            R.id.call_screen_arrow_up -> {
                val collabConnectionAvailable = isCollabConnectionAvailable
                val hasConferenceCall = collaborationController.hasConferenceCall()
                vp.setVisibility(if (!collabConnectionAvailable || hasConferenceCall) View.VISIBLE else View.GONE)
            }
            // Needs chat enabled plus either collaboration chat or a buddy call whose active call
            // is not still in INCOMING state.
            R.id.call_activity_minibar_im_container -> {
                vp.setVisibility(if (isChatEnabled && (mCollabChatAvailable || isCurrentCallWithBuddy() && null != mCall && mCall.state != CallInfo.ECallState.INCOMING)) View.VISIBLE else View.GONE)
            }
            // Reads the drawer's stored properties, so their values depend on when the drawer id
            // was last updated. The toggles hide only when the drawer is real, visible, enabled
            // and checked. Otherwise they show for a collaboration call or when video options can
            // be used.
            R.id.call_activity_minibar_toggles_container -> {
                var drawer = getViewProperties(R.id.call_activity_drawer)
                if (drawer.isArtificial || drawer.visibility != View.VISIBLE ||
                        !drawer.isEnabled || !drawer.isChecked) {
                    vp.setVisibility(if (isCollabCall || canUseVideoOptions) View.VISIBLE else View.GONE)
                }
                else {
                    vp.setVisibility(View.GONE)
                }
            }
            // Both cases need an active call. A collaboration call also needs the user to be in
            // the conference and either chat or video options. Any other call needs a buddy
            // contact or video options.
            R.id.call_activity_minibar -> {
                val isCollabCall = isCollabCall
                val isPart = mCall != null && isCollabCall && isSelfInConference && (mCollabChatAvailable || canUseVideoOptions)
                val isContact = mCall != null && !isCollabCall && (isCurrentCallWithBuddy() || canUseVideoOptions)

                vp.setVisibility(if (isPart || isContact) View.VISIBLE else View.GONE)
            }
            // The ring uses the configured call text color, or the network recording color when a
            // collaboration call can record on the network.
            R.id.button_call_record_vccs_outer -> {
                var recColor = Coloring.decodeColor(settings.getStr(ESetting.ColorCallText))
                if (isCollabCall && isNetworkRecordingPossible) {
                    recColor = context.getColor(R.color.network_recording_circle)
                }
                vp.setImageInstance(BriaGraph.coloring.colorDrawable(R.drawable.ic_record_circle, recColor))
            }
            // Collaboration calls with network recording use the network state. Other calls use
            // local recording. In both cases the button is enabled only for an ACTIVE call that
            // neither side has on hold.
            R.id.button_call_record_vccs_container -> {
                if (isCollabCall && isNetworkRecordingPossible) {
                    vp.setVisibility(if (isNetworkRecordingPossible) View.VISIBLE else View.GONE)
                    vp.setEnabled(mCall != null && mCall.state === CallInfo.ECallState.ACTIVE && !mCall.isLocalHold && !mCall.isRemoteHold)
                    if (mCall != null && isNetworkRecording) {
                        vp.setChecked(true)
                    } else {
                        vp.setChecked(false)
                    }
                } else {
                    vp.setVisibility(if (isRecordingPossible) View.VISIBLE else View.GONE)
                    vp.setEnabled(mCall != null && mCall.state === CallInfo.ECallState.ACTIVE && !mCall.isLocalHold && !mCall.isRemoteHold)
                    if (mCall != null && canStopRecording()) {
                        vp.setChecked(true)
                    } else {
                        vp.setChecked(false)
                    }
                }

            }
            R.id.activity_vccs_minibar_part_container -> {
                vp.setVisibility(if (isCollabCall) View.VISIBLE else View.GONE)
            }

            // The IM icon is idle only when another panel is chosen, so no choice and an IM choice
            // both show it active.
            R.id.call_activity_minibar_im_icon -> {
                if (mMinibarSelection != null && mMinibarSelection !== EMinibarIcon.PANEL_IM) {
                    vp.setImageInstance(EMinibarIcon.PANEL_IM.idleDrawable)
                } else {
                    vp.setImageInstance(EMinibarIcon.PANEL_IM.activeDrawable)
                }
            }
            R.id.call_activity_minibar_im_selection -> {
                vp.setImageInstance(EMinibarIcon.PANEL_IM.selectorDrawable)
                vp.setVisibility(if (mMinibarSelection == null || mMinibarSelection === EMinibarIcon.PANEL_IM)
                    View.VISIBLE
                else
                    View.GONE)
            }
            // The participants selector and active icon show only when that panel is explicitly
            // chosen, unlike IM, which also counts a null choice.
            R.id.activity_vccs_minibar_part_selection -> {
                vp.setImageInstance(EMinibarIcon.PANEL_PARTICIPANTS.selectorDrawable)
                vp.setVisibility(if (mMinibarSelection === EMinibarIcon.PANEL_PARTICIPANTS)
                    View.VISIBLE
                else
                    View.GONE)
            }
            R.id.activity_vccs_minibar_part_icon -> {
                if (mMinibarSelection === EMinibarIcon.PANEL_PARTICIPANTS) {
                    vp.setImageInstance(EMinibarIcon.PANEL_PARTICIPANTS.activeDrawable)
                } else {
                    vp.setImageInstance(EMinibarIcon.PANEL_PARTICIPANTS.idleDrawable)
                }
            }
            // Enabling needs a buddy contact and chat accounts. Showing needs an incoming call,
            // chat enabled and a buddy contact.
            R.id.call_screen_quick_response -> {
                val isCallContactAttached = isCallContactBuddy(mIncomingCall)
                vp.setEnabled(isCallContactAttached && hasChatAccounts())
                vp.setVisibility(if (mIncomingCall != null && isChatEnabled && isCallContactAttached)
                    View.VISIBLE
                else
                    View.GONE)
            }
            // Enabled by the same collaboration chat or buddy check that the IM container uses.
            R.id.call_activity_drawer -> {
                val bEnableDrawer = mCollabChatAvailable || isCurrentCallWithBuddy()
                vp.setEnabled(bEnableDrawer)
            }
            else -> super.updateViewProperties(id)
        }
    }

    /**
     * Drawables are prepared with the presenter's context for every icon, including those this
     * screen does not show.
     */
    override fun onCreate() {
        super.onCreate()
        for (icon in EMinibarIcon.values()) {
            icon.prepareIdleDrawable(context)
            icon.prepareActiveDrawable(context)
            icon.prepareSelectorDrawable(context)
        }
    }

    /**
     * True when either the incoming popup or its collapsed form is checked.
     */
    override fun shouldHangupActiveCall(): Boolean {
        val incomingPopup = getViewProperties(R.id.call_screen_incoming_container)
        val incomingCollapse = getViewProperties(R.id.call_screen_incoming_collapse)
        return incomingPopup.isChecked || incomingCollapse.isChecked
    }

    // With several calls, an outgoing call takes precedence over the active one
    override fun getActiveCall(): CallInfo? {
        return when {
            // With zero or one call, the base class picks the most important call.
            callsApi.calls.size  > 1 ->
                if (super.outgoingCall != null)
                    super.outgoingCall
                else
                    super.getActiveCall()
            else -> super.getMostImportantCall()
        }
    }

    /**
     * A null call passes the conference check, so the result then depends only on chat state and
     * on isCallContactBuddy(null).
     */
    private fun isCurrentCallWithBuddy(): Boolean {
        val call = getActiveCall()
        val callContactBuddy = isCallContactBuddy(call)

        return (call == null || !call.isConference) && isChatEnabled && hasActiveChatAccounts() && callContactBuddy
    }

    /**
     * The photo is updated before the base class handles the event; the next two callbacks do the
     * same.
     */
    override fun onActiveCallChanged(newActiveCall: CallInfo) {
        updatePhoto(newActiveCall)
        super.onActiveCallChanged(newActiveCall)
    }

    override fun onCallUpdated(call: CallInfo) {
        updatePhoto(call)
        super.onCallUpdated(call)
    }

    override fun onNewCall(newCall: CallInfo, isFirstCall: Boolean) {
        updatePhoto(newCall)
        super.onNewCall(newCall, isFirstCall)
    }

    /**
     * Ending any call clears a participants choice, so the panel does not outlast its call; an IM
     * choice is kept. Nothing is refreshed here before the base class runs.
     */
    override fun onCallEnded(endedCall: CallInfo, isLastCall: Boolean) {
        if (mMinibarSelection === EMinibarIcon.PANEL_PARTICIPANTS) {
            mMinibarSelection = null
        }
        super.onCallEnded(endedCall, isLastCall)
    }
}
