// Stand-in for the SDK's XMPP chat room event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppMultiUserChat;
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents;

public interface XmppMultiUserChatHandler {
	void onRoomBookmarksReceived(XmppMultiUserChat chat, XmppMultiUserChatEvents.RoomBookmarksReceivedEvent evt);

	void onServiceAvailability(XmppMultiUserChat chat, XmppMultiUserChatEvents.ServiceAvailabilityEvent evt);

	void onMultiUserChatConfigurationRequested(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent evt);

	void onMultiUserChatRoomStateChanged(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent evt);

	void onRoomListRetrieved(XmppAccount account, XmppMultiUserChatEvents.RoomListRetrievedEvent evt);

	void onMultiUserChatReady(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatReadyEvent evt);

	void onSendMessageSuccess(XmppMultiUserChat chat, XmppMultiUserChatEvents.SendMessageSuccessEvent evt);

	void onSendMessageFailure(XmppMultiUserChat chat, XmppMultiUserChatEvents.SendMessageFailureEvent evt);

	void onMultiUserChatNewMessage(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatNewMessageEvent evt);

	void onMultiUserChatError(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatErrorEvent evt);

	void onMultiUserChatInvitationReceived(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent evt);

	void onParticipantAdded(XmppMultiUserChat chat, XmppMultiUserChatEvents.ParticipantAddedEvent evt);

	void onParticipantRemoved(XmppMultiUserChat chat, XmppMultiUserChatEvents.ParticipantRemovedEvent evt);

	void onParticipantUpdated(XmppMultiUserChat chat, XmppMultiUserChatEvents.ParticipantUpdatedEvent evt);

	void onMultiUserChatListRequested(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatListRequestedEvent evt);

	void onLocalUserLeft(XmppMultiUserChat chat, XmppMultiUserChatEvents.LocalUserLeftEvent evt);

	void onMultiUserChatSubjectChanged(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent evt);

	void onMultiUserChatInvitationDeclined(XmppMultiUserChat chat, XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent evt);

	void onParticipantSelfUpdated(XmppMultiUserChat chat, XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent evt);

	void onParticipantChatStateReceived(XmppMultiUserChat chat, XmppMultiUserChatEvents.ParticipantChatStateEvent evt);

	void onMessageRetracted(XmppMultiUserChat chat, XmppMultiUserChatEvents.MessageRetractionEvent evt);

	void onMessageReaction(XmppMultiUserChat chat, XmppMultiUserChatEvents.MessageReactionEvent evt);
}
