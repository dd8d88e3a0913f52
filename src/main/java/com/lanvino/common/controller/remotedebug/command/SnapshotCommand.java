/*
 * Builds one report by appending the RemoteDebugUtils sections in a fixed order into a single
 * StringBuilder. It then sends the whole report as one response through the controller. A section
 * that needs a Context is skipped when the context reference returns null, and the other sections
 * are still reported.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.modules.BriaGraph;

/**
 * The console's "snapshot": one report of the app's state — platform, license and purchases,
 * provisioning, accounts and their failed registrations, network, quality of service, the last
 * call and the audio of the running call.
 */
public class SnapshotCommand extends RemoteDebugCommand {
    private final IAccounts mAccounts;

    public SnapshotCommand(ISettings<ESetting> settings, IAccounts accounts, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
        mAccounts = accounts;
    }

    @Override
    protected void providePattern() {
        mPattern = "snapshot";
    }

    @Override
    protected void execute() throws RemoteDebugException {
        // The reference is read once, so every section below sees the same context or the same
        // null.
        Context context = mContextRef.get();
        StringBuilder snapshot = new StringBuilder();
        // The platform and license sections are left out with no context. The report then starts
        // at the purchases section.
        if (context != null) {
            snapshot.append(RemoteDebugUtils.getPlatformInfoString(context));
            snapshot.append(RemoteDebugUtils.getLicenseInfoString(context));
        }
        snapshot.append(RemoteDebugUtils.getAppPurchasesString());
        snapshot.append(RemoteDebugUtils.getProvisioningString(mSettings));
        snapshot.append(RemoteDebugUtils.getAccountString(mAccounts));
        snapshot.append(RemoteDebugUtils.getAccountsFailedRegistrationsString(mAccounts));
        if (context != null) {
            // false here, where the "system network" command passes true for its advanced view.
            snapshot.append(RemoteDebugUtils.getNetworkInfoString(context, false, BriaGraph.INSTANCE.getNetworkStateReceiver()));
        }
        snapshot.append(RemoteDebugUtils.getQualityOfServiceString(mSettings));
        snapshot.append(RemoteDebugUtils.getLastCallString(BriaGraph.INSTANCE.getCallLogRepo()));
        // The current and highest microphone and speaker levels come from the controller's
        // MicrophoneAndSpeakerLevel.
        snapshot.append(RemoteDebugUtils.getCallAudioPropertiesString(mRemoteDebugController.getMicrophoneAndSpeakerLevel()));
        mRemoteDebugController.sendResponse(snapshot.toString());
    }
}
