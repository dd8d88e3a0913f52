/*
 * Base screen that shows a page in a view-bound WebView driven by an AbstractWebViewPresenter.
 * onCreate configures the WebView and installs the presenter's client with a chrome client that
 * grants permissions only to the loaded host and sends file-chooser requests through an activity
 * result, then loads a link from a bundle. Presenter events show and hide a toolbar spinner while
 * the screen is subscribed, from onStart to onStop. Back presses walk the WebView history first,
 * and the current URL and title go through the state bundle.
 */
package com.lanvino.voip.ui.main.settings.webview.generic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.databinding.WebviewScreenBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

abstract class AbstractWebViewScreen<Presenter>
    : AbstractScreen<Presenter, WebviewScreenBinding>() where Presenter : AbstractWebViewPresenter {
    protected var mProgressBar: ProgressBar? = null
    /**
     * Callback of the file chooser waiting for an activity result; it is answered either by
     * onActivityResult or by a newer chooser, and is cleared once answered.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null

    private val settings: Settings
        get() = BriaGraph.getSettings()

    /**
     * Builds a square spinner sized from a dimension resource, placed top-end in the toolbar when
     * one exists, tinted with the brand color setting and hidden until LOADING_STARTED arrives.
     */
    private fun setupProgressView() {
        mProgressBar = ProgressBar(activity)
        val progressBarSize = activity.resources.getDimensionPixelSize(R.dimen.list_item_size_smaller)
        val layoutParams = Toolbar.LayoutParams(progressBarSize, progressBarSize, Gravity.TOP or Gravity.END)
        mProgressBar!!.setLayoutParams(layoutParams)
        val progressBarPadding = activity.resources.getDimensionPixelSize(R.dimen.spacing_small)
        mProgressBar!!.setPadding(progressBarPadding, 0, progressBarPadding, 0)
        val main_color: String? = settings.getStr(ESetting.ColorBrandDefault)
        mProgressBar!!.setIndeterminateTintList(ColorStateList.valueOf(Coloring.decodeColor(main_color)))
        toolbar?.addView(mProgressBar)
        mProgressBar!!.setVisibility(View.GONE)
    }

    @JvmField
    protected var mWebViewTitle: String? = ""
    protected val mWebView: WebView
        get() = binding.webviewScreenMainWebview

    /**
     * Reads the link under LINK_TO_OPEN with an empty default and passes it to loadLink, which
     * shows a toast if the link fails the check; a null bundle does nothing.
     */
    protected open fun handle(arguments: Bundle?) {
        if (arguments != null) {
            val link = arguments.getString(LINK_TO_OPEN, "")
            if (!presenter!!.loadLink(mWebView, link)) {
                toastShort("Invalid URL provided")
            }
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        // Only results for REQUEST_SELECT_FILE reach the pending callback; parseResult turns the
        // result code and intent into the chosen URIs, or null when nothing was picked.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return
            uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            uploadMessage = null
        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WebviewScreenBinding {
        return WebviewScreenBinding.inflate(inflater)
    }

    /**
     * Consumes the back press while the web view has history, so the screen itself is left only
     * from its first page.
     */
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        return if (mWebView.canGoBack()) {
            mWebView.goBack()
            true
        } else {
            super.onBackPressed(willGoToParent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupProgressView()
        // These settings are applied before handle at the end of onCreate loads the first page.
        mWebView.getSettings().setJavaScriptEnabled(true)
        mWebView.getSettings().setDomStorageEnabled(true)
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        mWebView.getSettings().setAllowFileAccess(true)
        mWebView.getSettings().setAllowContentAccess(true)

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)

        // If the presenter returns no client, neither client is installed, so permission requests
        // and file choosers get no handling from this screen.
        val webViewClient = presenter!!.getWebViewClient()
        if (webViewClient != null) {
            mWebView.webViewClient = webViewClient
            mWebView.webChromeClient = object : WebChromeClient() {
                override fun onPermissionRequest(request: PermissionRequest) {
                    if (presenter!!.loadedHost?.equals(request.origin?.host, ignoreCase = true) == true) {
                        request.grant(request.getResources())
                    } else {
                        request.deny()
                    }
                }

                override fun onShowFileChooser(
                    mWebView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: WebChromeClient.FileChooserParams
                ): Boolean {
                    // Cancel a still pending chooser before starting a new one
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(null)
                        uploadMessage = null
                    }

                    uploadMessage = filePathCallback

                    // If no activity can handle the chooser intent, the stored callback is dropped
                    // and false is returned.
                    val intent = fileChooserParams.createIntent()
                    try {
                        activity.startActivityForResult(intent, REQUEST_SELECT_FILE)
                    } catch (e: ActivityNotFoundException) {
                        uploadMessage = null
                        toastShort("Cannot Open File Chooser")
                        return false
                    }
                    return true
                }
            }
        }

        // On creation the link is read from the saved state bundle; later configs reach the same
        // handle through onNewConfig.
        handle(savedInstanceState)
    }

    override fun onNewConfig(config: Bundle?) {
        super.onNewConfig(config)
        handle(config)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Each event handled here is cast to AbstractWebViewPresenter.Events before it toggles the
        // spinner.
        val e = event.type as AbstractWebViewPresenter.Events
        when (e) {
            AbstractWebViewPresenter.Events.LOADING_STARTED -> mProgressBar!!.setVisibility(View.VISIBLE)
            AbstractWebViewPresenter.Events.LOADING_FINISHED -> mProgressBar!!.setVisibility(View.GONE)
        }
    }

    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        val webViewCurrentPage = stateBundle.getString(CURRENT_PAGE_KEY)
        mWebViewTitle = stateBundle.getString(TITLE)
        // The saved page is loaded directly, not through loadLink, so loadedHost is not updated;
        // with no saved URL, screen creation is aborted.
        if (webViewCurrentPage != null) {
            mWebView.loadUrl(webViewCurrentPage)
        } else {
            abortScreenCreation()
        }
    }

    override fun onSaveState(stateBundle: Bundle) {
        // mWebView.url is null before any page has loaded, and that null makes onRestoreState
        // abort.
        stateBundle.putString(CURRENT_PAGE_KEY, mWebView.url)
        stateBundle.putString(TITLE, mWebViewTitle)
        super.onSaveState(stateBundle)
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Events are received only while subscribed, so loading that starts or finishes between
        // onStop and onStart does not change the spinner.
        presenter!!.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter!!.unsubscribe(this)
    }

    companion object {
        private const val CURRENT_PAGE_KEY = "web_view_current_page"
        const val TITLE = "webview_title"
        const val LINK_TO_OPEN = "webview_url"
        const val POST_PARAMS = "webview_post_params"
        const val SHOW_BACK_OR_CLOSE_ICON = "webview_show_back_or_close_icon_in_toolbar"

        /**
         * Request code that ties an activity result back to the pending file-chooser callback.
         */
        private const val REQUEST_SELECT_FILE = 100
    }
}
