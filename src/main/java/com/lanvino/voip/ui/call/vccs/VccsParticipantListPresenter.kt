/*
 * Keeps three lists for the conference participant screen: active participants, those who have
 * left, and buddies invited who have not joined. The moderator actions are passed straight to the
 * CollaborationController. The lists are filled in onCreate and rebuilt whenever the controller's
 * observer reports a participant or screen-share change, and events then tell the views to redraw.
 * A voice-activity change updates one active item in place. invitePeople adds buddies to the
 * invited list at once and sends the conference invite text by chat once the controller supplies
 * it. onDestroy detaches the observer and drops pending invite subscriptions.
 */
package com.lanvino.voip.ui.call.vccs

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.collaboration.ICollaborationObserver
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.pb.VccsConference
import io.reactivex.disposables.CompositeDisposable

/**
 * Participants of the joined conference in three lists (in the conference, invited, left), kept
 * current from the CollaborationController, and the moderator's actions on them.
 */
class VccsParticipantListPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        PARTICIPANTS_UPDATED,
        ACTIVE_PARTICIPANTS_UPDATED,
        CONFERENCE_FINISHED,
        PARTICIPANT_CHANGED,
        INVITE_SUCCESS,
        INVITE_FAIL,
        INVITED_PARTICIPANTS_CHANGED
    }

    /**
     * Read from BriaGraph on each access rather than held in a field.
     */
    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    /**
     * Holds the invite-text subscriptions so onDestroy can stop any still pending.
     */
    private val disposables = CompositeDisposable()

    val activeParticipantsAdapterState = VccsActiveParticipantsAdapter.State()

    /**
     * Rebuilt in place by reloadParticipants, so a view holding this same list sees the new
     * contents after an update event.
     */
    val activeParticipants: MutableList<ParticipantListItemData> = ArrayList()

    val participantsThatHaveLeft: MutableList<ParticipantListItemData> = ArrayList()

    /**
     * Only invitePeople adds to it. reloadParticipants removes buddies who now appear among the
     * active participants, and nothing else clears it.
     */
    val invitedParticipants: MutableList<XmppBuddy> = ArrayList()

    val isCurrentUserModerator: Boolean
        get() = ParticipantManager.isCurrentUserModerator()

    /** Private chats need an XMPP account to chat from. */
    val hidePrivateChat: Boolean
        get() = BriaGraph.accounts.getAccounts(AccountsFilter.ENABLED_XMPP).isEmpty()

    val isLockBridgeMute: Boolean
        get() = collaborationController.isLockBridgeMute

    /** The host, who takes screen sharing back; -1 when no host is in the conference. */
    val hostParticipantId: Int
        get() = ParticipantManager.getHost()?.participantNumber ?: -1

    val toolbarColor: String?
        get() = BriaGraph.settings.getStr(ESetting.ColorNavBar)

    override fun onCreate() {
        super.onCreate()
        // Attaching before the first load means a change that arrives during the load still
        // triggers another reload.
        collaborationController.observable.attachWeakObserver(collabObserver)
        reloadParticipants()
    }

    override fun onDestroy() {
        // The observer is detached first, so no reload or event runs while teardown is in
        // progress.
        collaborationController.observable.detachObserver(collabObserver)
        disposables.clear()
        super.onDestroy()
    }

    private val collabObserver: ICollaborationObserver = object : CollabObserverAdapter() {
        override fun onParticipantsChanged() {
            reloadParticipants()
            // Both events fire only after all three lists have been rebuilt.
            firePresenterEvent(Events.ACTIVE_PARTICIPANTS_UPDATED)
            firePresenterEvent(Events.PARTICIPANTS_UPDATED)
        }

        override fun onScreenshareChanged(active: Boolean, url: String?) {
            // Each item's screen-sharing flags come from the controller's sharing state, so a
            // sharing change rebuilds the lists the same way a participant change does.
            onParticipantsChanged()
        }

        override fun onVoiceActivityChanged(participantId: Int) {
            // Only the matching active item is updated, and its id goes with PARTICIPANT_CHANGED
            // so one row can be redrawn. An id that is not in the active list is ignored.
            activeParticipants.firstOrNull { it.getParticipantHandle() == participantId }?.let {
                it.setVoiceChanges(ParticipantManager.getVoiceActivity(participantId))
                firePresenterEvent(Events.PARTICIPANT_CHANGED, participantId)
            }
        }

        override fun onConferenceLeft() {
            // The lists are left unchanged, and the view decides what to do when the conference
            // ends.
            firePresenterEvent(Events.CONFERENCE_FINISHED)
        }
    }

    private fun reloadParticipants() {
        activeParticipants.clear()
        // Each list is cleared and refilled from ParticipantManager, so the list contents always
        // match its latest snapshot.
        ParticipantManager.getActiveParticipants().mapTo(activeParticipants) { toItem(it) }
        participantsThatHaveLeft.clear()
        ParticipantManager.getParticipantsThatHaveLeft().mapTo(participantsThatHaveLeft) { toItem(it) }
        // Someone invited who has joined is no longer waiting.
        invitedParticipants.removeAll { buddy ->
            activeParticipants.any { it.xmppJid != null && buddy.buddyKey.endsWith("|" + it.xmppJid) }
        }
    }

    /**
     * The name is the first of display name, SIP user name and XMPP user name that is not null or
     * blank, otherwise the participant number as text. For example, a blank display name and SIP
     * name "alice" gives "alice". One flag marks a sharer only while sharing is active and this
     * participant is the presenter. The next flag compares the presenter id alone, and every item
     * gets the same recording flag.
     */
    private fun toItem(status: VccsConference.ParticipantStatus): ParticipantListItemData {
        // The presenter id is read once per item and compared with the participant number.
        val presenterId = collaborationController.screenSharePresenterId
        val name = listOf(status.displayName, status.sipUsername, status.xmppUsername)
                .firstOrNull { !it.isNullOrBlank() } ?: status.participantNumber.toString()
        return ParticipantListItemData(
                status.participantNumber,
                name,
                Avatar.None,
                status,
                ParticipantManager.getVoiceActivity(status.participantNumber),
                collaborationController.isScreenshareActive && presenterId == status.participantNumber,
                presenterId == status.participantNumber,
                collaborationController.isNetworkRecording
        )
    }

    /** The buddy key of a chat with this participant's XMPP address, from the first XMPP account. */
    fun getBuddyKeyForJid(jid: String): String? {
        // With no enabled XMPP account there is nothing to chat from, so the result is null.
        val account = BriaGraph.accounts.getAccounts(AccountsFilter.ENABLED_XMPP).firstOrNull() ?: return null
        return BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, account.userAtDomain, jid)
    }

    fun muteParticipant(mute: Boolean, participantId: Int) {
        // The controller takes the participant id first and the mute flag second.
        collaborationController.muteParticipant(participantId, mute)
    }

    fun kickParticipant(participantId: Int) {
        collaborationController.kickParticipant(participantId)
    }

    fun setScreenSharePresenter(participantId: Int) {
        collaborationController.setScreenSharePresenter(participantId)
    }

    fun setVideoFloor(participantId: Int) {
        collaborationController.setVideoFloor(participantId)
    }

    fun toggleMuteAllParticipant(mute: Boolean) {
        collaborationController.setMuteAllParticipants(mute)
    }

    fun toggleLockBridgeMute(lock: Boolean) {
        collaborationController.setLockBridgeMute(lock)
    }

    /**
     * Sends each buddy the conference invitation by chat; they stay listed as invited until they
     * join.
     */
    fun invitePeople(buddies: List<XmppBuddy>) {
        // An empty list fires no events and sends nothing.
        if (buddies.isEmpty()) return
        // Only buddies not already in the list are added, so inviting someone twice adds no
        // duplicate row. The message still goes to every buddy passed in.
        buddies.filterNot { invitedParticipants.contains(it) }.let { invitedParticipants.addAll(it) }
        // Fired before any sending, so the invited rows appear at once whether or not the sending
        // later succeeds.
        firePresenterEvent(Events.INVITED_PARTICIPANTS_CHANGED)
        // The invite text arrives asynchronously. Each buddy then gets the same text in a
        // one-person XMPP chat. The subscription is kept in disposables so onDestroy can stop it.
        disposables.add(collaborationController.conferenceInviteText.subscribe({ text ->
            buddies.forEach { buddy ->
                BriaGraph.chatApi.sendMessage(ParticipantsSet(setOf(Participant(buddy.buddyKey))), text, ImConversationData.Kind.Xmpp)
            }
            // Fired once, after the messages to all buddies have been handed to the chat API.
            firePresenterEvent(Events.INVITE_SUCCESS)
        }, { error ->
            Log.e("Inviting to the conference failed", error)
            // On error nothing is sent, and the buddies stay in the invited list.
            firePresenterEvent(Events.INVITE_FAIL)
        }))
    }
}
