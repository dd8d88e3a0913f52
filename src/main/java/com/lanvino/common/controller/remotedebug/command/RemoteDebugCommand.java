package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugMessage;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;

/**
 * This is an abstract class for remote debug console commands.
 */
public abstract class RemoteDebugCommand implements Runnable {
    protected final ISettings<ESetting> mSettings;
    /**
     * Held weakly, so get() returns null once the context has been collected. Commands must cope
     * with that.
     */
    protected WeakReference<Context> mContextRef;
    protected RemoteDebugController mRemoteDebugController;

    protected String mPattern;
    protected RemoteDebugMessage mHdaMessage;
    protected String[] mCommandToExecute;

    public RemoteDebugCommand(ISettings<ESetting> settings, Context context, RemoteDebugController remoteDebugController) {
        mSettings = settings;
        mContextRef = new WeakReference<>(context);
        mRemoteDebugController = remoteDebugController;
        // Called before any subclass constructor body runs, so implementations must build mPattern
        // only from constants and never from their own instance fields.
        providePattern();
    }

    /** Check if the commandMessage represents the command and keep reference to it */
    public boolean check(RemoteDebugMessage commandMessage) {
        // String.matches must cover the whole content, not just a prefix. A command whose pattern
        // is still null never matches.
        if (mPattern == null || !commandMessage.getContent().matches(mPattern)) {
            return false;
        }

        mHdaMessage = commandMessage;
        // Tokens are split on runs of whitespace, so execute() can read each word of the command
        // by its index.
        mCommandToExecute = commandMessage.getContent().split("\\s+");

        return true;
    }

    /** Executes command and catches exceptions, then tries to send exception message to the console */
    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Log.e("run - Error while running command: " + getClass(), e);
            try {
                // The exception message can be null. Only the controller's own failure to send is
                // caught here.
                mRemoteDebugController.sendResponse(e.getMessage());
            } catch (RemoteDebugException irme) {
                Log.e("run - Error while sending message to the console", irme);
            }
        }
    }

    protected abstract void providePattern();

    /**
     * Method to perform the command in implementations.
     */
    protected abstract void execute() throws RemoteDebugException;
}
