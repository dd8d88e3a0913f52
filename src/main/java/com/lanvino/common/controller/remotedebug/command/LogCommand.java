/*
 * Handles the remote debug console "log" command by matching the input against a regex and then
 * dispatching on its whitespace-split tokens. The actions are: print the simplified log, print
 * call history with recorded calls, switch verbose logging on or off, dump the regular log files,
 * or upload the logs. The base class's check() must succeed first, because it fills
 * mCommandToExecute. The base run() wraps execute(), so any exception is logged and its message is
 * sent back to the console. Sending first does its preparation work, then builds a SendLog on the
 * main thread, keeping only the latest subscription.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.ELoggingLevel;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.SendLog;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * This class represents the remote debug console "log" command.
 */
public class LogCommand extends RemoteDebugCommand {
    /**
     * The pattern writes "simplified" and "calllog" as literals, so renaming these constants
     * without editing providePattern would make execute stop recognising them.
     */
    private static final String SIMPLIFIED_COMMAND = "simplified";
    private static final String CALLLOG_COMMAND = "calllog";
    private static final String ADVANCED_COMMAND = "advanced";

    private static final String ENABLE_COMMAND = "enable";
    private static final String DISABLE_COMMAND = "disable";
    private static final String VIEW_COMMAND = "view";
    private static final String SEND_COMMAND = "send";

    /**
     * Used only when sending logs, to take the username and domain from the primary account.
     */
    private final IAccounts mAccounts;
    /**
     * Holds the latest send subscription so a repeated send can dispose the previous one first.
     */
    private Disposable mLogAdvancedSendDisposable;

    public LogCommand(ISettings<ESetting> settings, IAccounts accounts, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
        mAccounts = accounts;
    }

    @Override
    protected void providePattern() {
        // String.matches needs the whole content to match, so "log advanced view" matches while
        // "log advanced" alone or trailing text does not; any whitespace run between tokens is
        // allowed, mirroring the split("\\s+") in check.
        mPattern = "log\\s+(simplified|calllog|" + ADVANCED_COMMAND + "\\s+(" +
                ENABLE_COMMAND + "|" + DISABLE_COMMAND + "|" + VIEW_COMMAND + "|" + SEND_COMMAND + "))";
    }

    @Override
    public void execute() throws RemoteDebugException {
        // Index 0 is "log" and index 1 exists for every matching input; index 2 is read only under
        // advanced, where the pattern guarantees it, e.g. "log advanced send" splits into log,
        // advanced, send.
        switch (mCommandToExecute[1]) {
            case SIMPLIFIED_COMMAND:
                handleLogSimplified();
                break;
            case ADVANCED_COMMAND:
                switch (mCommandToExecute[2]) {
                    case ENABLE_COMMAND:
                        handleLogAdvancedEnable(true);
                        break;

                    case DISABLE_COMMAND:
                        handleLogAdvancedEnable(false);
                        break;

                    case VIEW_COMMAND:
                        handleLogAdvancedView(mContextRef.get());
                        break;

                    case SEND_COMMAND:
                        handleLogAdvancedSend();
                        break;
                }
                break;
            case CALLLOG_COMMAND:
                handleLogCallLog();
                break;
        }
    }

    /**
     * Prints the: log simplified command
     */
    private void handleLogSimplified() throws RemoteDebugException {
        // Passes the simplified log path and the controller to RemoteDebugUtils.readFile, which is
        // given the controller to reach the console.
        RemoteDebugUtils.readFile(mRemoteDebugController, Log.getSimplifiedFilePath(mContextRef.get()));
    }

    /**
     * Prints the: log calllog command
     */
    private void handleLogCallLog() throws RemoteDebugException {
        // Call history text goes first and the recorded calls list after it, and both are sent
        // together as one response.
        String result = "";
        result += RemoteDebugUtils.callHistoryString(mContextRef.get());
        result += RemoteDebugUtils.listOfRecordedCallsString(mContextRef.get());

        mRemoteDebugController.sendResponse(result);
    }

    /**
     * Handles the logadvanced enable/disable command
     */
    private void handleLogAdvancedEnable(boolean enable) throws RemoteDebugException {
        // Enable maps to Verbose and disable to Normal, so disabling does not restore whatever
        // level was set before.
        mSettings.set(ESetting.LoggingLevel, enable ? ELoggingLevel.Verbose : ELoggingLevel.Normal);

        mRemoteDebugController.sendResponse(String.format("Advanced log %s\n", enable ? "enabled" : "disabled"));
    }

    /**
     * Handles the: logadvanced view command
     */
    private void handleLogAdvancedView(Context context) throws RemoteDebugException {
        StringBuilder message = new StringBuilder();

        // File names come from mContextRef while paths are built from the context argument;
        // execute passes the same context for both. Each header is sent before its file, so
        // headers interleave with file contents.
        for (String fileName : Log.getFileListRegular(mContextRef.get())) {
            String filePath = Log.getDirectory(context) + File.separatorChar + fileName;
            message.append("------------------- Content of ").append(filePath).append(" ---------------------------\n");
            mRemoteDebugController.sendResponse(message.toString());

            // After the loop the builder is always empty, so the closing send carries an empty
            // string, including when there are no files.
            message = new StringBuilder();
            RemoteDebugUtils.readFile(mRemoteDebugController, filePath);
        }

        mRemoteDebugController.sendResponse(message.toString());
    }

    /**
     * Handles the: logadvanced send command
     */
    private void handleLogAdvancedSend() {
        // Disposing the previous subscription keeps its main-thread callback from running if that
        // send has not finished yet.
        if (null != mLogAdvancedSendDisposable) {
            mLogAdvancedSendDisposable.dispose();
        }

        // Writes general info, network info and the current settings into the log, then closes the
        // regular and simplified log files before SendLog is created.
        mLogAdvancedSendDisposable = Completable.fromAction(() -> {
                    LogUtils.logGeneralInfo(mContextRef.get());
                    LogUtils.logNetworkInfo(mContextRef.get());
                    mRemoteDebugController.logSettingsToLog();
                    Log.closeFile();
                    Log.closeSimplifiedFile();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Without a primary account, the placeholders "default" and "domain" are
                    // passed as username and domain.
                    Account primaryAccount = mAccounts.getPrimaryAccount();
                    String username = primaryAccount == null ? "default" : primaryAccount.getStr(EAccountSetting.UserName);
                    String domain = primaryAccount == null ? "domain" : primaryAccount.getStr(EAccountSetting.Domain);
                    String userAgent = mSettings.getStr(ESetting.HttpUserAgent);
                    SendLog sendLog = new SendLog(mContextRef.get(), username, domain, userAgent, false, false, false);
                    // The controller is set as observer before sendLog() is called, and the three
                    // false flags are passed to SendLog as they are.
                    sendLog.setObserver(mRemoteDebugController);
                    sendLog.sendLog();
                    // This callback runs on the main thread, so the confirmation goes through
                    // sendResponseNewThread; errors from the action are only logged and nothing
                    // reaches the console.
                    mRemoteDebugController.sendResponseNewThread("Logs have been sent\n");
                }, e -> Log.e("handleLogAdvancedSend - exception", e));
    }
}
