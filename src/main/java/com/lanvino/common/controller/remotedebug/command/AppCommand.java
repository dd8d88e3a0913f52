package com.lanvino.common.controller.remotedebug.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

/**
 * Class for parsing incoming app message and basic validation of its content according to predefined pattern.
 * <p/>
 * Note: in most cases "content" means message body.
 * <p/>
 * What can you get from this command:
 * 1) Check update ("app update check" message has been received): the update check result is sent back;
 * 2) Update ("app update execute" message has been received): open the app's page in the market app, or on the Google Play website;
 * 3) Exit ("app exit" message has been received): exit the application.
 */
public class AppCommand extends RemoteDebugCommand {
    private static final String EXIT_COMMAND = "exit";
    private static final String UPDATE_COMMAND = "update";
    private static final String UPDATE_CHECK_COMMAND = "check";
    private static final String UPDATE_EXECUTE_COMMAND = "execute";

    private static final String WEB_MARKET_INTENT_URI = "https://play.google.com/store/apps/details?id=%s";
    private static final String APP_MARKET_INTENT_URI = "market://details?id=%s";

    public AppCommand(ISettings<ESetting> settings, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
    }

    /**
     * Possible hda messages with app command:<br>
     * Get update info about app: <br>
     * <li><b>app update check</b> </li>
     * <p/>
     * Start the update from Google Play: <br>
     * <li><b>app update execute</b></li>
     * <p/>
     * Exit the app: <br>
     * <li><b>app exit</b> </li>
     * <p/>
     */
    @Override
    protected void providePattern() {
        // Accepts exactly "app exit", "app update check" or "app update execute". execute() reads
        // a third word only in the update branch.
        mPattern = "app\\s+(update\\s+(check|execute)|exit)";
    }

    @Override
    public void execute() throws RemoteDebugException {
        switch (mCommandToExecute[1]) {
            case UPDATE_COMMAND:
                switch (mCommandToExecute[2]) {
                    case UPDATE_CHECK_COMMAND:
                        handleUpdateCheckCommand();
                        break;
                    case UPDATE_EXECUTE_COMMAND:
                        handleUpdateExecuteCommand(mContextRef.get());
                        break;
                    default:
                        Log.e("execute - Wrong command: " + mCommandToExecute[2]);
                }
                break;
            case EXIT_COMMAND:
                handleExitCommand(mContextRef.get());
                break;
            default:
                Log.e("execute - Wrong command: " + mCommandToExecute[1]);
        }
    }

    private void handleUpdateCheckCommand() throws RemoteDebugException {
        String reply = RemoteDebugUtils.checkBriaUpdate(mContextRef.get());
        mRemoteDebugController.sendResponse(reply);
    }

    /**
     * Tries the market app first and falls back to the Play Store web page on
     * ActivityNotFoundException. Any other failure is only logged, and the "update initiated"
     * reply is still sent.
     */
    private void handleUpdateExecuteCommand(Context context) throws RemoteDebugException {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                i.setData(Uri.parse(String.format(APP_MARKET_INTENT_URI, mContextRef.get().getPackageName())));
                mContextRef.get().startActivity(i);
            } catch (ActivityNotFoundException e) {
                i.setData(Uri.parse(String.format(WEB_MARKET_INTENT_URI, mContextRef.get().getPackageName())));
                mContextRef.get().startActivity(i);
            }
        } catch (Exception e) {
            Log.w("handleUpdateExecuteCommand - Unable to handle \"" + mHdaMessage.getContent() + "\" action: " + e.getMessage());
        }
        mRemoteDebugController.sendResponse(Utils.Build.getApplicationName(context) + " update initiated\n");
    }

    /**
     * The "Exiting" reply is sent after appExit() is called, including when that call throws.
     */
    private void handleExitCommand(Context context) throws RemoteDebugException {
        try {
            mRemoteDebugController.appExit();
        } catch (Throwable e) {
            Log.w("handleExitCommand - Unable to handle \"" + mHdaMessage.getContent() + "\" action: " + e.getMessage());
        }
        mRemoteDebugController.sendResponse("Exiting " + Utils.Build.getApplicationName(context) + "\n");
    }
}
