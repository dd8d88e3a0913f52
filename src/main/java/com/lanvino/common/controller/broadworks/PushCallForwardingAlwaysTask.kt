/*
 * Pushes a new call-forwarding-always setting to the BroadWorks server and caches it in the module
 * only when the server reports success. On failure the cache keeps its old value, the server
 * message is toasted and the error processor is signalled.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways

internal class PushCallForwardingAlwaysTask(
        private val newItem: CallForwardingAlways,
        private val module: BroadworksModule
) {
    fun execute() {
        val data = BroadWorksConnectionManager.setCallForwardingAlways(newItem, module.getBWUserName(), module.getBWServer())
        if (data.resultOK) module.callForwardingAlways = newItem
        else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }
}
