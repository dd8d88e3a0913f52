// Stand-in for the SDK's SIP call: one side of a call routed through the loopback SIP server to another account of the process.
package com.rendator.sdk;

import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A call. An outgoing call reaches the account registered for its participant's address and
 * makes the incoming side there; each side reports to the SipConversationHandlers of its own
 * account. Nothing is sent on a real network and no media flows: the media descriptions, hold
 * states and statistics are worked out from what both sides asked for.
 */
public class SipConversation {
	private final SipConversationApi mApi;
	private final int mHandle;
	private final int mType;

	// all below are guarded by the LoopbackNetwork lock
	private int mState = Conversation.ConversationState_None;
	private String mTarget;
	private String mRemoteAddress = "";
	private String mRemoteDisplayName = "";
	private final Map<Integer, com.rendator.sdk.pb.nano.Conversation.MediaInfo> mLocalMedia = new LinkedHashMap<Integer, com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
	private boolean mVideoEnabled;
	private boolean mBestEffortEncryption;
	private SipConversation mPeer;
	private boolean mLocalHold;
	private boolean mRemoteHold;
	private boolean mMediaChangePending;
	private long mConnectedAt;
	private int mEndReason;
	private String mCallId;
	private String mViaBranch;
	/** For a conversation made for a transfer: the transferee's call that asked for it. */
	private SipConversation mTransferOrigin;
	/** For an attended transfer: the call at the target that this one replaces. */
	private SipConversation mReplaces;
	private int mSoundHandle;
	/** Answered by a conference bridge of the loopback server (no peer conversation). */
	private boolean mBridge;

	SipConversation(SipConversationApi api, int handle, int type) {
		mApi = api;
		mHandle = handle;
		mType = type;
		mLocalMedia.put(Conversation.MediaType_Audio, media(Conversation.MediaType_Audio));
	}

	public int handle() {
		return mHandle;
	}

	public SipConversationApi getApi() {
		return mApi;
	}

	private static LoopbackNetwork net() {
		return LoopbackNetwork.get();
	}

	private static com.rendator.sdk.pb.nano.Conversation.MediaInfo media(int type) {
		com.rendator.sdk.pb.nano.Conversation.MediaInfo m = new com.rendator.sdk.pb.nano.Conversation.MediaInfo();
		m.mediaType = type;
		m.mediaDirection = Conversation.MediaDirection_SendReceive;
		m.mediaEncryptionOptions = new com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions();
		m.mediaEncryptionOptions.mediaEncryptionMode = Conversation.MediaEncryptionOptions_Unencrypted;
		return m;
	}

	private void log(String msg) {
		mApi.getPhone().log(Phone.LevelInfo, "CONVERSATION", "conversation " + mHandle + " - " + msg);
	}

	// ------------------------------------------------------------------ set-up

	public void addParticipant(String address) {
		synchronized (net()) {
			mTarget = address;
			mRemoteAddress = address;
		}
	}

	/** The media to offer or answer with, one description per media type. */
	public void configureMedia(Conversation.MediaInfo mediaInfo) {
		synchronized (net()) {
			com.rendator.sdk.pb.nano.Conversation.MediaInfo m = copy(mediaInfo.getNano());
			mLocalMedia.put(m.mediaType, m);
			if (m.mediaType == Conversation.MediaType_Video) {
				mVideoEnabled = m.mediaDirection != Conversation.MediaDirection_None && m.mediaDirection != Conversation.MediaDirection_Inactive;
			}
		}
	}

	public void setMediaEnabled(int mediaType, boolean enabled) {
		synchronized (net()) {
			if (mediaType == Conversation.MediaType_Video) {
				mVideoEnabled = enabled;
				if (enabled && !mLocalMedia.containsKey(mediaType)) {
					mLocalMedia.put(mediaType, media(mediaType));
				}
			}
		}
	}

	/** As setMediaEnabled; the direction is worked out from the hold states. */
	public void setMediaEnabledByDirection(int mediaType, boolean enabled) {
		setMediaEnabled(mediaType, enabled);
	}

	public void setBestEffortMediaEncryption(boolean bestEffort) {
		synchronized (net()) {
			mBestEffortEncryption = bestEffort;
		}
	}

