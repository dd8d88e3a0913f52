/*
 * A WebView that turns on JavaScript, DOM storage, and file and content access, and publishes page
 * events through serialized RxJava subjects: overridden URLs, page starts, page finishes and file
 * chooser requests. Each URL passed to loadUrl or postUrl records its host, and web permission
 * requests are granted only for origins whose host is in that set. The user agent is recomputed at
 * every page start. With the desktop flag set it strips the WebView markers from the current
 * agent; otherwise it uses BRIA_AGENT for URLs that WebViewHelper.isEUP accepts and the agent
 * captured at construction for all others.
 */
package com.lanvino.common.ui.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanvino.common.R
import com.lanvino.common.util.Log

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class BraceWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private var useDesktopUserAgent = false
    /**
     * Holds lowercased hosts from loadUrl and postUrl and only grows while the view lives.
     */
    private val loadedHosts = mutableSetOf<String>()
    /**
     * toSerialized lets these subjects be fed from any thread without overlapping emissions.
     */
    val overrideUrlObservable: Subject<String> = PublishSubject.create<String>().toSerialized()
    val loadPageFinishedObservable: Subject<String> = PublishSubject.create<String>().toSerialized()
    val loadPageStartedObservable: Subject<String> = PublishSubject.create<String>().toSerialized()
    val fileChooserObservable: Subject<ChooserItem> = PublishSubject.create<ChooserItem>().toSerialized()
    private val BRIA_AGENT = "Bria"
    /**
     * Read during property initialization, before init changes the agent, so it holds the agent
     * the view started with.
     */
    private val DEFAULT_AGENT = settings.userAgentString
    /**
     * In desktop mode this is run at page start to define a minimal window.chrome object when the
     * page has none.
     */
    private val chromeSimulationScript = """
        (function() {
            if (!window.chrome) {
                window.chrome = {
                    runtime: {},
                    loadTimes: function() {},
                    csi: function() {}
                };
            }
        })();
    """.trimIndent()
    init {
        setBackgroundColor(Color.TRANSPARENT)

        settings.apply {
            javaScriptEnabled = true

            domStorageEnabled = true

            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true

            allowFileAccess = true
            allowContentAccess = true
            // Here clearCache resolves to the WebView method, so the cache, including disk files,
            // is cleared each time the view is created.
            clearCache(true)
        }
        // Sets the first agent from an empty URL, before any page loads.
        setupUserAgent("")

        webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                // An empty URL is left to the WebView and is not emitted.
                if (urlNewString.isEmpty()) return false

                Log.i("shouldOverrideUrlLoading - url: $urlNewString")
                Log.i("shouldOverrideUrlLoading - user-agent: ${getSettings().userAgentString}")
                overrideUrlObservable.onNext(urlNewString)

                val urlSchemeToIntercept = context.getString(R.string.UrlSchemeToIntercept)
                // Every URL is emitted above, but only URLs starting with the configured scheme,
                // compared ignoring case, are kept from loading.
                return urlNewString.startsWith(urlSchemeToIntercept, true)
            }

            override fun onPageStarted(view: WebView?, url: String?, facIcon: Bitmap?) {
                if (TextUtils.isEmpty(url)) return
                if (useDesktopUserAgent && view != null) {
                    view.evaluateJavascript(chromeSimulationScript, null)
                }
                // The agent is chosen from the URL of the page now starting.
                setupUserAgent(url!!)
                Log.i("onPageStarted - url: $url")
                Log.i("onPageStarted - user-agent: ${getSettings().userAgentString}")
                loadPageStartedObservable.onNext(url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (TextUtils.isEmpty(url)) return
                loadPageFinishedObservable.onNext(url!!)
                super.onPageFinished(view, url)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Stored hosts are lowercased, and an origin without a host is denied.
                if (request.origin?.host in loadedHosts) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
            override fun onShowFileChooser(
                mWebView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                fileChooserObservable.onNext(ChooserItem(mWebView, filePathCallback, fileChooserParams))
                // Returning true marks the chooser as handled, so a subscriber is expected to
                // invoke filePathCallback with the result.
                return true
            }
        }
    }

    override fun loadUrl(url: String) {
        // A URL without a host, such as a data: URL, adds nothing.
        Uri.parse(url).host?.let { loadedHosts.add(it.lowercase()) }
        super.loadUrl(url)
    }

    override fun postUrl(url: String, postData: ByteArray) {
        Uri.parse(url).host?.let { loadedHosts.add(it.lowercase()) }
        super.postUrl(url, postData)
    }

    /**
     * Removes a "; wv" token and a "Version/x.y " token, so "(Linux; Android 13; wv) Version/4.0
     * Chrome/1" becomes "(Linux; Android 13) Chrome/1".
     */
    private fun cleanWvTagFromDefaultUserAgent(originalUA: String): String {
        return originalUA
            .replace(Regex(";\\s*wv"), "")
            .replace(Regex("Version/[\\d.]+\\s+"), "")
    }

    /**
     * Takes effect on the next setupUserAgent call, which runs at each page start.
     */
    fun setUseDesktopUserAgent(useDesktopUserAgent: Boolean) {
        this.useDesktopUserAgent = useDesktopUserAgent
    }

    fun setupUserAgent(url: String = "") {
        if (useDesktopUserAgent) {
            // Cleans the agent that is currently set, not DEFAULT_AGENT.
            settings.userAgentString = cleanWvTagFromDefaultUserAgent(settings.userAgentString)
        } else {
            if (WebViewHelper.isEUP(url)) {
                settings.userAgentString = BRIA_AGENT
            } else {
                settings.userAgentString = DEFAULT_AGENT
            }
        }
    }

    /**
     * Bundles what a subscriber needs to show a chooser and pass back the chosen URIs.
     */
    data class ChooserItem(val webView: WebView, val arrayOfUri: ValueCallback<Array<Uri>>, val params: WebChromeClient.FileChooserParams)
}
