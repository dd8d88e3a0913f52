/*
 * Asks the BroadWorks server, under the module's user name and server, to place a call to the
 * given number; a failed result is shown as a long toast with the server's message and signalled
 * on the module's error processor.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager

internal class CallEnterpriseNumberTask(private val phoneNumber: String,
                                        private val module: BroadworksModule) {
    fun execute() {
        val data = BroadWorksConnectionManager.callEnterpriseNumber(phoneNumber, module.getBWUserName(), module.getBWServer())
        if (!data.resultOK) {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }

}
