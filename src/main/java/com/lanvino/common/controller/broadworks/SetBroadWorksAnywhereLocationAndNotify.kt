/*
 * Sends a BroadWorks Anywhere location change through the connection manager, using the module's
 * user name and server and the given new number. The result decides the outcome: success updates
 * the module's stored anywhere object, and failure shows the server message and signals the error
 * stream.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation

/**
 * Set broadWorks anywhere active location and update broadworks anywhere status.
 */
internal fun BroadworksModule.setBroadWorksAnywhereLocationAndNotify(location: BroadWorksAnywhereLocation,
                                                                     newNumber: String,
                                                                     anywhere: BroadWorksAnywhere
) {

    val data = BroadWorksConnectionManager.setBroadWorksAnywhereLocation(location, getBWUserName(), getBWServer(), newNumber)

    if (data.resultOK) {
        // The caller's anywhere object replaces the module state only after the server accepts the
        // change, so a failure keeps the old value.
        broadWorksAnywhere = anywhere

    } else {
        toaster.toastLongWhenInBackgroundOrForeground(data.serverMessage)
        bwErrorSubjectProcessor.onNext(GenericSignal)
    }
}
