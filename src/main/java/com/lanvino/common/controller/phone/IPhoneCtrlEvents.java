package com.lanvino.common.controller.phone;

/**
 * Events of the phone controller; EPhoneState is the phone's overall call state.
 */
public interface IPhoneCtrlEvents {

    enum EPhoneState {
        eIdle,
        eRinging,
        eIncomingVoipCall,
        eInCall,
        eCallEnded
    }
}
