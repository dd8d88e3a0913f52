/*
 * Sends a new call-forwarding-busy setting to the BroadWorks server with the module's credentials.
 * The module's copy is replaced only after a successful result, so it never holds a value the
 * server rejected.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy

internal class PushCallForwardingBusyTask(private val newItem: CallForwardingBusy,
                                          private val module: BroadworksModule) {
    fun execute() {
        val data = BroadWorksConnectionManager.setCallForwardingBusy(newItem, module.getBWUserName(), module.getBWServer())
        if (data.resultOK) {
            module.callForwardingBusy = newItem
        } else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }
}
