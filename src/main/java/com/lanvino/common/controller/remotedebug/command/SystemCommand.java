/*
 * Accepts "system" followed by one of four subcommands. execute picks the report by that
 * subcommand and sends it as one response.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.modules.BriaGraph;

/**
 * The console's "system" commands about the device:
 * <li><b>system platform</b>: OS version and device</li>
 * <li><b>system memory</b>: memory and storage, and memory per process</li>
 * <li><b>system processes</b>: the running processes</li>
 * <li><b>system network</b>: the network with its advanced parameters, and the WiFi</li>
 */
public class SystemCommand extends RemoteDebugCommand {
    private static final String PLATFORM_COMMAND = "platform";
    private static final String MEMORY_COMMAND = "memory";
    private static final String PROCESSES_COMMAND = "processes";
    private static final String NETWORK_COMMAND = "network";

    public SystemCommand(ISettings<ESetting> settings, Context context, RemoteDebugController remoteDebugController) {
        super(settings, context, remoteDebugController);
    }

    @Override
    protected void providePattern() {
        // The alternatives are built from the same constants the switch below tests, so the
        // pattern and the cases stay in step when a name changes.
        mPattern = "system\\s+(" + PLATFORM_COMMAND + "|" + MEMORY_COMMAND + "|" + PROCESSES_COMMAND + "|" + NETWORK_COMMAND + ")";
    }

    @Override
    protected void execute() throws RemoteDebugException {
        Context context = mContextRef.get();
        String reply;
        // Element 1 of the split command is the subcommand. For example, "system memory" gives
        // "memory".
        switch (mCommandToExecute[1]) {
            case PLATFORM_COMMAND:
                reply = RemoteDebugUtils.getPlatformInfoString(context);
                break;
            case MEMORY_COMMAND:
                // The memory reply is the memory and storage summary followed by the per-process
                // details.
                reply = RemoteDebugUtils.getMemoryInfoString(context) + RemoteDebugUtils.getMemoryDetailsInfoString(context);
                break;
            case PROCESSES_COMMAND:
                reply = RemoteDebugUtils.listOfRunningProcessesString();
                break;
            // Once the pattern has matched, the only word left here is network. The reply is the
            // advanced network view followed by the WiFi parameters.
            default:
                reply = RemoteDebugUtils.getNetworkInfoString(context, true, BriaGraph.INSTANCE.getNetworkStateReceiver())
                        + RemoteDebugUtils.getWifiNetworkParametersString(context, BriaGraph.INSTANCE.getNetworkStateReceiver());
                break;
        }
        mRemoteDebugController.sendResponse(reply);
    }
}
