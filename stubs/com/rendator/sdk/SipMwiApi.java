// Stand-in for the SDK's message-waiting (voicemail) API of a SIP account: subscriptions to the account's mailbox on the loopback server.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SipMwiApi {
	private final SipAccount mAccount;
	private final List<SipMessageWaitingIndicationHandler> mHandlers = new CopyOnWriteArrayList<SipMessageWaitingIndicationHandler>();

	private SipMwiApi(SipAccount account) {
		mAccount = account;
	}

	public static SipMwiApi get(final SipAccount account) {
		return account.getApi().getPhone().module("SipMwiApi-" + account.handle(), new SipPhone.ModuleFactory<SipMwiApi>() {
			@Override
			public SipMwiApi create() {
				return new SipMwiApi(account);
			}
		});
	}

	public SipAccount getAccount() {
		return mAccount;
	}

	public void addHandler(SipMessageWaitingIndicationHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipMessageWaitingIndicationHandler handler) {
		mHandlers.remove(handler);
	}

	List<SipMessageWaitingIndicationHandler> handlers() {
		return mHandlers;
	}

	/** A subscription to the account's mailbox; start() sends it. */
	public SipMwiSubscription createSubscription() {
		return new SipMwiSubscription(this, SipPhone.nextHandle());
	}
}
