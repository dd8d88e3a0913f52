// Stand-in for the SDK's XMPP chat message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups the chat state and delivery status codes with standalone wrappers for individual chat
 * events. Each wrapper holds one nano message and has chainable setters. Null strings are stored
 * as "", and the ints, longs and booleans are stored exactly as passed.
 */
public interface Xmppchat {
	/**
	 * The chat state codes start at 1, so a state of 0 matches none of them.
	 */
	public static final int ChatState_Active = 1;
	public static final int ChatState_Composing = 2;
	public static final int ChatState_Paused = 3;
	public static final int ChatState_Inactive = 4;
	public static final int ChatState_Gone = 5;
	/**
	 * The delivery status codes run from 1 to 3. Both MessageDeliveredEvent and
	 * MessageDeliveryErrorEvent carry a field to compare against them.
	 */
	public static final int MessageDeliveryStatus_Delivered = 1;
	public static final int MessageDeliveryStatus_Error = 2;
	public static final int MessageDeliveryStatus_Unavailable = 3;

	/**
	 * This wrapper has no accessors beyond getNano. None of the nested event classes below can be
	 * reached from it; each one is built from, or wraps, its own nano message.
	 */
	public static class XmppChatEvents {
		private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents nano;

		public XmppChatEvents() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents();
		}

		/**
		 * Keeps the passed message by reference, so changes are shared both ways. A null argument
		 * makes getNano return null.
		 */
		public XmppChatEvents(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents getNano() {
			return this.nano;
		}

		/**
		 * Carries the remote party as a string and the chat type as an int.
		 */
		public static class NewChatEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent nano;

			public NewChatEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent();
			}

			public NewChatEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent getNano() {
				return this.nano;
			}

			public String getRemote() {
				return this.nano.remote;
			}

			public NewChatEvent setRemote(String value) {
				this.nano.remote = value == null ? "" : value;
				return this;
			}

			/**
			 * No constants for chat types are defined in this interface, so the int is passed
			 * through without interpretation.
			 */
			public int getChatType() {
				return this.nano.chatType;
			}

