// Stand-in for the SDK's XMPP chat room: joins, messages, invitations, subject, affiliations and configuration of a room on the loopback XMPP server.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppMultiUserChatHandler;
import com.rendator.sdk.pb.Xmppmultiuserchat;

import java.util.ArrayList;
import java.util.List;

public class XmppMultiUserChat {
	private final XmppApiMultiUserChat mApi;
	private final int mHandle;
	private String mRoomJid;

	XmppMultiUserChat(XmppApiMultiUserChat api, int handle, String roomJid) {
		mApi = api;
		mHandle = handle;
		mRoomJid = roomJid;
	}

	public int handle() {
		return mHandle;
	}

	public XmppApiMultiUserChat getApi() {
		return mApi;
	}

	public synchronized String getRoomJid() {
		return mRoomJid;
	}

	synchronized void setRoomJid(String roomJid) {
		mRoomJid = roomJid;
	}

	void fire(XmppApiMultiUserChat.Dispatch dispatch) {
		mApi.fire(dispatch);
	}

	private static LoopbackMuc muc() {
		return LoopbackMuc.get();
	}

	/** Enters the room, making it (with this user as owner) when it doesn't exist yet. */
	public void join(boolean isAnonymous, boolean allowHistory, String nickname, String password, String historySince,
			List<Xmppmultiuserchat.XmppMultiUserChatHistoryItem> history) {
		synchronized (LoopbackNetwork.get()) {
			muc().join(this, nickname, password, allowHistory, historySince);
		}
	}

	/** Takes an invitation: enters the room it was for. */
	public void accept(String nickname, String historySince, List<Xmppmultiuserchat.XmppMultiUserChatHistoryItem> history) {
		synchronized (LoopbackNetwork.get()) {
			muc().join(this, nickname, muc().invitationPassword(this), true, historySince);
		}
	}

	public void decline(String reason) {
		synchronized (LoopbackNetwork.get()) {
			muc().decline(this, reason);
		}
	}

	public void leave(String reason) {
		synchronized (LoopbackNetwork.get()) {
			muc().leave(this, reason);
		}
	}

	/** Destroys the room (owners only); every occupant leaves it. */
	public void destroy(String reason, String alternateJid, String password) {
		synchronized (LoopbackNetwork.get()) {
			muc().destroy(this, reason);
		}
	}

	public void invite(String jid, String reason) {
		synchronized (LoopbackNetwork.get()) {
			muc().invite(this, jid, reason);
		}
	}

	public void changeSubject(String subject) {
		synchronized (LoopbackNetwork.get()) {
			muc().changeSubject(this, subject);
		}
	}

	/** Sets the affiliation (Xmppmultiuserchat.Affiliation_*) of a user with the room. */
	public void changeJidAffiliation(String jid, int affiliation, String reason) {
		synchronized (LoopbackNetwork.get()) {
			muc().changeAffiliation(this, jid, affiliation, reason);
		}
	}

	/** Asks for the room's configuration form; it comes as MultiUserChatConfigurationRequestedEvent. */
	public void requestConfigurations() {
		synchronized (LoopbackNetwork.get()) {
			muc().requestConfigurations(this);
		}
	}

	/** Sends a filled configuration form. */
	public void setConfigurations(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm form) {
		synchronized (LoopbackNetwork.get()) {
			muc().setConfigurations(this, form);
		}
	}

	/** Asks for the users of one affiliation list (Xmppmultiuserchat.ListType_*). */
	public void requestList(int listType) {
		synchronized (LoopbackNetwork.get()) {
			muc().requestList(this, listType);
		}
	}

	/** Asks for the room's state without entering it; it comes as MultiUserChatRoomStateChangedEvent. */
	public void getRoomInfo() {
		synchronized (LoopbackNetwork.get()) {
			muc().roomInfo(this);
		}
	}

	/** Sends a message to the room; returns its handle, or -1 when not in the room. */
	public int sendMessage(String plain, String html) {
		synchronized (LoopbackNetwork.get()) {
			return muc().message(this, plain, "");
		}
	}

	public int replaceMessage(String messageId, String plain, String html) {
		synchronized (LoopbackNetwork.get()) {
			return muc().message(this, plain, messageId);
		}
	}

	public int retractMessage(String stanzaId) {
		synchronized (LoopbackNetwork.get()) {
			return muc().retract(this, stanzaId);
		}
	}

	public int messageReaction(String stanzaId, List<String> reactions) {
		synchronized (LoopbackNetwork.get()) {
			return muc().reaction(this, stanzaId, reactions == null ? new ArrayList<String>() : new ArrayList<String>(reactions));
		}
	}

	/** A chat state to the room: a positive idle interval means composing, 0 that the user stopped. */
	public void setIsComposingMessage(int refreshInterval, int idleInterval) {
		synchronized (LoopbackNetwork.get()) {
			muc().chatState(this, idleInterval > 0 ? com.rendator.sdk.pb.Xmppchat.ChatState_Composing : com.rendator.sdk.pb.Xmppchat.ChatState_Active);
		}
	}

	@Override
	public String toString() {
		return "XmppMultiUserChat " + mHandle + " " + getRoomJid();
	}
}
