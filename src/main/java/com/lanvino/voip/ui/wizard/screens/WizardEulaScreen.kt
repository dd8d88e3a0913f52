/*
 * Shows the EULA as a wizard dialog page with decline and accept buttons. Declining asks the
 * coordinator for PAGE_KILL; accepting publishes an empty result and dismisses the dialog. The
 * text is shown in a WebView only when the presenter requires one and a WebView is available.
 * Otherwise it is shown in the scrolling text view, as HTML or plain text.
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
import com.lanvino.voip.ui.wizard.presenters.WizardEulaPresenter

class WizardEulaScreen : AbstractWizardDialogScreen<WizardEulaPresenter>() {
    private var webView: BraceWebView? = null

    override fun getPresenterClass(): Class<WizardEulaPresenter> {
        return WizardEulaPresenter::class.java
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        TODO("Not yet implemented")
    }


    protected override fun getTitle(): String? {
        return null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The left button declines, which routes PAGE_KILL through the coordinator's flow so the
        // presenter kills the application.
        leftButton.onClick {
            coordinator.flow().goTo(EWizardScreenList.PAGE_KILL)
        }
        rightButton.onClick {
            // An empty result bundle marks acceptance before the dialog closes.
            publishResult(Bundle())
            dismissScreenHolderDialog()
        }

        if (presenter.requiresWebViewForEula()) {
            if (AndroidUtils.isWebViewAvailable(activity)) {
                if(!presenter.requiresHtmlEula()) {
                    // A WebView EULA is valid only together with the HTML EULA setting; any other
                    // combination throws here.
                    throw IllegalArgumentException("WebView EULA can be used only with HTML EULA setting enabled too")
                }

                mScrollView.visibility = View.GONE
                webView = BraceWebView(activity, null).also {
                    it.settings.builtInZoomControls = false
                    it.settings.useWideViewPort = false
                    // The text is UTF-8 encoded and passed to the WebView as base64, so characters
                    // such as '#' or '%' are not read as URL syntax. A null description loads as
                    // an empty page.
                    it.loadData(Base64.encodeToString(presenter.description.orEmpty().toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
                        "text/html; charset=utf-8", "base64")

                    // The WebView fills the description container and replaces the hidden scroll
                    // view.
                    descriptionContainer.addView(it, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT))
                }
            } else {
                mScrollView.visibility = View.VISIBLE
                webView?.visibility = View.GONE
                // When a WebView is required but unavailable, a failure message is shown instead
                // of the EULA text.
                description.text = getString(R.string.tFailedWebView)
            }
        } else {
            mScrollView.visibility = View.VISIBLE
            webView?.visibility = View.GONE
            if(presenter.requiresHtmlEula()) {
                // HTML-formatted text is rendered into the plain text view when no WebView is
                // required.
                AndroidUtils.setHtml(description, presenter.description)
            } else {
                description.text = presenter.description
            }
        }
    }
}