			public NewChatEvent setChatType(int value) {
				this.nano.chatType = value;
				return this;
			}
		}

		/**
		 * Reports a peer's typing state together with a last-active value.
		 */
		public static class IsComposingMessageEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent nano;

			public IsComposingMessageEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent();
			}

			public IsComposingMessageEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent getNano() {
				return this.nano;
			}

			public String getFrom() {
				return this.nano.from;
			}

			public IsComposingMessageEvent setFrom(String value) {
				this.nano.from = value == null ? "" : value;
				return this;
			}

			/**
			 * Compare the result with the ChatState_ constants; setState accepts any int.
			 */
			public int getState() {
				return this.nano.state;
			}

			public IsComposingMessageEvent setState(int value) {
				this.nano.state = value;
				return this;
			}

			/**
			 * Kept as a long and returned unchanged; no unit conversion happens in this class.
			 */
			public long getLastActive() {
				return this.nano.lastActive;
			}

			public IsComposingMessageEvent setLastActive(long value) {
				this.nano.lastActive = value;
				return this;
			}
		}

		/**
		 * Pairs the int message field with the error text describing why sending failed.
		 */
		public static class SendMessageFailureEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent nano;

			public SendMessageFailureEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent();
			}

			public SendMessageFailureEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageFailureEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				// Here the message is an int, while MessageReactionEvent uses a long. Code that
				// moves the value between the two types must widen or narrow it.
				return this.nano.message;
			}

			public SendMessageFailureEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}

			public SendMessageFailureEvent setErrorText(String value) {
				this.nano.errorText = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Holds the identifiers, the sender, the target, and a time split into two fields.
		 */
		public static class MessageRetractionEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageRetractionEvent nano;

			public MessageRetractionEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageRetractionEvent();
			}

			public MessageRetractionEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageRetractionEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageRetractionEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public MessageRetractionEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			/**
			 * A null id is stored as "", so an empty string and a missing id look the same to
			 * getMessageId.
			 */
			public MessageRetractionEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public MessageRetractionEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			public String getFrom() {
				return this.nano.from;
			}

			public MessageRetractionEvent setFrom(String value) {
				this.nano.from = value == null ? "" : value;
				return this;
			}

			public String getTarget() {
				return this.nano.target;
			}

			/**
			 * A null target is stored as "", in the same way as the other string setters.
			 */
			public MessageRetractionEvent setTarget(String value) {
				this.nano.target = value == null ? "" : value;
				return this;
			}

			/**
			 * The timestamp and the millisecond value are separate fields, and setting one leaves
			 * the other unchanged; callers set both for a full time.
			 */
			public long getTimestamp() {
				return this.nano.timestamp;
			}

			public MessageRetractionEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MessageRetractionEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}
		}

		/**
		 * Reports a successful send, with the message identifiers and a replaces string.
		 */
		public static class SendMessageSuccessEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent nano;

			public SendMessageSuccessEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent();
			}

			public SendMessageSuccessEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public SendMessageSuccessEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public SendMessageSuccessEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public SendMessageSuccessEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			/**
			 * Returns "" when setReplaces was called with null, never null.
			 */
			public String getReplaces() {
				return this.nano.replaces;
			}

			public SendMessageSuccessEvent setReplaces(String value) {
				this.nano.replaces = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Carries the delivery identifiers and time, plus a status field that uses the
		 * MessageDeliveryStatus_ codes.
		 */
		public static class MessageDeliveredEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent nano;

			public MessageDeliveredEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent();
			}

			public MessageDeliveredEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public MessageDeliveredEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageDeliveredEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public MessageDeliveredEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			public MessageDeliveredEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MessageDeliveredEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}

			public int getMessageDeliveryStatus() {
				// Compare the result with the MessageDeliveryStatus_ constants;
				// setMessageDeliveryStatus does not validate its argument.
				return this.nano.messageDeliveryStatus;
			}

			public MessageDeliveredEvent setMessageDeliveryStatus(int value) {
				this.nano.messageDeliveryStatus = value;
				return this;
			}
		}

		/**
		 * Carries only the int message field and the message id.
		 */
		public static class NotifyMessageDisplayedSuccessEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent nano;

			public NotifyMessageDisplayedSuccessEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent();
			}

			public NotifyMessageDisplayedSuccessEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public NotifyMessageDisplayedSuccessEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public NotifyMessageDisplayedSuccessEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Identified by an int chat handle rather than by a message field like most of the events
		 * here.
		 */
		public static class ChatEndedEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent nano;

			public ChatEndedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent();
			}

			public ChatEndedEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent getNano() {
				return this.nano;
			}

			public int getXmppChatHandle() {
				return this.nano.xmppChatHandle;
			}

			public ChatEndedEvent setXmppChatHandle(int value) {
				this.nano.xmppChatHandle = value;
				return this;
			}

			/**
			 * No constants for end reasons are defined in this interface; the int is stored and
			 * returned as is.
			 */
			public int getEndReason() {
				return this.nano.endReason;
			}

			public ChatEndedEvent setEndReason(int value) {
				this.nano.endReason = value;
				return this;
			}
		}

		/**
		 * Unlike the delivered and displayed events, this one has no int message field, so it is
		 * identified only by the message id and thread id strings.
		 */
		public static class MessageReadEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReadEvent nano;

			public MessageReadEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReadEvent();
			}

			public MessageReadEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReadEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReadEvent getNano() {
				return this.nano;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageReadEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public MessageReadEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			public String getFrom() {
				return this.nano.from;
			}

			public MessageReadEvent setFrom(String value) {
				this.nano.from = value == null ? "" : value;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			public MessageReadEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MessageReadEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}

			/**
			 * Defaults to whatever the nano message holds until setIsDelayedDelivery is called.
			 */
			public boolean getIsDelayedDelivery() {
				return this.nano.isDelayedDelivery;
			}

			public MessageReadEvent setIsDelayedDelivery(boolean value) {
				this.nano.isDelayedDelivery = value;
				return this;
			}
		}

		/**
		 * This is a separate class from the account ErrorEvent in Xmpp, even though the name and
		 * the errorText field are the same. Code that uses both must qualify which one it means.
		 */
		public static class ErrorEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent nano;

			public ErrorEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent();
			}

			public ErrorEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ErrorEvent getNano() {
				return this.nano;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}

			public ErrorEvent setErrorText(String value) {
				this.nano.errorText = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Has the same identifier and time fields as MessageDeliveredEvent, but no delivery
		 * status.
		 */
		public static class MessageDisplayedEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent nano;

			public MessageDisplayedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent();
			}

			public MessageDisplayedEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDisplayedEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public MessageDisplayedEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageDisplayedEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public MessageDisplayedEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			/**
			 * Stores the long exactly as passed; the millisecond part is set separately through
			 * setMillisecond.
			 */
			public MessageDisplayedEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MessageDisplayedEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}
		}

		/**
		 * The most detailed chat event, with identifiers, both endpoints, plain and HTML content,
		 * time, a delayed-delivery flag, and a replaces string.
		 */
		public static class NewMessageEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent nano;

			public NewMessageEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent();
			}

			public NewMessageEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public NewMessageEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public NewMessageEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public NewMessageEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			public String getFrom() {
				return this.nano.from;
			}

			public NewMessageEvent setFrom(String value) {
				this.nano.from = value == null ? "" : value;
				return this;
			}

			public String getTo() {
				return this.nano.to;
			}

			public NewMessageEvent setTo(String value) {
				this.nano.to = value == null ? "" : value;
				return this;
			}

			public String getMessageContent() {
				return this.nano.messageContent;
			}

			/**
			 * The plain content and htmlText are independent fields; setting one does not fill in
			 * or clear the other.
			 */
			public NewMessageEvent setMessageContent(String value) {
				this.nano.messageContent = value == null ? "" : value;
				return this;
			}

			public String getHtmlText() {
				return this.nano.htmlText;
			}

			/**
			 * A null argument becomes "", so a message with no HTML part reads back as the empty
			 * string.
			 */
			public NewMessageEvent setHtmlText(String value) {
				this.nano.htmlText = value == null ? "" : value;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			public NewMessageEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public NewMessageEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}

			/**
			 * Stored independently of the timestamp; this class does not derive the flag from the
			 * time fields.
			 */
			public boolean getIsDelayedDelivery() {
				return this.nano.isDelayedDelivery;
			}

			public NewMessageEvent setIsDelayedDelivery(boolean value) {
				this.nano.isDelayedDelivery = value;
				return this;
			}

			public String getReplaces() {
				return this.nano.replaces;
			}

			/**
			 * Null becomes "", so callers can test isEmpty() to see whether the message replaces
			 * another.
			 */
			public NewMessageEvent setReplaces(String value) {
				this.nano.replaces = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Carries the same two identifiers as NotifyMessageDisplayedSuccessEvent.
		 */
		public static class NotifyMessageDeliveredSuccessEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent nano;

			public NotifyMessageDeliveredSuccessEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent();
			}

			public NotifyMessageDeliveredSuccessEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public NotifyMessageDeliveredSuccessEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public NotifyMessageDeliveredSuccessEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Pairs a chat handle with the boolean result of validating it.
		 */
		public static class ValidateChatHandleResultEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent nano;

			public ValidateChatHandleResultEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent();
			}

			public ValidateChatHandleResultEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent getNano() {
				return this.nano;
			}

			public int getXmppChatHandle() {
				return this.nano.xmppChatHandle;
			}

			public ValidateChatHandleResultEvent setXmppChatHandle(int value) {
				this.nano.xmppChatHandle = value;
				return this;
			}

			/**
			 * The result is stored exactly as passed; this class does not check the handle itself.
			 */
			public boolean getIsValid() {
				return this.nano.isValid;
			}

			public ValidateChatHandleResultEvent setIsValid(boolean value) {
				this.nano.isValid = value;
				return this;
			}
		}

		/**
		 * Combines a delivery status code with error text; the two fields are set independently.
		 */
		public static class MessageDeliveryErrorEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent nano;

			public MessageDeliveryErrorEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent();
			}

			public MessageDeliveryErrorEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public MessageDeliveryErrorEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageDeliveryErrorEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			/**
			 * Compare the result against the MessageDeliveryStatus_ constants.
			 */
			public int getMessageDeliveryStatus() {
				return this.nano.messageDeliveryStatus;
			}

			public MessageDeliveryErrorEvent setMessageDeliveryStatus(int value) {
				this.nano.messageDeliveryStatus = value;
				return this;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}

			public MessageDeliveryErrorEvent setErrorText(String value) {
				this.nano.errorText = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Carries a growable list of reaction strings along with identifiers, time and a
		 * delayed-delivery flag.
		 */
		public static class MessageReactionEvent {
			private com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReactionEvent nano;

			public MessageReactionEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReactionEvent();
			}

			public MessageReactionEvent(com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReactionEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReactionEvent getNano() {
				return this.nano;
			}

			/**
			 * Unlike the other chat events, the message field here is a long.
			 */
			public long getMessage() {
				return this.nano.message;
			}

			public MessageReactionEvent setMessage(long value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageReactionEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getThreadId() {
				return this.nano.threadId;
			}

			public MessageReactionEvent setThreadId(String value) {
				this.nano.threadId = value == null ? "" : value;
				return this;
			}

			public String getFrom() {
				return this.nano.from;
			}

			public MessageReactionEvent setFrom(String value) {
				this.nano.from = value == null ? "" : value;
				return this;
			}

			public String getTarget() {
				return this.nano.target;
			}

			public MessageReactionEvent setTarget(String value) {
				this.nano.target = value == null ? "" : value;
				return this;
			}

			/**
			 * Builds a new list from the array on every call, so editing the list does not change
			 * the message.
			 */
			public List<String> getReactionsList() {
				List<String> list = new ArrayList<String>();
				for (String item : this.nano.reactions) {
					list.add(item);
				}
				return list;
			}

			public List<String> getReactions() {
				// Returns the same result as getReactionsList, a fresh copy each time.
				return getReactionsList();
			}

			/**
			 * Reads the array length directly, so the array must not be null.
			 */
			public int getReactionsCount() {
				return this.nano.reactions.length;
			}

			public String getReactions(int index) {
				// Has no bounds check, so an index outside 0 to count minus 1 throws
				// ArrayIndexOutOfBoundsException.
				return this.nano.reactions[index];
			}

			public MessageReactionEvent addReactions(String value) {
				// Each call copies the array into one that is a slot longer. For example, three
				// reactions become four, with the new one at index 3. A null value is stored as
				// given, without the mapping to "".
				String[] values = Arrays.copyOf(this.nano.reactions, this.nano.reactions.length + 1);
				values[values.length - 1] = value;
				this.nano.reactions = values;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			public MessageReactionEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			/**
			 * This millisecond field is a long here, while the other chat events use an int for
			 * it.
			 */
			public long getMillisecond() {
				return this.nano.millisecond;
			}

			public MessageReactionEvent setMillisecond(long value) {
				this.nano.millisecond = value;
				return this;
			}

			/**
			 * Returned exactly as stored by setIsDelayedDelivery.
			 */
			public boolean getIsDelayedDelivery() {
				return this.nano.isDelayedDelivery;
			}

			public MessageReactionEvent setIsDelayedDelivery(boolean value) {
				this.nano.isDelayedDelivery = value;
				return this;
			}
		}
	}
}
