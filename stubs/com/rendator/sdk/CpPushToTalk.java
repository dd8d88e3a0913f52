// Stand-in for the SDK's push-to-talk session: a channel or one-to-one session among the loopback PTT services, reporting its states.
package com.rendator.sdk;

import com.rendator.sdk.handler.CpPushToTalkHandler;
import com.rendator.sdk.pb.PushToTalk;

import java.util.ArrayList;
import java.util.List;

public class CpPushToTalk {
	private final CpPushToTalkApi.Service mService;
	private final int mHandle;
	private String mChannel = "";
	private final List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> mRecipients = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>();
	private int mState = PushToTalk.PttSessionState_Idle;
	/** Caller side: the sessions made at the receivers; receiver side: the caller's session. */
	private final List<CpPushToTalk> mPeers = new ArrayList<CpPushToTalk>();
	private CpPushToTalk mCaller;

	CpPushToTalk(CpPushToTalkApi.Service service, int handle) {
		mService = service;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public void setChannel(String channelId) {
		synchronized (LoopbackNetwork.get()) {
			mChannel = channelId == null ? "" : channelId;
		}
	}

	public void addRecipient(com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity identity) {
		synchronized (LoopbackNetwork.get()) {
			mRecipients.add(identity);
		}
	}

	/** Calls the channel's members (every other ready service) or the recipients. */
	public void start() {
		synchronized (LoopbackNetwork.get()) {
			if (mService == null || mState != PushToTalk.PttSessionState_Idle) {
				return;
			}
			state(PushToTalk.PttSessionState_Initiated);
			for (CpPushToTalkApi.Service other : CpPushToTalkApi.sStarted) {
				if (other == mService || !reaches(other)) {
					continue;
				}
				final CpPushToTalk incoming = new CpPushToTalk(other, SipPhone.nextHandle());
				incoming.mChannel = mChannel;
				incoming.mCaller = this;
				mPeers.add(incoming);
				final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttIncomingCallEvent nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttIncomingCallEvent();
				nano.channelId = mChannel;
				nano.currentState = PushToTalk.PttSessionState_Initiated;
				nano.callerIdentity = mService.identity();
				nano.service = other.handle;
				other.api.fire(new CpPushToTalkApi.Dispatch() {
					@Override
					public void to(CpPushToTalkHandler h) {
						h.onPttIncomingCallEvent(incoming, new PushToTalk.PushToTalkEvents.PttIncomingCallEvent(nano));
					}
				});
			}
			if (mPeers.isEmpty()) {
				error(PushToTalk.PttSessionError_SetupTimeout);
				state(PushToTalk.PttSessionState_Idle);
			}
		}
	}

	private boolean reaches(CpPushToTalkApi.Service other) {
		if (mRecipients.isEmpty()) {
			return true;
		}
		String name = other.identity().userName;
		for (com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity r : mRecipients) {
			if (r.userName.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** Receiver: joins the session. */
	public void accept() {
		synchronized (LoopbackNetwork.get()) {
			if (mCaller == null || mState != PushToTalk.PttSessionState_Idle) {
				return;
			}
			state(PushToTalk.PttSessionState_Active);
			if (mCaller.mState == PushToTalk.PttSessionState_Initiated || mCaller.mState == PushToTalk.PttSessionState_Active) {
				mCaller.state(PushToTalk.PttSessionState_Active);
			} else {
				mCaller.state(mCaller.mState);
			}
		}
	}

	/** Receiver: declines the session. */
	public void reject() {
		synchronized (LoopbackNetwork.get()) {
			if (mCaller == null) {
				return;
			}
			CpPushToTalk caller = mCaller;
			caller.mPeers.remove(this);
			mState = PushToTalk.PttSessionState_Idle;
			caller.receiverLeft(this);
		}
	}

	public void end() {
		synchronized (LoopbackNetwork.get()) {
			if (mState == PushToTalk.PttSessionState_Idle && mCaller == null && mPeers.isEmpty()) {
				return;
			}
			state(PushToTalk.PttSessionState_Ending);
			state(PushToTalk.PttSessionState_Idle);
			if (mCaller != null) {
				CpPushToTalk caller = mCaller;
				caller.mPeers.remove(this);
				mCaller = null;
				caller.receiverLeft(this);
			} else {
				for (CpPushToTalk p : new ArrayList<CpPushToTalk>(mPeers)) {
					p.mCaller = null;
					p.state(PushToTalk.PttSessionState_Ending);
					p.state(PushToTalk.PttSessionState_Idle);
				}
				mPeers.clear();
			}
		}
	}

	/** Talks: this side Talking, the others stay Active (listening). */
	public void startTalkSpurt() {
		synchronized (LoopbackNetwork.get()) {
			if (mState == PushToTalk.PttSessionState_Active) {
				state(PushToTalk.PttSessionState_Talking);
			}
		}
	}

	public void endTalkSpurt() {
		synchronized (LoopbackNetwork.get()) {
			if (mState == PushToTalk.PttSessionState_Talking) {
				state(PushToTalk.PttSessionState_Active);
			}
		}
	}

	private void receiverLeft(CpPushToTalk receiver) {
		final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttReceiverDisconnectedEvent nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttReceiverDisconnectedEvent();
		nano.service = mService.handle;
		nano.currentState = mState;
		nano.channelId = mChannel;
		nano.receiverIdentity = receiver.mService.identity();
		nano.connectedCalls = connected();
		nano.totalCalls = mPeers.size();
		mService.api.fire(new CpPushToTalkApi.Dispatch() {
			@Override
			public void to(CpPushToTalkHandler h) {
				h.onPttReceiverDisconnectedEvent(CpPushToTalk.this, new PushToTalk.PushToTalkEvents.PttReceiverDisconnectedEvent(nano));
			}
		});
		if (mPeers.isEmpty() && mState != PushToTalk.PttSessionState_Idle) {
			state(PushToTalk.PttSessionState_Ending);
			state(PushToTalk.PttSessionState_Idle);
		}
	}

	private int connected() {
		int n = 0;
		for (CpPushToTalk p : mPeers) {
			if (p.mState == PushToTalk.PttSessionState_Active || p.mState == PushToTalk.PttSessionState_Talking) {
				n++;
			}
		}
		return n;
	}

	private void state(int state) {
		final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionStateChangedEvent nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionStateChangedEvent();
		nano.service = mService.handle;
		nano.previousState = mState;
		nano.currentState = state;
		nano.channelId = mChannel;
		mState = state;
		if (mCaller == null) {
			nano.connectedCalls = connected();
			nano.totalCalls = mPeers.size();
			List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> recipients = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>();
			for (CpPushToTalk p : mPeers) {
				recipients.add(p.mService.identity());
			}
			nano.recipients = recipients.toArray(new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[0]);
		} else {
			nano.connectedCalls = 1;
			nano.totalCalls = 1;
		}
		mService.api.fire(new CpPushToTalkApi.Dispatch() {
			@Override
			public void to(CpPushToTalkHandler h) {
				h.onPttSessionStateChangedEvent(CpPushToTalk.this, new PushToTalk.PushToTalkEvents.PttSessionStateChangedEvent(nano));
			}
		});
	}

	private void error(int code) {
		final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionErrorEvent nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionErrorEvent();
		nano.service = mService.handle;
		nano.errorCode = code;
		nano.channelId = mChannel;
		mService.api.fire(new CpPushToTalkApi.Dispatch() {
			@Override
			public void to(CpPushToTalkHandler h) {
				h.onPttSessionErrorEvent(CpPushToTalk.this, new PushToTalk.PushToTalkEvents.PttSessionErrorEvent(nano));
			}
		});
	}
}
