// Stand-in for the SDK's SIP MESSAGE transaction: one message sent or received through the loopback SIP server.
package com.rendator.sdk;

public class SipInstantMessage {
	private final SipInstantMessageApi mApi;
	private final int mHandle;
	/** For a received message: the sender's transaction, answered when this one is accepted. */
	private SipInstantMessage mSender;
	private boolean mAnswered;

	SipInstantMessage(SipInstantMessageApi api, int handle) {
		mApi = api;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public SipInstantMessageApi getApi() {
		return mApi;
	}

	synchronized void setSender(SipInstantMessage sender) {
		mSender = sender;
	}

	/** Answers a received message with 200 OK. */
	public void acceptIncoming() {
		answer(200);
	}

	/** Answers a received message with an error status. */
	public void rejectIncoming(int statusCode) {
		answer(statusCode);
	}

	synchronized boolean isAnswered() {
		return mAnswered;
	}

	void answer(int code) {
		SipInstantMessage sender;
		synchronized (this) {
			if (mAnswered || mSender == null) {
				return;
			}
			mAnswered = true;
			sender = mSender;
		}
		sender.getApi().outgoingResult(sender, code);
	}
}
