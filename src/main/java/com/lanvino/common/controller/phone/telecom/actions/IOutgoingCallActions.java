package com.lanvino.common.controller.phone.telecom.actions;

import com.lanvino.common.sdkwrapper.CallData;

/**
 * What happens with an outgoing call once Telecom has allowed or refused it.
 */
public interface IOutgoingCallActions {

    /**
     * Places the call; returns it, or null when it could not be placed.
     *
     * @param isUsingNativeDialerUi the call is shown in the system dialer
     */
    CallData success(boolean isUsingNativeDialerUi);

    void failed();
}
