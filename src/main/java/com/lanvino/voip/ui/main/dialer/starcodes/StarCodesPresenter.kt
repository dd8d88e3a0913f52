package com.lanvino.voip.ui.main.dialer.starcodes

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.StarCodesData

/**
 * The star codes the provisioning gives (ESetting.StarCodes) that are marked visible and have a
 * command, in the order given.
 */
class StarCodesPresenter : AbstractPresenter() {

    fun getStarCodes(): List<StarCodesData> {
        val codes: List<StarCodesData>? = BriaGraph.settings.getList(ESetting.StarCodes, StarCodesData::class.java)
        return codes?.filter { it.visible && !it.command.isNullOrEmpty() } ?: emptyList()
    }
}
