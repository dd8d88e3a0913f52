package com.lanvino.voip.ui.main.settings.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanvino.common.controller.ssm.SsmController
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewPresenter

class SsmWebViewPresenter : AbstractWebViewPresenter() {

    override fun getWebViewClient(): WebViewClient = mWebViewClient

    var mWebViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Marking read depends only on handleWebLinks returning true. When it does, loading is
            // overridden; otherwise the super result decides.
            if (handleWebLinks(url)) {

                markMessageAsRead()
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val ssmController: SsmController
        get() = BriaGraph.getSsmController()

    /** A web link on the announcement page opens in the browser; true when one was opened. */
    private fun handleWebLinks(url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") return false
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Log.w("handleWebLinks - nothing can open $url", e)
            return false
        }
        return true
    }

    fun markMessageAsRead() {

        ssmController.setAnnouncementRead(true)
    }
}
