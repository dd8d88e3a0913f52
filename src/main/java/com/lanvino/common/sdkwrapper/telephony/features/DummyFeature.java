package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.sdkwrapper.CallManager;

/**
 * Does nothing and succeeds at once; queued to wake the feature consumer when it stops.
 */
public class DummyFeature extends BaseTelephonyFeature {

    public DummyFeature(CallManager callMgr) {
        super(callMgr, -1);
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    @Override
    public void execute() throws Exception {
        fireSuccessEvent(null);
    }

    @Override
    void clean() {
    }
}
