package com.lanvino.common.sdkwrapper.telephony.event;

/**
 * Result handed to the caller of a call manager feature (hold, resume, transfer): the SIP status
 * code of the outcome.
 */
public class CallFeatureEvent {

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
