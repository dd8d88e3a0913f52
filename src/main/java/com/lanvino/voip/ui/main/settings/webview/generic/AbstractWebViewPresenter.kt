/*
 * Turns page-load callbacks from a WebView into presenter events and loads links after a decode
 * check. A screen installs the client that getWebViewClient returns; the inner client fires
 * LOADING_STARTED when a page starts and LOADING_FINISHED when a page finishes while mRedirect is
 * false. loadLink records the host it loads in loadedHost, which other code can compare against
 * later requests.
 */
package com.lanvino.voip.ui.main.settings.webview.generic

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log

abstract class AbstractWebViewPresenter
    : AbstractPresenter() {
    enum class Events : IPresenterEventTypeEnum {
        LOADING_STARTED, LOADING_FINISHED
    }

    abstract fun getWebViewClient(): WebViewClient?


    open inner class AbstractCpcWebViewClient : WebViewClient() {
        var mRedirect = false
        var mLoadingFinished = false

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Cleared on every start, so a finish from an earlier page cannot count for the page
            // now loading.
            mLoadingFinished = false
            firePresenterEvent(Events.LOADING_STARTED)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // A finished redirect only clears the flag; loading is reported done on the final page
            if (!mRedirect) {
                mLoadingFinished = true
            }
            if (mLoadingFinished && !mRedirect) {
                firePresenterEvent(Events.LOADING_FINISHED)
            } else {
                mRedirect = false
            }
        }
    }

    // A link counts as valid only if Uri.decode throws nothing; its scheme and host are not
    // checked.
    fun isLinkValid(link: String?): Boolean {
        return try {
            Uri.decode(link)
            true
        } catch (e: Exception) {
            Log.w(TAG, "Could not decode link!", e)
            false
        }
    }

    // Host of the last link loaded through loadLink; navigation inside the web view does not
    // change it.
    var loadedHost: String? = null
        private set

    // Returns false without touching the web view when the link fails the check; otherwise
    // loadedHost is set before the page load starts.
    fun loadLink(webView: WebView, link: String?): Boolean {
        if (isLinkValid(link)) {
            loadedHost = Uri.parse(link).host
            webView.loadUrl(link!!)
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "AbstractWebViewPresenter"
    }
}
