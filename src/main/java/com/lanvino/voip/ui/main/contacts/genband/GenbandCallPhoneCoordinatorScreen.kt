/*
 * Extends the phone call coordinator screen so that a FIRE_TO_CALL_MODE_SCREEN event from its
 * presenter opens the call mode screen for a result, passing along the event's Bundle.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.ui.call.screens.CallPhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList

class GenbandCallPhoneCoordinatorScreen : CallPhoneCoordinatorScreen<GenbandCallPhoneCoordinatorPresenter>() {
    override fun getPresenterClass() = GenbandCallPhoneCoordinatorPresenter::class.java

    /**
     * The base class handles the event first; other event types fail the safe cast and are
     * skipped, and a null data Bundle opens nothing.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        super.onPresenterEvent(event)
        (event.type as? GenbandCallPhoneCoordinatorPresenter.Events)?.also {
            when (it) {
                GenbandCallPhoneCoordinatorPresenter.Events.FIRE_TO_CALL_MODE_SCREEN -> {
                    (event.data as Bundle?)?.also { data ->
                        showScreenForResult(EMainScreenList.GENBAND_CALL_MODE_SCREEN, 8, data)
                    }
                }
            }
        }
    }
}
