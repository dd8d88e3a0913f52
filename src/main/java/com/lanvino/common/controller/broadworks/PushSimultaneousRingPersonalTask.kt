/*
 * Pushes a personal simultaneous-ring setting to the BroadWorks server. The module's cached copy
 * changes only after the server reports success. Otherwise the previous copy stays in place, the
 * server message is shown in a long toast and the error processor is signalled.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal

internal class PushSimultaneousRingPersonalTask(
        private val newItem: SimultaneousRingPersonal,
        private val module: BroadworksModule
) {
    fun execute() {
        val data = BroadWorksConnectionManager.setSimultaneousRingPersonal(newItem, module.getBWUserName(), module.getBWServer())
        if (data.resultOK) {
            module.simultaneousRingPersonal = newItem
        } else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }
}
