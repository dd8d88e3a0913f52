package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;

/**
 * Told once when a feature asked of the call manager has completed (the event may be null).
 */
public interface CallFeatureListener {

    void featureCompleted(CallFeatureEvent event);
}
