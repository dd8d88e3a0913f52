package com.lanvino.voip.ui.main.settings.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanvino.common.controller.ssm.SsmController
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewPresenter

class SsmWebViewPresenter : AbstractWebViewPresenter() {

    override fun getWebViewClient(): WebViewClient = mWebViewClient

    var mWebViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Marking read depends only on handleWebLinks returning true. The super result still
            // decides whether loading is overridden.
            if (handleWebLinks(url)) {

                markMessageAsRead()
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val ssmController: SsmController
        get() = BriaGraph.getSsmController()

    fun markMessageAsRead() {

        ssmController.setAnnouncementRead(true)
    }
}
