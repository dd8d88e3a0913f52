// Stand-in for the SDK's XMPP one-to-one chat: sends messages, chat states, receipts, corrections and reactions through the loopback XMPP server.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppChatHandler;
import com.rendator.sdk.pb.Xmppchat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XmppChat {
	private final XmppApiChat mApi;
	private final int mHandle;
	private String mRemote = "";
	private String mThreadId = UUID.randomUUID().toString();
	private boolean mStarted;
	private boolean mEnded;

	XmppChat(XmppApiChat api, int handle) {
		mApi = api;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public XmppApiChat getApi() {
		return mApi;
	}

	public synchronized String getRemote() {
		return mRemote;
	}

	synchronized boolean isEnded() {
		return mEnded;
	}

	synchronized void incoming(String remote, String threadId) {
		mRemote = remote;
		if (threadId != null && !threadId.isEmpty()) {
			mThreadId = threadId;
		}
		mStarted = true;
	}

	/** The bare JID of the other party. */
	public synchronized void addParticipant(String jid) {
		mRemote = jid == null ? "" : jid.trim();
		int slash = mRemote.indexOf('/');
		if (slash > 0) {
			mRemote = mRemote.substring(0, slash);
		}
	}

	public synchronized void start() {
		mStarted = true;
	}

	/** Takes a chat the other party opened. */
	public synchronized void accept() {
		mStarted = true;
	}

	/** Ends the chat on this side; the ChatEndedEvent goes to this account's handlers. */
	public void end() {
		synchronized (this) {
			if (mEnded) {
				return;
			}
			mEnded = true;
		}
		mApi.forget(this);
		final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.ChatEndedEvent();
		nano.xmppChatHandle = mHandle;
		mApi.fire(new XmppApiChat.Dispatch() {
			@Override
			public void to(XmppChatHandler h) {
				h.onChatEnded(XmppChat.this, new Xmppchat.XmppChatEvents.ChatEndedEvent(nano));
			}
		});
	}

	/** Sends a message; returns its handle, which the send and delivery events carry. */
	public int sendMessage(String text) {
		return send(LoopbackXmpp.MESSAGE, text, "", null);
	}

	/** Sends a correction of an earlier message (XEP-0308). */
	public int replaceMessage(String messageId, String text, String html) {
		return send(LoopbackXmpp.MESSAGE, text, messageId, null);
	}

	/** Retracts an earlier message (XEP-0424); returns -1 without a participant. */
	public int retractMessage(String messageId) {
		return send(LoopbackXmpp.RETRACT, "", messageId, null);
	}

	/** Sets this user's reactions to a message (XEP-0444); an empty list removes them. */
	public int messageReaction(String messageId, List<String> reactions) {
		return send(LoopbackXmpp.REACTION, "", messageId, reactions == null ? new ArrayList<String>() : new ArrayList<String>(reactions));
	}

	/**
	 * Sends a chat state (XEP-0085): a positive idle period means the user is composing, 0 means
	 * the user stopped.
	 */
	public void setComposingMessage(int refreshPeriod, int idlePeriod) {
		LoopbackXmpp.Stanza s = stanza(LoopbackXmpp.COMPOSING);
		if (s == null) {
			return;
		}
		s.state = idlePeriod > 0 ? Xmppchat.ChatState_Composing : Xmppchat.ChatState_Active;
		synchronized (LoopbackNetwork.get()) {
			LoopbackXmpp.get().route(s);
		}
	}

	/** Tells the sender that its message was read (XEP-0333 displayed marker). */
	public void notifyMessageRead2(String threadId, String messageId) {
		LoopbackXmpp.Stanza s = stanza(LoopbackXmpp.READ);
		if (s == null) {
			return;
		}
		s.thread = threadId;
		s.target = messageId;
		synchronized (LoopbackNetwork.get()) {
			LoopbackXmpp.get().route(s);
		}
		final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent();
		nano.messageId = messageId;
		mApi.fire(new XmppApiChat.Dispatch() {
			@Override
			public void to(XmppChatHandler h) {
				h.onNotifyMessageDisplayedSuccess(XmppChat.this, new Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent(nano));
			}
		});
	}

	/** The id remote sync files a message under: its message and thread id, as the app's own ids are. */
	public String GetRemoteSyncUniqueID2(String messageId, String threadId) {
		return (messageId == null ? "" : messageId) + ":" + (threadId == null ? "" : threadId);
	}

	private LoopbackXmpp.Stanza stanza(int kind) {
		String remote = getRemote();
		if (remote.isEmpty() || isEnded()) {
			return null;
		}
		LoopbackXmpp.Stanza s = new LoopbackXmpp.Stanza(kind);
		s.sender = mApi.getAccount();
		s.from = mApi.getAccount().bareJid();
		s.to = remote;
		synchronized (this) {
			s.thread = mThreadId;
		}
		s.id = UUID.randomUUID().toString();
		s.time = LoopbackNetwork.now();
		return s;
	}

	private int send(int kind, String text, String ref, List<String> reactions) {
		final LoopbackXmpp.Stanza s = stanza(kind);
		if (s == null) {
			return -1;
		}
		final int handle = SipPhone.nextHandle();
		s.messageHandle = handle;
		s.text = text == null ? "" : text;
		if (kind == LoopbackXmpp.MESSAGE) {
			s.replaces = ref;
		} else {
			s.target = ref;
		}
		s.reactions = reactions;
		int result;
		synchronized (LoopbackNetwork.get()) {
			result = LoopbackXmpp.get().route(s);
		}
		final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent sent = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.SendMessageSuccessEvent();
		sent.message = handle;
		sent.messageId = s.id;
		sent.threadId = s.thread;
		sent.replaces = kind == LoopbackXmpp.MESSAGE ? s.replaces : "";
		mApi.fire(new XmppApiChat.Dispatch() {
			@Override
			public void to(XmppChatHandler h) {
				h.onSendMessageSuccess(XmppChat.this, new Xmppchat.XmppChatEvents.SendMessageSuccessEvent(sent));
			}
		});
		if (kind != LoopbackXmpp.MESSAGE) {
			return handle;
		}
		if (result == LoopbackXmpp.DELIVERED) {
			delivered(s);
		} else if (result == LoopbackXmpp.NO_SUCH_USER || result == LoopbackXmpp.NO_SUCH_SERVER) {
			final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent error = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent();
			error.message = handle;
			error.messageId = s.id;
			error.messageDeliveryStatus = Xmppchat.MessageDeliveryStatus_Error;
			error.errorText = result == LoopbackXmpp.NO_SUCH_USER ? "service-unavailable" : "remote-server-not-found";
			mApi.fire(new XmppApiChat.Dispatch() {
				@Override
				public void to(XmppChatHandler h) {
					h.onMessageDeliveryError(XmppChat.this, new Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent(error));
				}
			});
		}
		return handle;
	}

	/** The receipt (XEP-0184) for a message this chat sent. */
	void delivered(LoopbackXmpp.Stanza s) {
		final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageDeliveredEvent();
		long now = LoopbackNetwork.now();
		nano.message = s.messageHandle;
		nano.messageId = s.id;
		nano.threadId = s.thread;
		nano.timestamp = now / 1000;
		nano.millisecond = (int) (now % 1000);
		nano.messageDeliveryStatus = Xmppchat.MessageDeliveryStatus_Delivered;
		mApi.fire(new XmppApiChat.Dispatch() {
			@Override
			public void to(XmppChatHandler h) {
				h.onMessageDelivered(XmppChat.this, new Xmppchat.XmppChatEvents.MessageDeliveredEvent(nano));
			}
		});
	}

	/** A stanza of the other party arrived for this chat. */
	void receive(LoopbackXmpp.Stanza s, boolean delayed) {
		long seconds = s.time / 1000;
		int ms = (int) (s.time % 1000);
		switch (s.kind) {
			case LoopbackXmpp.MESSAGE: {
				final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewMessageEvent();
				nano.messageId = s.id;
				nano.threadId = s.thread;
				nano.from = s.from;
				nano.to = s.to;
				nano.messageContent = s.text;
				nano.timestamp = seconds;
				nano.millisecond = ms;
				nano.isDelayedDelivery = delayed;
				nano.replaces = s.replaces == null ? "" : s.replaces;
				mApi.fire(new XmppApiChat.Dispatch() {
					@Override
					public void to(XmppChatHandler h) {
						h.onNewMessage(XmppChat.this, new Xmppchat.XmppChatEvents.NewMessageEvent(nano));
					}
				});
				break;
			}
			case LoopbackXmpp.COMPOSING: {
				final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.IsComposingMessageEvent();
				nano.from = s.from;
				nano.state = s.state;
				nano.lastActive = seconds;
				mApi.fire(new XmppApiChat.Dispatch() {
					@Override
					public void to(XmppChatHandler h) {
						h.onIsComposingMessage(XmppChat.this, new Xmppchat.XmppChatEvents.IsComposingMessageEvent(nano));
					}
				});
				break;
			}
			case LoopbackXmpp.READ: {
				final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReadEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReadEvent();
				nano.messageId = s.target;
				nano.threadId = s.thread;
				nano.from = s.from;
				nano.timestamp = seconds;
				nano.millisecond = ms;
				nano.isDelayedDelivery = delayed;
				mApi.fire(new XmppApiChat.Dispatch() {
					@Override
					public void to(XmppChatHandler h) {
						h.onMessageRead(XmppChat.this, new Xmppchat.XmppChatEvents.MessageReadEvent(nano));
					}
				});
				break;
			}
			case LoopbackXmpp.RETRACT: {
				final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageRetractionEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageRetractionEvent();
				nano.messageId = s.id;
				nano.threadId = s.thread;
				nano.from = s.from;
				nano.target = s.target;
				nano.timestamp = seconds;
				nano.millisecond = ms;
				mApi.fire(new XmppApiChat.Dispatch() {
					@Override
					public void to(XmppChatHandler h) {
						h.onMessageRetracted(XmppChat.this, new Xmppchat.XmppChatEvents.MessageRetractionEvent(nano));
					}
				});
				break;
			}
			case LoopbackXmpp.REACTION: {
				final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReactionEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.MessageReactionEvent();
				nano.messageId = s.id;
				nano.threadId = s.thread;
				nano.from = s.from;
				nano.target = s.target;
				nano.reactions = s.reactions.toArray(new String[0]);
				nano.timestamp = seconds;
				nano.millisecond = ms;
				nano.isDelayedDelivery = delayed;
				mApi.fire(new XmppApiChat.Dispatch() {
					@Override
					public void to(XmppChatHandler h) {
						h.onMessageReaction(XmppChat.this, new Xmppchat.XmppChatEvents.MessageReactionEvent(nano));
					}
				});
				break;
			}
			default:
				break;
		}
	}
}
