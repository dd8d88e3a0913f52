/*
 * Sends a remote office setting to the BroadWorks server for the module's user and server. A
 * successful result caches it in the module. A failure keeps the previous value, toasts the
 * server's message and signals the error processor.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.RemoteOffice

internal class PushRemoteOfficeTask(
        private val newItem: RemoteOffice,
        private val module: BroadworksModule
) {
    fun execute() {
        val data = BroadWorksConnectionManager.setRemoteOffice(newItem, module.getBWUserName(), module.getBWServer())
        if (data.resultOK) module.remoteOffice = newItem
        else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }
}
