/*
 * Tablet counterpart of the phone coordinator screen: after the base class handles an event,
 * FIRE_TO_CALL_MODE_SCREEN from GenbandCallTabletCoordinatorPresenter opens the call mode screen
 * for a result, with request code 8 and the event's Bundle.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.ui.call.screens.CallTabletCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList

class GenbandCallTabletCoordinatorScreen :
    CallTabletCoordinatorScreen<GenbandCallTabletCoordinatorPresenter>() {

    override fun getPresenterClass() = GenbandCallTabletCoordinatorPresenter::class.java

    /**
     * Events of other enum types fail the safe cast and are skipped, and a null data Bundle opens
     * nothing.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        super.onPresenterEvent(event)
        (event.type as? GenbandCallTabletCoordinatorPresenter.Events)?.also {
            when (it) {
                GenbandCallTabletCoordinatorPresenter.Events.FIRE_TO_CALL_MODE_SCREEN -> {
                    (event.data as Bundle?)?.also { data ->
                        showScreenForResult(EMainScreenList.GENBAND_CALL_MODE_SCREEN, 8, data)
                    }
                }
            }
        }
    }
}
