/*
 * Shared base for features that carry out one SIP action on one call and report how it ends.
 * Subclasses register their conversation handlers in execute and set responseReceived as events
 * arrive. They report through the fire methods, each of which hands one TelephonyFeatureEvent to
 * every registered listener. cancel and terminate both call clean first, so the subclass handlers
 * are removed before the failure goes out.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Common part of the features: the call manager, the call id, the listeners and the response
 * flag that the call manager's monitor reads.
 */
public abstract class BaseTelephonyFeature implements TelephonyFeature {

    protected final CallManager callMgr;
    private final int callId;
    /**
     * Set by the feature's conversation handlers as soon as any event for it arrives.
     */
    protected volatile boolean responseReceived;
    /**
     * The copy-on-write list lets a listener be added while events are being fired. Each loop
     * iterates a snapshot and cannot throw ConcurrentModificationException.
     */
    private final List<TelephonyFeatureListener> listeners = new CopyOnWriteArrayList<>();

    protected BaseTelephonyFeature(CallManager callMgr, int callId) {
        this.callMgr = callMgr;
        this.callId = callId;
    }

    @Override
    public int getCallId() {
        return callId;
    }

    @Override
    public boolean responseReceived() {
        return responseReceived;
    }

    @Override
    public void addListener(TelephonyFeatureListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the feature's conversation listeners.
     */
    abstract void clean();

    @Override
    public void cancel() throws Exception {
        Log.d("cancel - " + this);
        // The subclass handlers are removed first, and only then is the failure reported.
        clean();
        // The call is looked up again by id rather than cached. If the call manager no longer
        // knows the id, listeners get a null call with the request-terminated code.
        fireFailureEvent(callMgr.getCall(callId), SipResponseCode.SC_REQUEST_TERMINATED.getCode());
    }

    @Override
    public void terminate() throws Exception {
        Log.d("terminate - " + this);
        clean();
        // A feature stopped for taking too long reports the request-timeout code rather than
        // cancel's request-terminated code, so listeners can tell the two endings apart.
        fireFailureEvent(callMgr.getCall(callId), SipResponseCode.SC_REQUEST_TIMEOUT.getCode());
    }

    protected void fireSuccessEvent(CallData call) {
        // Success always carries the OK code. The call may be null, as DummyFeature passes.
        TelephonyFeatureEvent event = new TelephonyFeatureEvent(call, SipResponseCode.SC_OK.getCode());
        for (TelephonyFeatureListener listener : listeners) {
            listener.executionSuccess(event);
        }
    }

    protected void fireFailureEvent(CallData call, int statusCode) {
        TelephonyFeatureEvent event = new TelephonyFeatureEvent(call, statusCode);
        for (TelephonyFeatureListener listener : listeners) {
            listener.executionFailure(event);
        }
    }

    protected void fireProgressEvent(CallData call, int statusCode) {
        // Progress events carry whatever code the subclass gives. Callers in this package
        // sometimes pass 0 to mean "state changed, no new status".
        TelephonyFeatureEvent event = new TelephonyFeatureEvent(call, statusCode);
        for (TelephonyFeatureListener listener : listeners) {
            listener.executionProgress(event);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{callId=" + callId + "}";
    }
}
