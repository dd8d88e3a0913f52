package com.lanvino.common.sdkwrapper.telephony.event;

import com.lanvino.common.sdkwrapper.CallData;

/**
 * Progress, success or failure of a telephony feature, with the call it concerns (may be null)
 * and a SIP status code.
 */
public class TelephonyFeatureEvent {

    private final CallData call;
    private final int statusCode;

    public TelephonyFeatureEvent(CallData call, int statusCode) {
        this.call = call;
        this.statusCode = statusCode;
    }

    public CallData getCall() {
        return call;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
