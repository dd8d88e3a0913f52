/*
 * Wraps the nano shared call appearance messages. The settings classes are builders that create
 * their own message and hand it out through getNano. The state and event classes are read-only
 * views around a message received from elsewhere. Repeated fields, such as the calls in a state or
 * a state-changed event and the per-appearance states in a set, are exposed three ways: a list of
 * new wrappers, a count, and an indexed getter, all reading the same backing array. Wrappers share
 * the underlying message rather than copying it, so a call wrapper taken from a state reads that
 * state's own message.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Sharedcallappearance {
public static final int SharedCallAppearanceCallType_Incoming = 0;
public static final int SharedCallAppearanceCallType_Outgoing = 1;

/**
 * Setters store each value exactly as passed, with no defaults applied and no null handling, and
 * return this for chaining.
 */
public static class SharedCallAppearanceSetSettings {
	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings nano;

	public SharedCallAppearanceSetSettings() {
		
		nano = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings();
		
	}

	/**
	 * Returns the live message, not a copy, so setters called after this still change what the
	 * caller holds.
	 */
	public com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings getNano() {
		return nano;
	}

	public SharedCallAppearanceSetSettings setExpires(int expires) {
		nano.expires = expires;
		return this;
	}
	public SharedCallAppearanceSetSettings setScapHoldUri(String scapHoldUri) {
		nano.scapHoldUri = scapHoldUri;
		return this;
	}
	public SharedCallAppearanceSetSettings setConferenceFactoryUri(String conferenceFactoryUri) {
		nano.conferenceFactoryUri = conferenceFactoryUri;
		return this;
	}

}

/**
 * Only the no-argument constructor creates the message, so every instance starts from the nano
 * message's defaults until a setter runs.
 */
public static class SharedCallAppearanceSettings {
	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings nano;

	public SharedCallAppearanceSettings() {
		
		nano = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings();
		
	}

	public com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings getNano() {
		return nano;
	}

	public SharedCallAppearanceSettings setAllowScapHoldJoin(boolean allowScapHoldJoin) {
		nano.allowScapHoldJoin = allowScapHoldJoin;
		return this;
	}
	public SharedCallAppearanceSettings setAllowScapBridgeIn(boolean allowScapBridgeIn) {
		nano.allowScapBridgeIn = allowScapBridgeIn;
		return this;
	}
	public SharedCallAppearanceSettings setAllowMakeExclusiveCalls(boolean allowMakeExclusiveCalls) {
		nano.allowMakeExclusiveCalls = allowMakeExclusiveCalls;
		return this;
	}

}
/**
 * Read-only view of one appearance; it is built only around an existing message and never replaces
 * it.
 */
public static class SharedCallAppearanceState {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState nano;

	public SharedCallAppearanceState(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState nano) {
		this.nano = nano;
	}
	public String getSharedCallAppearanceHandle() {
		return nano.sharedCallAppearanceHandle;
	}
	public boolean getSubscriptionStarted() {
		return nano.subscriptionStarted;
	}
	/**
	 * Unlike the other accessors this one has no get prefix; it returns the raw int code stored in
	 * the message.
	 */
	public int subscriptionState() {
		return nano.subscriptionState;
	}
	/**
	 * Builds a fresh ArrayList on each call, so adding to or removing from it leaves the message
	 * unchanged. Each element still wraps the stored call message itself. Null entries stay null
	 * in their position.
	 */
	public List<SharedCallAppearanceCallInfo> getCallsList() {
		List<SharedCallAppearanceCallInfo> objList = new ArrayList<SharedCallAppearanceCallInfo>();
		for (com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceCallInfo info : nano.calls) {
			objList.add( (info == null) ? null : new SharedCallAppearanceCallInfo(info));
		}
		return objList;
	}
	/**
	 * Wraps the array in a fixed-size list only to read its size, which gives the same result as
	 * nano.calls.length.
	 */
	public int getCallsCount() {
		return Arrays.asList(nano.calls).size();
	}
	/**
	 * An index at or past the end returns null, and so does a null slot, so a caller cannot tell
	 * the two apart. With two calls, getCalls(2) is null while getCalls(1) wraps the second call.
	 */
	public SharedCallAppearanceCallInfo getCalls(int i) {
		if (i >= nano.calls.length || nano.calls[i] == null)
			return null;
		return new SharedCallAppearanceCallInfo(nano.calls[i]);
	}
}
public static class SharedCallAppearanceCallInfo {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceCallInfo nano;

