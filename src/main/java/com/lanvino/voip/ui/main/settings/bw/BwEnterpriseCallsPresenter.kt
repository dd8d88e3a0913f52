package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * Enterprise calls (calls placed through the XSI server) and the XSI server they and all other
 * BroadWorks requests go to.
 */
class BwEnterpriseCallsPresenter : AbstractPresenter() {

    private val settings: Settings
        get() = BriaGraph.getSettings()

    fun getEnterpriseCallsValue(): Boolean = settings.getBool(ESetting.BroadWorksEnterpriseCall)

    fun storeEnterpriseCallsValue(value: Boolean) {
        settings[ESetting.BroadWorksEnterpriseCall] = value
    }

    fun getXsiServer(): String = settings.getStr(ESetting.BroadWorksXsiServer) ?: ""

    /** A new server means new data: the BroadWorks data are read again from it. */
    fun setXsiServer(value: String) {
        settings[ESetting.BroadWorksXsiServer] = value
        BriaGraph.getBroadWorksModule()?.fetchAllBroadworksData()
    }
}
