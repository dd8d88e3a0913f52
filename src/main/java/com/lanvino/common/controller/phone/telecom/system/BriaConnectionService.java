/*
 * Forwards each of Telecom's four connection callbacks to the service listener of the phone
 * controller's Telecom integration, which is looked up again from BriaGraph on every call. When
 * there is no integration, creation requests get a failed connection with an ERROR disconnect
 * cause, and failure callbacks are dropped.
 */
package com.lanvino.common.controller.phone.telecom.system;

import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;

import com.lanvino.common.controller.phone.telecom.ITelecomFramework;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;

/**
 * The app's Telecom connection service. Telecom binds it for the app's phone accounts; it hands
 * each request to the phone controller's Telecom integration.
 */
public class BriaConnectionService extends ConnectionService {

    /**
     * This is not cached, so each request reaches whatever integration the phone controller holds
     * at that moment. It gives null when the controller has no Telecom framework.
     */
    private IBriaConnectionServiceListener getListener() {
        ITelecomFramework telecomFramework = BriaGraph.INSTANCE.getPhoneCtrl().getTelecomFramework();
        return telecomFramework != null ? telecomFramework.getServiceListener() : null;
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        IBriaConnectionServiceListener listener = getListener();
        // Telecom needs a Connection back, so a failed connection with cause ERROR refuses the
        // incoming call rather than leaving the request unanswered.
        if (listener == null) {
            Log.e("onCreateIncomingConnection - no telecom integration");
            return Connection.createFailedConnection(new android.telecom.DisconnectCause(android.telecom.DisconnectCause.ERROR));
        }
        // The listener's Connection is returned to Telecom as is.
        return listener.onCreateIncomingConnection(connectionManagerPhoneAccount, request);
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        IBriaConnectionServiceListener listener = getListener();
        // With no integration there is nobody to tell about the failure, so it is only dropped.
        if (listener != null) {
            listener.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request);
        }
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        IBriaConnectionServiceListener listener = getListener();
        // This is the same fallback as for incoming calls: the outgoing request is refused with an
        // ERROR cause and logged.
        if (listener == null) {
            Log.e("onCreateOutgoingConnection - no telecom integration");
            return Connection.createFailedConnection(new android.telecom.DisconnectCause(android.telecom.DisconnectCause.ERROR));
        }
        return listener.onCreateOutgoingConnection(connectionManagerPhoneAccount, request);
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        IBriaConnectionServiceListener listener = getListener();
        if (listener != null) {
            listener.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request);
        }
    }
}
