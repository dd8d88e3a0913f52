/*
 * When the command matches "ping", the controller's sendPing sends the reply.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;

/**
 * The console's "ping": the app answers "ping", so the console sees the session is alive.
 */
public class PingCommand extends RemoteDebugCommand {
    public PingCommand(ISettings<ESetting> settings, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
    }

    @Override
    protected void providePattern() {
        mPattern = "ping";
    }

    @Override
    protected void execute() throws RemoteDebugException {
        // The answer goes out through sendPing rather than sendResponse, which is how the other
        // commands reply.
        mRemoteDebugController.sendPing();
    }
}
