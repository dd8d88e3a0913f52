package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;

/**
 * One call operation (dial, hold, resume, transfer, conference, hang up, ...) that the call
 * manager runs alone, one at a time, and watches until the SDK answers.
 */
public interface TelephonyFeature {

    /**
     * The call the feature works on, or -1 when it works on several calls.
     */
    int getCallId();

    boolean canExecute();

    void execute() throws Exception;

    /**
     * Stops the feature on the user's request.
     */
    void cancel() throws Exception;

    /**
     * Ends the feature that got no answer from the SDK in time, reporting failure.
     */
    void terminate() throws Exception;

    /**
     * True once the SDK has answered anything to the feature.
     */
    boolean responseReceived();

    void addListener(TelephonyFeatureListener listener);
}
