package com.lanvino.common.controller.phone.telecom.system;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.CallEndpoint;
import android.telecom.Connection;

import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Telecom Connection for one call id. It logs each framework callback and forwards most of them to
 * a weakly held listener. The abort, deflect, RTT, separate, post-dial, pull, call-event, handover
 * and extras callbacks are only logged.
 */
public class BriaConnection extends Connection {
	/**
	 * Static, so the latest list reported to any connection is shared by every instance.
	 */
	private static List<CallEndpoint> sAvailableEndpoints;
	/**
	 * The listener must stay reachable for as long as the connection gets callbacks, since every
	 * forwarding callback dereferences it directly.
	 */
	private final WeakReference<IBriaConnectionListener> mListener;
	private int mCallId;
	/**
	 * Tracks the last state passed to onStateChanged so a return from hold can be detected. It
	 * starts at STATE_INITIALIZING.
	 */
	private int mState = STATE_INITIALIZING;
	private boolean mCallResumed = false;

	public BriaConnection(int callId, IBriaConnectionListener listener) {
		Log.d("Ctor - call id: " + callId);
		mCallId = callId;
		mListener = new WeakReference<>(listener);
	}

	public int getCallId() {
		return mCallId;
	}

	/**
	 * The id can be reassigned after construction, and later log lines report the new id.
	 */
	public void setCallId(int callId) {
		this.mCallId = callId;
	}

	/**
	 * @return true if the connection is self-managed connection, false otherwise.
	 */
	public boolean isSelfManaged() {
		// Tests the self-managed bit within the connection property mask.
		return (getConnectionProperties() & PROPERTY_SELF_MANAGED) != 0;
	}

	/**
	 * Retrieves the endpoints last reported as available; null until the first report.
	 *
	 * @return a list of endpoints that are available for the call.
	 */
	public List<CallEndpoint> getAvailableEndpoints() {
		return sAvailableEndpoints;
	}

	@Override
	public void onShowIncomingCallUi() {
		Log.i("onShowIncomingCallUi - call id: " + mCallId);
		mListener.get().onShowIncomingCallUi(this);
	}

	/**
	 * @param state that has changed
	 */
	@Override
	public void onCallAudioStateChanged(CallAudioState state) {
		Log.i("onCallAudioStateChanged - call id: " + mCallId + ", state: " + state.toString());
		mListener.get().onCallAudioStateChanged(this, state);
	}

	/**
	 * @param callEndpoint the current {@link CallEndpoint} of the call.
	 */
	@Override
	public void onCallEndpointChanged(CallEndpoint callEndpoint) {
		Log.i("onCallEndpointChanged - call id: " + mCallId + ", endpoint: " + callEndpoint);
		mListener.get().onCallEndpointChanged(this, callEndpoint);
	}

	/**
	 * Stores the reported endpoints for all connections and forwards them to the listener.
	 *
	 * @param availableEndpoints the new list of {@link CallEndpoint}; this may be an empty list.
	 */
	@Override
	public void onAvailableCallEndpointsChanged(List<CallEndpoint> availableEndpoints) {
		StringBuilder builder = new StringBuilder("onAvailableCallEndpointsChanged - call id: " + mCallId + " available endpoints: ");
		for (CallEndpoint endpoint : availableEndpoints) {
			builder.append("\n").append(endpoint.toString());
		}
		Log.i(builder.toString());
		// Stored before the listener is notified, so a listener calling getAvailableEndpoints on
		// any connection already sees the new list. An empty list replaces the previous one as
		// well.
		sAvailableEndpoints = availableEndpoints;
		mListener.get().onAvailableCallEndpointsChanged(this, availableEndpoints);
	}

	@Override
	public void onAbort() {
		Log.i("onAbort - call id: " + mCallId);
	}

	/**
	 * @param videoState The video state in which to answer the call.
	 */
	@Override
	public void onAnswer(int videoState) {
		Log.i("onAnswer - call id: " + mCallId + ", video state: " + videoState);
		mListener.get().onAnswer(this, videoState);
	}

