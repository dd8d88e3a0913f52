package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;

/**
 * The console's configuration commands:
 * <li><b>config view</b>: provisioning, accounts and quality of service settings</li>
 * <li><b>reload</b> (or <b>config reload</b>): writes the settings and accounts to the log, and asks the
 * provisioning server for the configuration again when the user is logged in through it. The controller
 * runs it on its own when a session starts, with no controller to answer to.</li>
 */
public class ConfigCommand extends RemoteDebugCommand {
    private static final String VIEW_COMMAND = "view";

    private final IAccounts mAccounts;

    public ConfigCommand(ISettings<ESetting> settings, IAccounts accounts, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
        mAccounts = accounts;
    }

    @Override
    protected void providePattern() {
        mPattern = "(config\\s+)?reload|config\\s+" + VIEW_COMMAND;
    }

    @Override
    protected void execute() throws RemoteDebugException {
        if (mCommandToExecute[mCommandToExecute.length - 1].equals(VIEW_COMMAND)) {
            mRemoteDebugController.sendResponse(RemoteDebugUtils.getProvisioningString(mSettings)
                    + RemoteDebugUtils.getAccountString(mAccounts)
                    + RemoteDebugUtils.getQualityOfServiceString(mSettings));
            return;
        }
        LogUtils.logSettingsToLog(mSettings, mAccounts.getAccounts());
        boolean refresh = mSettings.getBool(ESetting.FeatureProvisioning)
                && BriaGraph.INSTANCE.getProvisioning().getLoginState() == EProvisioningState.LoggedIn;
        if (refresh) {
            Log.d("reload - refreshing the provisioned configuration");
            BriaGraph.INSTANCE.getProvisioning().triggerRefresh();
        }
        if (mRemoteDebugController != null) {
            mRemoteDebugController.sendResponse(refresh ? "Configuration reload started\n" : "Configuration logged\n");
        }
    }
}