	public SharedCallAppearanceCallInfo(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceCallInfo nano) {
		this.nano = nano;
	}
	public String getSharedCallAppearanceHandle() {
		return nano.sharedCallAppearanceHandle;
	}
	/**
	 * Returns null when the message has no dialog. Otherwise it returns a new
	 * Dialogevent.DialogInfo wrapper around that same dialog message on each call.
	 */
	public Dialogevent.DialogInfo getDialog() {
		if (nano.dialog == null)
			return null;
		return new Dialogevent.DialogInfo(nano.dialog);
	}
	public boolean getIsHeld() {
		return nano.isHeld;
	}
	public boolean getIsScapHeld() {
		return nano.isScapHeld;
	}
	public boolean getIsParked() {
		return nano.isParked;
	}
}
public static class SharedCallAppearanceSetState {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetState nano;

	public SharedCallAppearanceSetState(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetState nano) {
		this.nano = nano;
	}
	public int getAccountHandle() {
		return nano.accountHandle;
	}
	public int getSharedCallAppearanceSetHandle() {
		return nano.sharedCallAppearanceSetHandle;
	}
	/**
	 * Each element is a SharedCallAppearanceState view, so its calls can in turn be reached
	 * through getCallsList or getCalls on that view.
	 */
	public List<SharedCallAppearanceState> getScaStatesList() {
		List<SharedCallAppearanceState> objList = new ArrayList<SharedCallAppearanceState>();
		for (com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState state : nano.scaStates) {
			objList.add( (state == null) ? null : new SharedCallAppearanceState(state));
		}
		return objList;
	}
	public int getScaStatesCount() {
		return Arrays.asList(nano.scaStates).size();
	}
	/**
	 * Same bounds rule as getCalls: an index at or past scaStates.length, or a null slot, gives
	 * null.
	 */
	public SharedCallAppearanceState getScaStates(int i) {
		if (i >= nano.scaStates.length || nano.scaStates[i] == null)
			return null;
		return new SharedCallAppearanceState(nano.scaStates[i]);
	}
}

/**
 * Each event here exposes the string sipSharedCallAppearanceHandle of the appearance it concerns.
 * SharedCallAppearanceSetState, by contrast, carries int account and set handles.
 */
public static class SharedCallAppearanceEvents {

    public static class SharedCallAppearanceNewSubscriptionEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceNewSubscriptionEvent nano;

	public SharedCallAppearanceNewSubscriptionEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceNewSubscriptionEvent nano) {
		this.nano = nano;
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
    }
    public static class SharedCallAppearanceSubscriptionStateChangedEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionStateChangedEvent nano;

	public SharedCallAppearanceSubscriptionStateChangedEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionStateChangedEvent nano) {
		this.nano = nano;
	}
	public int getSubscriptionState() {
		return nano.subscriptionState;
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
    }
    public static class SharedCallAppearanceSubscriptionEndedEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionEndedEvent nano;

	public SharedCallAppearanceSubscriptionEndedEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionEndedEvent nano) {
		this.nano = nano;
	}
	public int getEndReason() {
		return nano.endReason;
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
    }
    /**
     * Carries the full call list again, read with the same list, count and index accessors as
     * SharedCallAppearanceState.
     */
    public static class SharedCallAppearanceStateChangedEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceStateChangedEvent nano;

	public SharedCallAppearanceStateChangedEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceStateChangedEvent nano) {
		this.nano = nano;
	}
	public List<SharedCallAppearanceCallInfo> getCallsList() {
		List<SharedCallAppearanceCallInfo> objList = new ArrayList<SharedCallAppearanceCallInfo>();
		for (com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceCallInfo info : nano.calls) {
			objList.add( (info == null) ? null : new SharedCallAppearanceCallInfo(info));
		}
		return objList;
	}
	public int getCallsCount() {
		return Arrays.asList(nano.calls).size();
	}
	public SharedCallAppearanceCallInfo getCalls(int i) {
		if (i >= nano.calls.length || nano.calls[i] == null)
			return null;
		return new SharedCallAppearanceCallInfo(nano.calls[i]);
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
    }
    public static class SharedCallAppearanceMakeExclusiveSuccessEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveSuccessEvent nano;

	public SharedCallAppearanceMakeExclusiveSuccessEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveSuccessEvent nano) {
		this.nano = nano;
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
    }
    public static class SharedCallAppearanceMakeExclusiveFailureEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveFailureEvent nano;

	public SharedCallAppearanceMakeExclusiveFailureEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveFailureEvent nano) {
		this.nano = nano;
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
    }
    public static class ErrorEvent {

	private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.ErrorEvent nano;

	public ErrorEvent(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceEvents.ErrorEvent nano) {
		this.nano = nano;
	}
	public String getSipSharedCallAppearanceHandle() {
		return nano.sipSharedCallAppearanceHandle;
	}
	public String getErrorText() {
		return nano.errorText;
	}
    }
}

}
