package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType;

/**
 * Tries account setting changes that may bring back call audio that does not flow (one-way or no
 * audio), and can put the original settings back.
 */
public interface IPhoneAudioAutoFixAdapter {

    /**
     * Applies the next fix; false when there is none left to try.
     */
    boolean tryFixAudio();

    void revertToOriginal();

    Account getAccount();

    ENetworkType getNetworkType();
}
