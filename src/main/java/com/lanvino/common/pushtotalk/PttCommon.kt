/*
 * Works out what the push-to-talk mic button shows for a session. getMicIcon picks a drawable from
 * the session kind, direction and state. getPttContactData finds the remote party among XMPP
 * buddies or through a caller-supplied number lookup. mapForMicButton combines that icon and the
 * found avatar into PttMicButtonImages. Every lookup that finds nothing falls back to a null SIP
 * URI and Avatar.None.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.ui.Avatar

/**
 * The when is used as an expression with no else branch, so every new session kind, direction or
 * state must be handled here before the code compiles.
 */
fun getMicIcon(session: PttConversations.PttSession): Int =
    when (session) {
        PttConversations.PttSession.None ->
            R.drawable.ic_ptt_pending
        is PttConversations.PttSession.Some.Tentative ->
            R.drawable.ic_ptt_pending
        is PttConversations.PttSession.Some.Ongoing -> {
            when (session.direction) {
                PttConversations.PttSession.Some.Ongoing.Direction.Outgoing -> {
                    // On outgoing sessions only Active and Talking leave the pending icon, and
                    // Talking is the only state that gets the talking icon.
                    when (session.state) {
                        PttConversations.PttSession.Some.Ongoing.State.Idle,
                        PttConversations.PttSession.Some.Ongoing.State.Initiated,
                        PttConversations.PttSession.Some.Ongoing.State.Ending ->
                            R.drawable.ic_ptt_pending
                        PttConversations.PttSession.Some.Ongoing.State.Active ->
                            R.drawable.ic_ptt_connected_not_talking
                        PttConversations.PttSession.Some.Ongoing.State.Talking ->
                            R.drawable.ic_ptt_connected_talking
                    }
                }
                is PttConversations.PttSession.Some.Ongoing.Direction.Incoming -> {
                    // On incoming sessions Active still shows pending, and Talking maps to
                    // connected-not-talking, so the talking icon never appears for incoming
                    // sessions.
                    when (session.state) {
                        PttConversations.PttSession.Some.Ongoing.State.Idle,
                        PttConversations.PttSession.Some.Ongoing.State.Initiated,
                        PttConversations.PttSession.Some.Ongoing.State.Ending,
                        PttConversations.PttSession.Some.Ongoing.State.Active ->
                            R.drawable.ic_ptt_pending
                        PttConversations.PttSession.Some.Ongoing.State.Talking ->
                            R.drawable.ic_ptt_connected_not_talking
                    }
                }
            }
        }
    }

/**
 * Only the avatar is taken from the contact data; the SIP URI is dropped.
 */
internal fun PttConversations.PttSession.mapForMicButton(
    xmppBuddies: XmppBuddies,
    findContactByNumber: (String) -> FindContactResult?
) = PttMicButtonImages(
    getMicIcon(this),
    getPttContactData(this, xmppBuddies, findContactByNumber).avatar
)

internal fun getPttContactData(
    pttSession: PttConversations.PttSession,
    xmppBuddies: XmppBuddies,
    findContactByNumber: (String) -> FindContactResult?
): PttContactData =
    pttSession.remoteIdentity?.let { remoteIdentity ->
        when (remoteIdentity.type) {
            PttIdentity.Type.Xmpp ->
                xmppBuddies.allBuddies.firstOrNull {
                    // The comparison ignores case, so username "Bob@host" matches a buddy whose
                    // jid raw value is "bob@host". When several buddies match, the first one in
                    // allBuddies wins.
                    it.key.jid.rawValue.equals(remoteIdentity.username, ignoreCase = true)
                }?.let { buddy ->
                    PttContactData(
                        buddy.getSipUri(),
                        Avatar.of(buddy.avatarIcon)
                    )
                } ?: PttContactData(null, Avatar.None)
            // For SIP identities the username is passed to findContactByNumber as the number, and
            // a null result gives the empty fallback.
            PttIdentity.Type.Sip ->
                findContactByNumber(remoteIdentity.username)?.let { contact ->
                    PttContactData(
                        contact.getSipUri(),
                        contact.avatar
                    )
                } ?: PttContactData(null, Avatar.None)
        }
    } ?: PttContactData(null, Avatar.None)
