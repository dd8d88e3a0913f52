/*
 * Pushes a do-not-disturb setting to the BroadWorks server. The module's cached value is
 * overwritten only when the server accepts it. Otherwise the server message is toasted and the
 * error processor is signalled, leaving the old value in place.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb

internal class PushDndTask(private val newItem: DoNotDisturb, private val module: BroadworksModule) {
    fun execute() {
        val data = BroadWorksConnectionManager.setDoNotDisturb(newItem, module.getBWUserName(), module.getBWServer())
        if (data.resultOK) module.dnd = newItem
        else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
    }
}
