/*
 * Writes a call-forwarding-no-answer setting to the BroadWorks server. Only a successful result
 * updates the module's cached value. A failure leaves the cached value untouched, shows the server
 * message in a long toast and emits on the error processor.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer

internal class PushCallForwardingNoAnswerTask(
        private val newItem: CallForwardingNoAnswer,
        private val module: BroadworksModule
) {
    fun execute() {
        val data = BroadWorksConnectionManager.setCallForwardingNoAnswer(newItem, module.getBWUserName(), module.getBWServer())
        if (data.resultOK) {
            module.callForwardingNoAnswer = newItem
        } else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }
}
