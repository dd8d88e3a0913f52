package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;

/**
 * Class for parsing incoming init message and basic validation of its content according to predefined pattern.
 * <p/>
 * Note: in most cases "content" means message body.
 * <p/>
 * Commands list:<br>
 * 1) Show the reference number for the connection with the console ("init start" message has been received);<br>
 * 2) The session with the console was established; the number is the connection timer value ("init joined 5" message).
 */
public class InitCommand extends RemoteDebugCommand {
    public InitCommand(ISettings<ESetting> settings, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
    }

    @Override
    protected void providePattern() {
        // Accepts "init start" or "init joined N" where N is one or more digits, so index 2 exists
        // only for "joined".
        mPattern = "init\\s+(start|joined\\s+\\d+)";
    }

    @Override
    public void execute() {
        // Stays "" when the context has been released. The status text is then empty, and the
        // state change is still reported.
        String connectionStatus = "";
        if (mCommandToExecute[1].equals("start")) {
            String referenceNumber = mHdaMessage.getRefId();
            if (mContextRef.get() != null) {
                connectionStatus = mContextRef.get().getString(R.string.tRemoteDebugReferenceNumber);
            }
            // The resource string is used as a format pattern with the message's reference id as
            // its argument.
            mRemoteDebugController.statusChanged(new RemoteDebugStatusMessage(String.format(connectionStatus, referenceNumber), false),
                    EHdaConnectionStatus.READY_TO_CONNECT_TO_CONSOLE);
        } else {
            if (mCommandToExecute[1].equals("joined")) {
                // The digits-only pattern lets parseInt read the timer value directly, for example
                // "init joined 5" gives 5.
                int timeout = Integer.parseInt(mCommandToExecute[2]);
                // The connection timer starts before the connected status is reported.
                mRemoteDebugController.startConnectionTimer(timeout);
                if (mContextRef.get() != null) {
                    connectionStatus = mContextRef.get().getString(R.string.tRemoteDebugIsConnected);
                }
                RemoteDebugStatusMessage message = new RemoteDebugStatusMessage(connectionStatus, true);
                mRemoteDebugController.statusChanged(message, EHdaConnectionStatus.CONNECTED_TO_CONSOLE);
            }
        }
    }
}