	// ------------------------------------------------------------------ call flow

	/** Places the call to the participant; 404 ends it when nobody holds the address. */
	public void start() {
		synchronized (net()) {
			if (mState != Conversation.ConversationState_None) {
				return;
			}
			mState = Conversation.ConversationState_LocalOriginated;
			mCallId = UUID.randomUUID().toString() + "@127.0.0.1";
			mViaBranch = Integer.toHexString(mHandle) + Long.toHexString(LoopbackNetwork.now());
			final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent own = newConversationEvent(Conversation.ConversationType_Outgoing);
			fire(new SipConversationApi.Dispatch() {
				@Override
				public void to(com.rendator.sdk.handler.SipConversationHandler h) {
					h.onNewConversationEvent(SipConversation.this, new Conversation.ConversationEvents.NewConversationEvent(own));
				}
			});
			log("calling " + mTarget);
			notifyTransferProgress(Conversation.TransferProgressEventType_Trying, 100);
			SipAccount callee = mTarget == null ? null : net().findSip(mTarget, mApi.getAccount());
			if (callee == null) {
				LoopbackVccs.Conference bridge = mTarget == null ? null : LoopbackVccs.byBridge(mTarget);
				if (bridge != null) {
					answeredByBridge(bridge);
					return;
				}
				end(Conversation.ConversationEndReason_ServerRejected, 404);
				return;
			}
			int type = Conversation.ConversationType_Incoming;
			SipConversation replaced = null;
			if (mReplaces != null && mReplaces.mApi.getAccount() == callee && mReplaces.mState != Conversation.ConversationState_Ended) {
				type = Conversation.ConversationType_IncomingTransferRequest;
				replaced = mReplaces;
			}
			SipConversation other = SipConversationApi.get(callee).newIncoming(type);
			other.mState = Conversation.ConversationState_RemoteOriginated;
			other.mPeer = this;
			other.mCallId = mCallId;
			other.mRemoteAddress = mApi.getAccount().getAddressOfRecord();
			other.mRemoteDisplayName = mApi.getAccount().getSettings().getDisplayName();
			other.mVideoEnabled = false;
			other.mReplaces = replaced;
			mPeer = other;
			final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent incoming = other.newConversationEvent(type);
			incoming.remoteMediaInfo = offeredMedia();
			incoming.sipMessage = invite(other);
			if (replaced != null) {
				incoming.conversationToReplace = replaced.mHandle;
			}
			if (mTransferOrigin != null && mTransferOrigin.mPeer != null) {
				incoming.referredByAddress = mTransferOrigin.mRemoteAddress;
				incoming.referredByDisplayname = mTransferOrigin.mRemoteDisplayName;
			}
			final SipConversation o = other;
			other.fire(new SipConversationApi.Dispatch() {
				@Override
				public void to(com.rendator.sdk.handler.SipConversationHandler h) {
					h.onNewConversationEvent(o, new Conversation.ConversationEvents.NewConversationEvent(incoming));
				}
			});
		}
	}

	/** Answers an incoming call, or agrees to a pending media change of a connected one. */
	public void accept() {
		synchronized (net()) {
			if (mState == Conversation.ConversationState_RemoteOriginated || mState == Conversation.ConversationState_LocalRinging) {
				if (mPeer == null) {
					return;
				}
				log("answered");
				SipConversation replaced = mReplaces;
				connect();
				if (replaced != null && replaced.mState != Conversation.ConversationState_Ended) {
					replaced.end(Conversation.ConversationEndReason_UserTerminatedLocally, 200);
				}
			} else if (mState == Conversation.ConversationState_Connected && mMediaChangePending) {
				mMediaChangePending = false;
				fireMediaChanged();
				if (mPeer != null) {
					mPeer.fireMediaChanged();
				}
			}
		}
	}

	/** A call to a conference bridge: the loopback conference server answers it at once. */
	private void answeredByBridge(LoopbackVccs.Conference conference) {
		log("answered by the bridge of conference " + conference.code);
		mBridge = true;
		mRemoteDisplayName = conference.details.title;
		mState = Conversation.ConversationState_RemoteRinging;
		fireState();
		mState = Conversation.ConversationState_Connected;
		mConnectedAt = LoopbackNetwork.elapsed();
		fireState();
		fireMediaChanged();
		notifyTransferProgress(Conversation.TransferProgressEventType_Connected, 200);
	}

