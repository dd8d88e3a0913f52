package com.lanvino.common.controller.phone.telecom.actions;

import com.lanvino.common.sdkwrapper.CallData;

/**
 * What Telecom may do with an incoming call it was told about.
 */
public interface IIncomingCallActions {

    /**
     * Lets the call ring; returns the call, or null when there is none any more.
     */
    CallData accept();

    void decline();
}
