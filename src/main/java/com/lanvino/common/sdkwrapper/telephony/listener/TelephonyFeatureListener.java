package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;

/**
 * Listens to one telephony feature while the call manager runs it.
 */
public interface TelephonyFeatureListener {

    void executionSuccess(TelephonyFeatureEvent event);

    void executionFailure(TelephonyFeatureEvent event);

    void executionProgress(TelephonyFeatureEvent event);
}
