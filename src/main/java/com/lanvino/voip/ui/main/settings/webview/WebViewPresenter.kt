package com.lanvino.voip.ui.main.settings.webview

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.ssm.SsmController
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * The page a web view screen shows (address, title, POST parameters, desktop user agent), kept
 * over a recreation; in the SSM flow opening the page marks the announcement read.
 */
class WebViewPresenter : AbstractPresenter() {

    private val settings: Settings
        get() = BriaGraph.settings

    private val ssmController: SsmController
        get() = BriaGraph.ssmController

    var url: String = ""
    var title: String = ""
    var param: String = ""
    var isSsmFlow: Boolean = false
    var useDesktopUserAgent: Boolean = false

    /** An address with no scheme is opened over http when the brand permits clear text, else https. */
    val isFeaturePermitClearTextTraffic: Boolean
        get() = settings.getBool(ESetting.FeaturePermitClearTextTraffic)

    fun markMessageAsRead() {
        ssmController.setAnnouncementRead(true)
    }
}
