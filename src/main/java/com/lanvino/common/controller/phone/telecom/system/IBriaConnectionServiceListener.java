/*
 * The creation and failure callbacks that BriaConnectionService hands on. The create methods
 * produce the Connection Telecom will track; the failed ones report that Telecom could not set the
 * call up.
 */
package com.lanvino.common.controller.phone.telecom.system;

import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccountHandle;

/**
 * Handles Telecom's requests to the connection service for new incoming and outgoing calls.
 */
public interface IBriaConnectionServiceListener {

    /**
     * The service passes the returned Connection straight back to Telecom.
     */
    Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request);

    void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request);

    Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request);

    void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request);
}
