package com.lanvino.common.controller.phone.telecom.phone;

import com.lanvino.common.controller.phone.IPhoneCtrlEvents;

/**
 * Told by the phone controller about call changes, so Telecom's connections follow the calls.
 */
public interface IPhoneListener {

    void onCallStateChange(int callId);

    void onCallDataChanged(int callId);

    void onCallIdChanged(int oldCallId, int newCallId);

    void onPhoneStateChange(IPhoneCtrlEvents.EPhoneState newState);
}