	private void connect() {
		long now = LoopbackNetwork.elapsed();
		SipConversation caller = mPeer;
		mState = Conversation.ConversationState_Connected;
		mConnectedAt = now;
		caller.mState = Conversation.ConversationState_Connected;
		caller.mConnectedAt = now;
		fireState();
		caller.fireState();
		fireMediaChanged();
		caller.fireMediaChanged();
		caller.notifyTransferProgress(Conversation.TransferProgressEventType_Connected, 200);
	}

	public void sendRingingResponse() {
		synchronized (net()) {
			if (mState != Conversation.ConversationState_RemoteOriginated || mPeer == null) {
				return;
			}
			mState = Conversation.ConversationState_LocalRinging;
			fireState();
			mPeer.mState = Conversation.ConversationState_RemoteRinging;
			mPeer.fireState();
			mPeer.notifyTransferProgress(Conversation.TransferProgressEventType_Ringing, 180);
		}
	}

	public void reject() {
		reject(486);
	}

	public void reject(int sipResponseCode) {
		synchronized (net()) {
			if (mState == Conversation.ConversationState_Ended) {
				return;
			}
			log("rejected with " + sipResponseCode);
			SipConversation peer = mPeer;
			mPeer = null;
			if (peer != null && peer.mState != Conversation.ConversationState_Ended) {
				peer.mPeer = null;
				peer.end(Conversation.ConversationEndReason_ServerRejected, sipResponseCode);
			}
			end(Conversation.ConversationEndReason_UserTerminatedLocally, sipResponseCode);
		}
	}

	/** Sends the caller to another address (302); the caller's call ends as redirected. */
	public void redirect(String targetAddress, String reason) {
		synchronized (net()) {
			if (mState == Conversation.ConversationState_Ended) {
				return;
			}
			log("redirected to " + targetAddress + " (" + reason + ")");
			SipConversation peer = mPeer;
			mPeer = null;
			if (peer != null && peer.mState != Conversation.ConversationState_Ended) {
				peer.mPeer = null;
				final SipConversation caller = peer;
				final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent rnano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent();
				rnano.targetAddress = targetAddress;
				rnano.reason = reason == null ? "" : reason;
				caller.fire(new SipConversationApi.Dispatch() {
					@Override
					public void to(com.rendator.sdk.handler.SipConversationHandler h) {
						h.onRedirectRequestEvent(caller, new Conversation.ConversationEvents.RedirectRequestEvent(rnano));
					}
				});
				peer.mRemoteAddress = targetAddress;
				peer.end(Conversation.ConversationEndReason_Redirected, 302);
			}
			end(Conversation.ConversationEndReason_UserTerminatedLocally, 302);
		}
	}

	/** The app answers through the Telecom framework; the loopback has nothing to change for it. */
	public void setTelecomFrameworkMode() {
		log("telecom framework mode");
	}

	/** Hangs up, or cancels a call not yet answered. */
	public void end() {
		synchronized (net()) {
			if (mState == Conversation.ConversationState_Ended) {
				return;
			}
			boolean answered = mState == Conversation.ConversationState_Connected;
			SipConversation peer = mPeer;
			mPeer = null;
			if (peer != null && peer.mState != Conversation.ConversationState_Ended) {
				peer.mPeer = null;
				peer.end(Conversation.ConversationEndReason_UserTerminatedRemotely, answered ? 200 : 487);
			}
			end(Conversation.ConversationEndReason_UserTerminatedLocally, answered ? 200 : 487);
		}
	}

