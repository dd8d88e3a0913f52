/*
 * Renders the licence agreement in one of three ways chosen from two settings flags, then wires
 * Decline to end the wizard and Accept to store acceptance and advance. When the WebView flag is
 * set and a WebView exists, the HTML text is loaded base64-encoded into a BraceWebView added to
 * the description container. Without a WebView a failure message is shown instead. Otherwise the
 * text goes into the description view as HTML or as plain text.
 */
package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.RelativeLayout
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.webview.BraceWebView
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.EulaPresenter

class EulaScreen : AbstractPermissionScreen<EulaPresenter>() {
    /**
     * Created only on the WebView branch of onCreate and otherwise stays null.
     */
    private var webView: BraceWebView? = null
    override fun getPresenterClass(): Class<EulaPresenter> {
        return EulaPresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //WebView EULA
        mCheckBox.visibility = View.GONE
        if (presenter.requiresWebViewForEula()) {
            if (AndroidUtils.isWebViewAvailable(activity)) {
                // Throws IllegalArgumentException when the WebView flag is set without HtmlEula,
                // because the WebView is always fed the text as HTML.
                require(presenter.requiresHtmlEula()) { "WebView EULA can be used only with HTML EULA setting enabled too" }
                mScrollView.visibility = View.GONE
                webView = BraceWebView(activity, null)
                webView!!.settings.builtInZoomControls = false
                webView!!.settings.useWideViewPort = false
                // Base64 of the UTF-8 bytes stops loadData from misreading characters such as '#'
                // or '%' in the HTML; NO_PADDING leaves out trailing '=' characters.
                webView!!.loadData(Base64.encodeToString(presenter.description.toByteArray(Charsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
                mWizardDescRootContainer.addView(webView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            } else {
                mScrollView.visibility = View.VISIBLE
                if (webView != null) webView!!.visibility = View.GONE
                mDescription.text = getString(R.string.tFailedWebView)
            }
        } else {
            mScrollView.visibility = View.VISIBLE
            if (webView != null) webView!!.visibility = View.GONE
            if (presenter.requiresHtmlEula()) {
                AndroidUtils.setHtml(mDescription, presenter.description)
            } else {
                mDescription.text = presenter.description
            }
        }
        mLeftButton.onClick {
            // Disabling the other button stops a quick second tap from both killing the wizard and
            // accepting.
            mRightButton.isClickable = false
            coordinator.flow().goTo(EWizardScreenList.PAGE_KILL)
        }
        mRightButton.onClick {
            // Acceptance is stored before navigating, so the next page already sees EulaAccepted
            // set.
            mLeftButton.isClickable = false
            presenter.storeEula()
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }

    override fun onPresenterEvent(pe: PresenterEvent) {}

    override fun onStart(b: Bundle?) {
        super.onStart(b)
        // Subscribed only between onStart and onStop, so events reach the screen while it is
        // started; onPresenterEvent ignores them.
        presenter.subscribe(this)
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }
}
