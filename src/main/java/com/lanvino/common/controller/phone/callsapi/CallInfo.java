/*
 * Holds one call as a snapshot built from a CallData and optional VideoData. The constructor reads
 * each value once, derives the UI state through toState, and picks the display name through a
 * fallback chain. CallsApiImpl builds a new one on each refresh and compares it with the previous
 * one through equals to decide whether to send onCallUpdated. Only the display name can be
 * replaced after construction.
 */
package com.lanvino.common.controller.phone.callsapi;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sip.SipResponseCode;

import java.util.Locale;
import java.util.Objects;

/**
 * A call as the UI sees it, taken from the phone controller's CallData (and the call's video data)
 * at one moment. The calls API hands out a new one whenever the call changes.
 */
public class CallInfo {

	/**
	 * This is the coarse state the UI works with; toState maps every ECallStates value onto one of
	 * these four.
	 */
	public enum ECallState {
		INCOMING,
		OUTGOING,
		ACTIVE,
		ENDED
	}

	private final int callId;
	private final ECallState state;
	/**
	 * A value of 1 means incoming and any other value outgoing, as isIncoming, isDispositionVM and
	 * toState read it.
	 */
	private final int direction;
	private final String remoteUri;
	private final String remoteUser;
	/**
	 * This is the only non-final field. setRemoteDisplayName can replace it, which affects equals
	 * but not hashCode.
	 */
	private String remoteDisplayName;
	private final Account account;
	private final boolean localHold;
	private final boolean remoteHold;
	private final boolean conference;
	private final boolean video;
	private final boolean receivingVideo;
	private final boolean incomingVideoCall;
	private final boolean vccsCall;
	private final boolean autoAnswer;
	private final boolean canceled;
	private final boolean suppressedLog;
	private final int statusCode;
	private final String statusText;
	private final String callForwardingPartyAddress;
	private final String callForwardingPartyDisplayName;
	private final long callTimeStart;
	private final boolean audioEncrypted;

	public CallInfo(CallData callData, VideoData videoData) {
		callId = callData.getCallId();
		state = toState(callData);
		direction = callData.getDirection();
		remoteUri = callData.getRemoteUri();
		remoteUser = callData.getRemoteUser();
		// The display name falls back in order: the contact name, then the name the remote side
		// sent, then the remote user. For example, an empty contact name and a null remote name
		// give the remote user. TextUtils.isEmpty treats null and "" alike.
		if (!TextUtils.isEmpty(callData.getContactDisplayName())) {
			remoteDisplayName = callData.getContactDisplayName();
		} else if (!TextUtils.isEmpty(callData.getRemoteDisplayName())) {
			remoteDisplayName = callData.getRemoteDisplayName();
		} else {
			remoteDisplayName = callData.getRemoteUser();
		}
		account = callData.getAccount();
		localHold = callData.getOnHold();
		remoteHold = callData.getRemoteHold();
		conference = callData.getInConference();
		// Video counts as on while the stream is active or active and held, so putting a video
		// call on hold keeps this true.
		video = callData.getVideoMediaStatus() == EMediaStatus.ACTIVE || callData.getVideoMediaStatus() == EMediaStatus.ACTIVE_HOLD;
		// A call with no VideoData is treated as not receiving video.
		receivingVideo = videoData != null && videoData.getReceivingVideo();
		incomingVideoCall = callData.isIncomingVideoCall();
		vccsCall = callData.isVccsCall();
		autoAnswer = callData.isAutoAnswered();
		canceled = callData.getCallCancelled();
		suppressedLog = callData.isSuppressLog();
		statusCode = callData.getStatusCode();
		statusText = callData.getStatusText();
		callForwardingPartyAddress = callData.getCallForwardingPartyAddress();
		callForwardingPartyDisplayName = callData.getCallForwardingPartyDisplayName();
		callTimeStart = callData.getCallAnswerTimestamp();
		audioEncrypted = callData.getIsAudioEncrypted();
	}

	/**
	 * A call being answered (connecting) already counts as active; held calls stay active.
	 */
	static ECallState toState(CallData callData) {
		ECallStates state = callData.getCallState();
		// A call with no state yet is classed by direction alone.
		if (state == null) {
			return callData.getDirection() == 1 ? ECallState.INCOMING : ECallState.OUTGOING;
		}
		switch (state) {
			case STATE_INCOMING:
				return ECallState.INCOMING;
			case STATE_EARLY:
				// An early call is still classed by direction, so it does not count as active
				// until connecting.
				return callData.getDirection() == 1 ? ECallState.INCOMING : ECallState.OUTGOING;
			case STATE_CONNECTING:
			case STATE_CONFIRMED:
			case STATE_ON_HOLD:
				return ECallState.ACTIVE;
			case STATE_DISCONNECTED:
				return ECallState.ENDED;
			case STATE_NULL:
			case STATE_CALLING:
			default:
				// STATE_NULL, STATE_CALLING and any state not listed also fall back to direction.
				return callData.getDirection() == 1 ? ECallState.INCOMING : ECallState.OUTGOING;
		}
	}