	private void end(int reason, int sipCode) {
		boolean wasConnected = mState == Conversation.ConversationState_Connected;
		mState = Conversation.ConversationState_Ended;
		mEndReason = reason;
		log("ended, reason " + reason + ", " + sipCode);
		if (!wasConnected) {
			notifyTransferProgress(Conversation.TransferProgressEventType_Failed, sipCode == 200 ? 487 : sipCode);
		}
		final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent();
		nano.endReason = reason;
		nano.sipResponseCode = sipCode;
		nano.signallingEndReason = SipAccount.reason(sipCode);
		nano.signallingEndEvent = reason == Conversation.ConversationEndReason_UserTerminatedLocally || reason == Conversation.ConversationEndReason_UserTerminatedRemotely
				? (wasConnected ? "BYE" : "CANCEL") : "SIP " + sipCode;
		nano.conversationState = Conversation.ConversationState_Ended;
		fire(new SipConversationApi.Dispatch() {
			@Override
			public void to(com.rendator.sdk.handler.SipConversationHandler h) {
				h.onConversationEndedEvent(SipConversation.this, new Conversation.ConversationEvents.ConversationEndedEvent(nano));
			}
		});
		final SipConversation self = this;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				mApi.forget(self);
			}
		});
	}

	public void hold() {
		setHold(true);
	}

	public void unhold() {
		setHold(false);
	}

	private void setHold(boolean hold) {
		synchronized (net()) {
			if (mState != Conversation.ConversationState_Connected || mLocalHold == hold) {
				return;
			}
			log(hold ? "hold" : "unhold");
			mLocalHold = hold;
			fireMediaChanged();
			if (mPeer != null) {
				mPeer.mRemoteHold = hold;
				mPeer.fireMediaChanged();
			}
		}
	}

	/** Offers the media now configured to the other side, which accepts it with accept(). */
	public void sendMediaChangeRequest() {
		synchronized (net()) {
			if (mState != Conversation.ConversationState_Connected || mPeer == null) {
				return;
			}
			final SipConversation peer = mPeer;
			peer.mMediaChangePending = true;
			final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent();
			nano.remoteMediaInfo = offeredMedia();
			peer.fire(new SipConversationApi.Dispatch() {
				@Override
				public void to(com.rendator.sdk.handler.SipConversationHandler h) {
					h.onConversationMediaChangeRequestEvent(peer, new Conversation.ConversationEvents.ConversationMediaChangeRequestEvent(nano));
				}
			});
		}
	}

	/** Blind transfer: asks the other side to call the address. */
	public void transfer(String targetAddress) {
		transfer(targetAddress, null);
	}

	/** Attended transfer: asks the other side to take over the call this phone has with the target. */
	public void transfer(SipConversation targetConversation) {
		String address;
		SipConversation replaces;
		synchronized (net()) {
			address = targetConversation.mRemoteAddress;
			replaces = targetConversation.mPeer;
		}
		transfer(address, replaces);
	}

	private void transfer(String targetAddress, SipConversation replaces) {
		synchronized (net()) {
			if (mState != Conversation.ConversationState_Connected || mPeer == null) {
				return;
			}
			log("transfer to " + targetAddress);
			final SipConversation transferee = mPeer;
			final SipConversation next = transferee.mApi.newConversation();
			next.mTarget = targetAddress;
			next.mRemoteAddress = targetAddress;
			next.mTransferOrigin = transferee;
			next.mReplaces = replaces;
			final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent();
			nano.transferTargetAddress = targetAddress;
			nano.transferTargetDisplayName = replaces != null ? replaces.mApi.getAccount().getSettings().getDisplayName() : "";
			nano.transferTargetConversation = next.mHandle;
			transferee.fire(new SipConversationApi.Dispatch() {
				@Override
				public void to(com.rendator.sdk.handler.SipConversationHandler h) {
					h.onTransferRequestEvent(transferee, new Conversation.ConversationEvents.TransferRequestEvent(nano));
				}
			});
		}
	}

	/** The transferor hears how the call made for its transfer goes. */
	private void notifyTransferProgress(int type, int sipCode) {
		SipConversation origin = mTransferOrigin;
		if (origin == null || origin.mPeer == null) {
			return;
		}
		final SipConversation transferor = origin.mPeer;
		final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent();
		nano.progressEventType = type;
		nano.sipResponseCode = sipCode;
		transferor.fire(new SipConversationApi.Dispatch() {
			@Override
			public void to(com.rendator.sdk.handler.SipConversationHandler h) {
				h.onTransferProgressEvent(transferor, new Conversation.ConversationEvents.TransferProgressEvent(nano));
			}
		});
		if (type == Conversation.TransferProgressEventType_Connected || type == Conversation.TransferProgressEventType_Failed) {
			mTransferOrigin = null;
		}
	}

	public void startDtmfTone(int code, boolean playLocally) {
		log("DTMF " + code);
	}

	public void stopDtmfTone() {
	}

	/** Plays a sound into the call (music on hold, tones); returns its handle. */
	public int playSound(String uri, boolean repeat) {
		synchronized (net()) {
			mSoundHandle = SipPhone.nextHandle();
			log("play " + uri + (repeat ? " (repeat)" : ""));
			return mSoundHandle;
		}
	}

	public void stopPlaySound() {
		synchronized (net()) {
			mSoundHandle = 0;
		}
	}

	/** Reports statistics worked out from the negotiated codecs and the time connected. */
	public void refreshConversationStatistics(boolean includeNetworkStatistics, boolean includeJitterStatistics, boolean includeRemoteStatistics) {
		synchronized (net()) {
			if (mState != Conversation.ConversationState_Connected) {
				return;
			}
			final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent();
			nano.conversationStatistics = statistics(includeRemoteStatistics);
			nano.jitterBufferStatistics = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics();
			if (includeJitterStatistics) {
				com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics jb = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics();
				jb.currentBufferSizeMs = 20;
				jb.preferredBufferSizeMs = 20;
				nano.jitterBufferStatistics.audioChannels = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics[]{jb};
			}
			fire(new SipConversationApi.Dispatch() {
				@Override
				public void to(com.rendator.sdk.handler.SipConversationHandler h) {
					h.onConversationStatisticsUpdatedEvent(SipConversation.this, new Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent(nano));
				}
			});
		}
	}

	private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics statistics(boolean includeRemote) {
		com.rendator.sdk.pb.nano.Conversation.ConversationStatistics stats = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics();
		long ms = Math.max(0, LoopbackNetwork.elapsed() - mConnectedAt);
		com.rendator.sdk.pb.nano.Conversation.AudioCodec codec = audioCodec();
		// one packet each 20 ms, each carrying 20 ms of samples
		int packets = (int) (ms / 20);
		int bytesPerPacket = codec.plfreq / 50 + 12;
		com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics audio = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics();
		audio.encoder = codec;
		audio.decoder = codec;
		audio.streamStatistics = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics();
		audio.streamDataCounters = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters();
		boolean sending = !mLocalHold;
		boolean receiving = !mRemoteHold;
		audio.streamDataCounters.packetsSent = sending ? packets : 0;
		audio.streamDataCounters.bytesSent = sending ? packets * bytesPerPacket : 0;
		audio.streamDataCounters.packetsReceived = receiving ? packets : 0;
		audio.streamDataCounters.bytesReceived = receiving ? packets * bytesPerPacket : 0;
		audio.streamStatistics.extendedMax = packets;
		audio.endpoint = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.IPEndpoint();
		audio.endpoint.ipAddress = "127.0.0.1";
		audio.endpoint.port = 50000 + 2 * (mPeer != null ? mPeer.mHandle % 1000 : 0);
		audio.xRvoipMetrics = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics();
		audio.xRstatisticsSummary = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary();
		stats.audioChannels = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics[]{audio};
		if (includeRemote) {
			com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics remote = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics();
			remote.streamStatistics = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics();
			remote.streamStatistics.extendedMax = packets;
			remote.xRvoipMetrics = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics();
			remote.xRstatisticsSummary = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary();
			remote.endpoint = audio.endpoint;
			stats.remoteAudioChannels = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics[]{remote};
		}
		if (videoActive()) {
			com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics video = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics();
			video.encoder = videoCodec();
			video.decoder = video.encoder;
			video.streamStatistics = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics();
			video.streamDataCounters = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters();
			video.endpoint = audio.endpoint;
			stats.videoChannels = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics[]{video};
		}
		return stats;
	}

	public Conversation.SipConversationState getState() {
		synchronized (net()) {
			com.rendator.sdk.pb.nano.Conversation.SipConversationState nano = new com.rendator.sdk.pb.nano.Conversation.SipConversationState();
			nano.accountHandle = mApi.getAccount().handle();
			nano.sipConversationHandle = mHandle;
			nano.conversationState = mState;
			nano.conversationType = mType;
			nano.remoteAddress = mRemoteAddress;
			nano.remoteDisplayName = mRemoteDisplayName;
			nano.localAddress = mApi.getAccount().getAddressOfRecord();
			nano.localDisplayName = mApi.getAccount().getSettings().getDisplayName();
			nano.localMediaInfo = negotiatedMedia(true);
			nano.remoteMediaInfo = mPeer != null ? mPeer.negotiatedMedia(true) : new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0];
			nano.localHold = mLocalHold;
			nano.remoteHold = mRemoteHold;
			nano.endReason = mEndReason;
			return new Conversation.SipConversationState(nano);
		}
	}

	// ------------------------------------------------------------------ events

	void fire(SipConversationApi.Dispatch dispatch) {
		mApi.fire(dispatch);
	}

	private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent newConversationEvent(int type) {
		com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent();
		nano.conversationType = type;
		nano.conversationState = mState;
		nano.accountHandle = mApi.getAccount().handle();
		nano.localAddress = mApi.getAccount().getAddressOfRecord();
		nano.localDisplayName = mApi.getAccount().getSettings().getDisplayName();
		nano.remoteAddress = mRemoteAddress;
		nano.remoteDisplayName = mRemoteDisplayName;
		nano.localMediaInfo = offeredMedia();
		nano.sipMessage = "";
		return nano;
	}

	private void fireState() {
		final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent();
		nano.conversationState = mState;
		nano.remoteAddress = mRemoteAddress;
		nano.remoteDisplayName = mRemoteDisplayName;
		fire(new SipConversationApi.Dispatch() {
			@Override
			public void to(com.rendator.sdk.handler.SipConversationHandler h) {
				h.onConversationStateChangedEvent(SipConversation.this, new Conversation.ConversationEvents.ConversationStateChangedEvent(nano));
			}
		});
	}

	private void fireMediaChanged() {
		final com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent();
		nano.localHold = mLocalHold;
		nano.remoteHold = mRemoteHold;
		nano.localMediaInfo = negotiatedMedia(true);
		nano.remoteMediaInfo = mPeer != null ? mPeer.negotiatedMedia(true) : new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0];
		nano.assertedIdentity = mRemoteAddress;
		fire(new SipConversationApi.Dispatch() {
			@Override
			public void to(com.rendator.sdk.handler.SipConversationHandler h) {
				h.onConversationMediaChangedEvent(SipConversation.this, new Conversation.ConversationEvents.ConversationMediaChangedEvent(nano));
			}
		});
	}

	// ------------------------------------------------------------------ media

	/** What this side offers: audio, and video when enabled. */
	private com.rendator.sdk.pb.nano.Conversation.MediaInfo[] offeredMedia() {
		List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
		for (com.rendator.sdk.pb.nano.Conversation.MediaInfo m : mLocalMedia.values()) {
			if (m.mediaType == Conversation.MediaType_Video && !mVideoEnabled) {
				continue;
			}
			com.rendator.sdk.pb.nano.Conversation.MediaInfo c = copy(m);
			if (c.mediaType == Conversation.MediaType_Audio) {
				c.audioCodec = audioCodec();
			} else {
				c.videoCodec = videoCodec();
			}
			list.add(c);
		}
		return list.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
	}

	private boolean videoActive() {
		return mVideoEnabled && (mPeer != null ? mPeer.mVideoEnabled : mBridge);
	}

	/** The media of this side after the answer: video only when both sides want it. */
	private com.rendator.sdk.pb.nano.Conversation.MediaInfo[] negotiatedMedia(boolean withDirection) {
		List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
		for (com.rendator.sdk.pb.nano.Conversation.MediaInfo m : offeredMedia()) {
			if (m.mediaType == Conversation.MediaType_Video && !videoActive()) {
				continue;
			}
			if (withDirection) {
				m.mediaDirection = mLocalHold && mRemoteHold ? Conversation.MediaDirection_Inactive
						: mLocalHold ? Conversation.MediaDirection_SendOnly
						: mRemoteHold ? Conversation.MediaDirection_ReceiveOnly
						: Conversation.MediaDirection_SendReceive;
			}
			if (mPeer != null && m.mediaEncryptionOptions != null) {
				// encryption only when both sides ask for it; best effort falls back to plain RTP
				com.rendator.sdk.pb.nano.Conversation.MediaInfo theirs = mPeer.mLocalMedia.get(m.mediaType);
				int theirMode = theirs == null || theirs.mediaEncryptionOptions == null ? Conversation.MediaEncryptionOptions_Unencrypted : theirs.mediaEncryptionOptions.mediaEncryptionMode;
				if (theirMode != m.mediaEncryptionOptions.mediaEncryptionMode) {
					m.mediaEncryptionOptions.mediaEncryptionMode = Conversation.MediaEncryptionOptions_Unencrypted;
				}
			}
			list.add(m);
		}
		return list.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
	}

	/** The caller's preferred enabled codec decides the call's codec. */
	private com.rendator.sdk.pb.nano.Conversation.AudioCodec audioCodec() {
		SipConversation caller = mType == Conversation.ConversationType_Outgoing || mPeer == null ? this : mPeer;
		com.rendator.sdk.pb.nano.Audio.AudioCodecInfo info = ((SipAudio) com.rendator.sdk.android.SipAudioAndroid.get(caller.mApi.getPhone())).preferredCodec();
		com.rendator.sdk.pb.nano.Conversation.AudioCodec c = new com.rendator.sdk.pb.nano.Conversation.AudioCodec();
		if (info != null) {
			c.plname = info.codecName;
			c.plfreq = info.samplingRate;
			c.pltype = info.payloadType;
		} else {
			c.plname = "PCMU";
			c.plfreq = 8000;
			c.pltype = 0;
		}
		c.pacsize = c.plfreq / 50;
		c.channels = 1;
		c.rate = c.plfreq * 8;
		return c;
	}

	private com.rendator.sdk.pb.nano.Conversation.VideoCodec videoCodec() {
		SipConversation caller = mType == Conversation.ConversationType_Outgoing || mPeer == null ? this : mPeer;
		com.rendator.sdk.pb.nano.Video.VideoCodecInfo info = ((SipVideo) com.rendator.sdk.android.SipVideoAndroid.get(caller.mApi.getPhone())).preferredCodec();
		com.rendator.sdk.pb.nano.Conversation.VideoCodec c = new com.rendator.sdk.pb.nano.Conversation.VideoCodec();
		if (info != null) {
			c.plname = info.codecName;
			c.pltype = info.payloadType;
			c.maxBitrate = info.maxBandwidth;
			c.minBitrate = info.minBandwidth;
		}
		c.width = 640;
		c.height = 480;
		c.maxFramerate = 30;
		return c;
	}

	private static com.rendator.sdk.pb.nano.Conversation.MediaInfo copy(com.rendator.sdk.pb.nano.Conversation.MediaInfo m) {
		try {
			return com.rendator.sdk.pb.nano.Conversation.MediaInfo.parseFrom(com.google.protobuf.nano.MessageNano.toByteArray(m));
		} catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The INVITE as the callee's side would have read it off the wire. */
	private String invite(SipConversation callee) {
		SipAccount from = mApi.getAccount();
		String to = callee.mApi.getAccount().getAddressOfRecord();
		return "INVITE " + to + " SIP/2.0\r\n"
				+ "Via: SIP/2.0/UDP 127.0.0.1:5060;branch=z9hG4bK" + mViaBranch + ";rport\r\n"
				+ "From: \"" + from.getSettings().getDisplayName() + "\" <" + from.getAddressOfRecord() + ">;tag=" + Integer.toHexString(mHandle) + "\r\n"
				+ "To: <" + to + ">\r\n"
				+ "Call-ID: " + mCallId + "\r\n"
				+ "CSeq: 1 INVITE\r\n"
				+ "Contact: <sip:" + from.getSettings().getUsername() + "@127.0.0.1:5060>\r\n"
				+ "Content-Length: 0\r\n\r\n";
	}

	@Override
	public String toString() {
		return "SipConversation " + mHandle;
	}
}
