// Stand-in for the SDK's XMPP one-to-one chat API of an account: makes chats and hands their events to XmppChatHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppChatHandler;
import com.rendator.sdk.pb.Xmppchat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppApiChat {
	interface Dispatch {
		void to(XmppChatHandler handler);
	}

	private final XmppAccount mAccount;
	private final List<XmppChatHandler> mHandlers = new CopyOnWriteArrayList<XmppChatHandler>();
	private final List<XmppChat> mChats = new CopyOnWriteArrayList<XmppChat>();

	private XmppApiChat(XmppAccount account) {
		mAccount = account;
	}

	public static XmppApiChat get(final XmppAccount account) {
		return account.getPhone().module("XmppApiChat-" + account.handle().get(), new SipPhone.ModuleFactory<XmppApiChat>() {
			@Override
			public XmppApiChat create() {
				return new XmppApiChat(account);
			}
		});
	}

	public XmppAccount getAccount() {
		return mAccount;
	}

	/** A new chat; give it a participant and start it. */
	public XmppChat newChat() {
		XmppChat chat = new XmppChat(this, SipPhone.nextHandle());
		mChats.add(chat);
		return chat;
	}

	public void addHandler(XmppChatHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(XmppChatHandler handler) {
		mHandlers.remove(handler);
	}

	public List<XmppChatHandler> getHandlers() {
		return mHandlers;
	}

	void forget(XmppChat chat) {
		mChats.remove(chat);
	}

	void fire(final Dispatch dispatch) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppChatHandler h : mHandlers) {
					dispatch.to(h);
				}
			}
		});
	}

	/**
	 * The chat of this account with the remote bare JID; one is made (and announced with
	 * NewChatEvent) when a stanza arrives from someone without a chat.
	 */
	XmppChat chatFor(String remoteBareJid, String threadId) {
		for (XmppChat c : mChats) {
			if (remoteBareJid.equalsIgnoreCase(c.getRemote()) && !c.isEnded()) {
				return c;
			}
		}
		final XmppChat chat = newChat();
		chat.incoming(remoteBareJid, threadId);
		final com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent nano = new com.rendator.sdk.pb.nano.Xmppchat.XmppChatEvents.NewChatEvent();
		nano.remote = remoteBareJid;
		fire(new Dispatch() {
			@Override
			public void to(XmppChatHandler h) {
				h.onNewChat(chat, new Xmppchat.XmppChatEvents.NewChatEvent(nano));
			}
		});
		return chat;
	}

	XmppChat findChat(String remoteBareJid) {
		for (XmppChat c : mChats) {
			if (remoteBareJid.equalsIgnoreCase(c.getRemote()) && !c.isEnded()) {
				return c;
			}
		}
		return null;
	}
}