	public int getCallId() {
		return callId;
	}

	public ECallState getState() {
		return state;
	}

	public int getDirection() {
		return direction;
	}

	public boolean isIncoming() {
		return direction == 1;
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	public String getRemoteUser() {
		return remoteUser;
	}

	public String getRemoteDisplayName() {
		return remoteDisplayName;
	}

	public void setRemoteDisplayName(String remoteDisplayName) {
		this.remoteDisplayName = remoteDisplayName;
	}

	/**
	 * What to look the caller up by in the contacts: the remote number or user.
	 */
	public String getSearchData() {
		return remoteUser;
	}

	public Account getAccount() {
		return account;
	}

	public boolean isLocalHold() {
		return localHold;
	}

	public boolean isRemoteHold() {
		return remoteHold;
	}

	public boolean isConference() {
		return conference;
	}

	public boolean isVideo() {
		return video;
	}

	public boolean isReceivingVideo() {
		return receivingVideo;
	}

	public boolean isIncomingVideoCall() {
		return incomingVideoCall;
	}

	public boolean isVccsCall() {
		return vccsCall;
	}

	public boolean isAutoAnswer() {
		return autoAnswer;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isSuppressedLog() {
		return suppressedLog;
	}

	/**
	 * An incoming call sent to voicemail is rejected with 600 (busy everywhere).
	 */
	public boolean isDispositionVM() {
		return direction == 1 && statusCode == SipResponseCode.SC_BUSY_EVERYWHERE.getCode();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getCallForwardingPartyAddress() {
		return callForwardingPartyAddress;
	}

	public String getCallForwardingPartyDisplayName() {
		return callForwardingPartyDisplayName;
	}

	public boolean isAudioEncrypted() {
		return audioEncrypted;
	}

	/**
	 * When the call was answered (ms since epoch), 0 before.
	 */
	public long getCallTimeStart() {
		return callTimeStart;
	}

	/**
	 * Time since the call was answered, as "m:ss" or "h:mm:ss"; "" before it was answered.
	 */
	public String getCallTimeStr() {
		if (callTimeStart <= 0) {
			return "";
		}
		// The result is clamped at 0, so a clock moved back after answering gives no negative
		// time. For example, 3725 s gives 1 h, 2 min, 5 s, shown as "1:02:05"; 65 s gives "1:05".
		long seconds = Math.max(0, (System.currentTimeMillis() - callTimeStart) / 1000);
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			// Locale.US keeps the digits ASCII whatever the device locale.
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%d:%02d", minutes, secs);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CallInfo)) return false;
		CallInfo that = (CallInfo) o;
		// This compares every field except remoteUser, and compares account by reference.
		// CallsApiImpl relies on it to detect updates, so a field left out here never triggers
		// onCallUpdated on its own.
		return callId == that.callId && direction == that.direction && localHold == that.localHold
				&& remoteHold == that.remoteHold && conference == that.conference && video == that.video
				&& receivingVideo == that.receivingVideo && incomingVideoCall == that.incomingVideoCall
				&& vccsCall == that.vccsCall && autoAnswer == that.autoAnswer && canceled == that.canceled
				&& suppressedLog == that.suppressedLog && statusCode == that.statusCode
				&& callTimeStart == that.callTimeStart && audioEncrypted == that.audioEncrypted && state == that.state
				&& Objects.equals(remoteUri, that.remoteUri) && Objects.equals(remoteDisplayName, that.remoteDisplayName)
				&& account == that.account && Objects.equals(statusText, that.statusText)
				&& Objects.equals(callForwardingPartyAddress, that.callForwardingPartyAddress)
				&& Objects.equals(callForwardingPartyDisplayName, that.callForwardingPartyDisplayName);
	}

	@Override
	public int hashCode() {
		// The hash uses a subset of the fields equals compares, so equal objects hash alike. Since
		// it hashes no mutable field, setRemoteDisplayName leaves the hash unchanged.
		return Objects.hash(callId, state, localHold, remoteHold, video);
	}

	@Override
	public String toString() {
		// CallsApiImpl's debug logs use this string, which shows only id, state, remote and hold,
		// conference and video flags.
		return "CallInfo{callId=" + callId + ", state=" + state + ", remote=" + remoteUri + ", localHold=" + localHold
				+ ", remoteHold=" + remoteHold + ", conference=" + conference + ", video=" + video + "}";
	}
}
