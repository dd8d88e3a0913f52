// Stand-in for the SDK's XMPP chat room API of an account: makes room objects and hands room events to XmppMultiUserChatHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppMultiUserChatHandler;
import com.rendator.sdk.pb.Xmppmultiuserchat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppApiMultiUserChat {
	interface Dispatch {
		void to(XmppMultiUserChatHandler handler);
	}

	private final XmppAccount mAccount;
	private final List<XmppMultiUserChatHandler> mHandlers = new CopyOnWriteArrayList<XmppMultiUserChatHandler>();
	private final List<XmppMultiUserChat> mChats = new CopyOnWriteArrayList<XmppMultiUserChat>();

	private XmppApiMultiUserChat(XmppAccount account) {
		mAccount = account;
	}

	public static XmppApiMultiUserChat get(final XmppAccount account) {
		return account.getPhone().module("XmppApiMultiUserChat-" + account.handle().get(), new SipPhone.ModuleFactory<XmppApiMultiUserChat>() {
			@Override
			public XmppApiMultiUserChat create() {
				return new XmppApiMultiUserChat(account);
			}
		});
	}

	public XmppAccount getAccount() {
		return mAccount;
	}

	public void addHandler(XmppMultiUserChatHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(XmppMultiUserChatHandler handler) {
		mHandlers.remove(handler);
	}

	public List<XmppMultiUserChatHandler> getHandlers() {
		return mHandlers;
	}

	/**
	 * A room object for the room JID; with an empty JID the server names a new room when it is
	 * joined.
	 */
	public XmppMultiUserChat createChat(String roomJid) {
		XmppMultiUserChat chat = new XmppMultiUserChat(this, SipPhone.nextHandle(), roomJid == null ? "" : roomJid);
		mChats.add(chat);
		return chat;
	}

	List<XmppMultiUserChat> chats() {
		return mChats;
	}

	/** The public rooms of the chat room service, as RoomListRetrievedEvent. */
	public void getRoomList() {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent();
		synchronized (LoopbackNetwork.get()) {
			nano.rooms = LoopbackMuc.get().publicRooms();
		}
		fire(new Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onRoomListRetrieved(mAccount, new Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent(nano));
			}
		});
	}

	/** The chat room service of the account's server (the service object is room-less). */
	void serviceAvailable(String service) {
		final XmppMultiUserChat serviceChat = createChat("");
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent();
		nano.available = true;
		nano.service = service;
		fire(new Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onServiceAvailability(serviceChat, new Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent(nano));
			}
		});
	}

	void fire(final Dispatch dispatch) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppMultiUserChatHandler h : mHandlers) {
					dispatch.to(h);
				}
			}
		});
	}
}
