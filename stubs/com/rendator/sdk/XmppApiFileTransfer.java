// Stand-in for the SDK's XMPP file transfer API of an account: makes transfers and hands their events to XmppFileTransferHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppFileTransferHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppApiFileTransfer {
	interface Dispatch {
		void to(XmppFileTransferHandler handler);
	}

	private final XmppAccount mAccount;
	private final List<XmppFileTransferHandler> mHandlers = new CopyOnWriteArrayList<XmppFileTransferHandler>();

	private XmppApiFileTransfer(XmppAccount account) {
		mAccount = account;
	}

	/** The API of the account; null without an account. */
	public static XmppApiFileTransfer get(final XmppAccount account) {
		if (account == null) {
			return null;
		}
		return account.getPhone().module("XmppApiFileTransfer-" + account.handle().get(), new SipPhone.ModuleFactory<XmppApiFileTransfer>() {
			@Override
			public XmppApiFileTransfer create() {
				return new XmppApiFileTransfer(account);
			}
		});
	}

	public XmppAccount getAccount() {
		return mAccount;
	}

	public List<XmppFileTransferHandler> getHandlers() {
		return mHandlers;
	}

	public void addHandler(XmppFileTransferHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(XmppFileTransferHandler handler) {
		mHandlers.remove(handler);
	}

	/** A new outgoing transfer; give it a participant and items, then start it. */
	public XmppFileTransfer newXmppFileTransfer() {
		return new XmppFileTransfer(this, SipPhone.nextHandle(), com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferType_Outgoing);
	}

	void fire(final Dispatch dispatch) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppFileTransferHandler h : mHandlers) {
					dispatch.to(h);
				}
			}
		});
	}
}
