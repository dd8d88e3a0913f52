/*
 * Creates a BroadWorks Anywhere location on the server and, only when the server accepts it, swaps
 * the module's cached Anywhere settings for the caller's prepared copy. A failure toasts the
 * server message and signals the error processor.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation

internal class CreateBroadWorksAnywhereLocationTask(
        private val broadWorksAnywhereLocation: BroadWorksAnywhereLocation,
        private val module: BroadworksModule,
        private val newBroadworksAnywhere: BroadWorksAnywhere) {
    fun execute() {
        val data = BroadWorksConnectionManager.createBroadWorksAnywhereLocation(broadWorksAnywhereLocation,
                module.getBWUserName(), module.getBWServer())
        if (data.resultOK) {
            module.broadWorksAnywhere = newBroadworksAnywhere
        } else {
            module.toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
            module.bwErrorSubjectProcessor.onNext(GenericSignal)
        }
        // Fired on success and failure alike, so listeners reread the module's Anywhere settings,
        // which stay unchanged after a failure.
        module.bwAnywhereSubjectProcessor.onNext(GenericSignal)
    }
}
