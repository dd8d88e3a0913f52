package com.lanvino.voip.ui.call.presenters

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * Presenter of the in-call keypad: each key is sent as DTMF to the call in progress.
 */
class DtmfPresenter : AbstractPresenter() {

    fun sendDtmf(digits: String) {
        BriaGraph.phoneCtrl.callsApi.sendDtmf(digits)
    }
}