	/**
	 * @param address The address to which the call will be deflected.
	 */
	@Override
	public void onDeflect(Uri address) {
		Log.i("onDeflect - call id: " + mCallId + ", address: " + address);
	}

	@Override
	public void onReject() {
		Log.i("onReject - call id: " + mCallId);
		mListener.get().onReject(this);
	}

	@Override
	public void onReject(String rejectMessage) {
		Log.i("onReject - call id: " + mCallId + ", reply message: " + rejectMessage);
		// Both reject variants make the same listener call. The reply message is only logged.
		mListener.get().onReject(this);
	}

	@Override
	public void onDisconnect() {
		Log.i("onDisconnect - call id: " + mCallId);
		mListener.get().onDisconnect(this);
	}

	/**
	 * @param c A DTMF character.
	 */
	@Override
	public void onPlayDtmfTone(char c) {
		Log.d("onPlayDtmfTone - call id: " + mCallId + ", tone: " + c);
		mListener.get().onPlayDtmfTone(this, c);
	}

	@Override
	public void onStopDtmfTone() {
		Log.d("onStopDtmfTone - call id: " + mCallId);
		mListener.get().onStopDtmfTone(this);
	}

	@Override
	public void onSilence() {
		Log.i("onSilence - call id: " + mCallId);
		mListener.get().onSilence(this);
	}

	@Override
	public void onStartRtt(RttTextStream textStream) {
		Log.d("onStartRtt - call id: " + mCallId);
	}

	@Override
	public void onStopRtt() {
		Log.d("onStopRtt - call id: " + mCallId);
	}

	@Override
	public void handleRttUpgradeResponse(RttTextStream textStream) {
		Log.d("handleRttUpgradeResponse - call id: " + mCallId);
	}

	/**
	 * A change from holding to active marks the call as resumed.
	 *
	 * @param state the newly updated state of the {@link BriaConnection}
	 */
	@Override
	public void onStateChanged(int state) {
		Log.i("onStateChanged - call id: " + mCallId + ", state: " + stateToString(state));
		// Compared before mState is overwritten. Only a HOLDING to ACTIVE change sets the flag,
		// and nothing here clears it except setCallResumed(false).
		if (mState == STATE_HOLDING && state == STATE_ACTIVE) {
			setCallResumed(true);
		}
		this.mState = state;
		mListener.get().onStateChanged(this, state);
	}

	@Override
	public void onHold() {
		Log.i("onHold - call id: " + mCallId);
		mListener.get().onHold(this);
	}

	@Override
	public void onUnhold() {
		Log.i("onUnhold - call id: " + mCallId);
		mListener.get().onUnhold(this);

	}

	@Override
	public void onSeparate() {
		Log.d("onSeparate - call id: " + mCallId);
	}

	/**
	 * @param proceed representing if the wait should be accepted.
	 */
	@Override
	public void onPostDialContinue(boolean proceed) {
		Log.d("onPostDialContinue - call id: " + mCallId);
	}

	@Override
	public void onPullExternalCall() {
		Log.d("onPullExternalCall - call id: " + mCallId);
	}

	/**
	 * @param event The call event.
	 * @param extras Optional Bundle containing extra information about the call event.
	 */
	@Override
	public void onCallEvent(String event, Bundle extras) {
		Log.i("onCallEvent - call id: " + mCallId + ", event: " + event);
	}

	@Override
	public void onHandoverComplete() {
		Log.d("onHandoverComplete - call id: " + mCallId);
	}

	/**
	 * Called when extras associated with this {@link Connection} have been changed.
	 *
	 * @param extras The new extras bundle associated with the {@link Connection}.
	 */
	@Override
	public void onExtrasChanged(Bundle extras) {
		Log.d("onExtrasChanged - call id: " + mCallId);
	}

	public boolean isCallResumed() {
		return mCallResumed;
	}

	public void setCallResumed(boolean callResumed) {
		this.mCallResumed = callResumed;
	}
}
