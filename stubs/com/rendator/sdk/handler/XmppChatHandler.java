// Stand-in for the SDK's XMPP one-to-one chat event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppChat;
import com.rendator.sdk.pb.Xmppchat;

public interface XmppChatHandler {
	void onNewChat(XmppChat xmppChat, Xmppchat.XmppChatEvents.NewChatEvent event);

	void onChatEnded(XmppChat xmppChat, Xmppchat.XmppChatEvents.ChatEndedEvent event);

	void onNewMessage(XmppChat xmppChat, Xmppchat.XmppChatEvents.NewMessageEvent event);

	void onIsComposingMessage(XmppChat xmppChat, Xmppchat.XmppChatEvents.IsComposingMessageEvent event);

	void onSendMessageSuccess(XmppChat xmppChat, Xmppchat.XmppChatEvents.SendMessageSuccessEvent event);

	void onSendMessageFailure(XmppChat xmppChat, Xmppchat.XmppChatEvents.SendMessageFailureEvent event);

	void onMessageDelivered(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageDeliveredEvent event);

	void onMessageDeliveryError(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent event);

	void onMessageDisplayed(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageDisplayedEvent event);

	void onMessageRead(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageReadEvent event);

	void onNotifyMessageDeliveredSuccess(XmppChat xmppChat, Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent event);

	void onNotifyMessageDisplayedSuccess(XmppChat xmppChat, Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent event);

	void onValidateChatHandleResult(XmppChat xmppChat, Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent event);

	void onError(XmppChat xmppChat, Xmppchat.XmppChatEvents.ErrorEvent event);

	void onMessageRetracted(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageRetractionEvent event);

	void onMessageReaction(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageReactionEvent event);
}
