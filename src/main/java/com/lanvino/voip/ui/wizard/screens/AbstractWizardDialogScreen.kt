package com.lanvino.voip.ui.wizard.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.databinding.AbstractWizardDialogLayoutBinding
import com.lanvino.voip.ui.wizard.presenters.AbstractWizardDialogPresenter

abstract class AbstractWizardDialogScreen<Presenter : AbstractWizardDialogPresenter> :
    AbstractScreen<Presenter, AbstractWizardDialogLayoutBinding>() {
    /**
     * Each accessor reads its view from binding on every access instead of caching it, so
     * subclasses always see the current binding's views.
     */
    protected val leftButton: TextView
        get() = binding.wizardDialogLeftButton
    protected val title: TextView
        get() = binding.wizardDialogTitle
    protected val rightButton: TextView
        get() = binding.wizardDialogRightButton
    protected val description: TextView
        get() = binding.wizardDialogText
    protected val mScrollView: ScrollView
        get() = binding.wizardDialogScroller
    protected val descriptionContainer: FrameLayout
        get() = binding.wizardDialogDescriptionContainer

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): AbstractWizardDialogLayoutBinding {
        return AbstractWizardDialogLayoutBinding.inflate(inflater)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        leftButton.text = presenter.labelLeft
        rightButton.text = presenter.labelRight
        title.text = presenter.title
        // Patterns.WEB_URL also matches bare hosts such as "example.com"; those are underlined and
        // clickable, but this callback returns early for them, so clicking does nothing.
        setTextWithLinkSupport(description, presenter.description) { url: String ->
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return@setTextWithLinkSupport
            }

            openLink(url)
        }
        description.linksClickable = true
    }

    private fun openLink(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        Log.v("Handling web link: $url")
        browserIntent.data = Uri.parse(url)
        // ActivityNotFoundException is swallowed, so a device without any app for the URL leaves
        // the screen unchanged instead of crashing.
        try {
            activity.startActivity(browserIntent)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    // Marks every web address in the text as a clickable span that reports the matched address to the callback
    private fun setTextWithLinkSupport(textView: TextView, fullText: String, callback: (String) -> Unit) {
        val str = SpannableString(fullText)
        val urlMatcher = Patterns.WEB_URL.matcher(str)
        var start: Int
        var end: Int
        while (urlMatcher.find()) {
            start = urlMatcher.start()
            end = urlMatcher.end()
            val urlStr = str.toString().substring(start, end)
            // onClick is overridden, so a click skips URLSpan's default handling and only passes
            // the captured substring to the callback.
            val span = object : URLSpan(fullText) {
                override fun onClick(widget: View) {
                    callback(urlStr)
                }
            }

            if (start >= 0 && end >= 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the address
                // outside the link.
                str.setSpan(span, (urlMatcher.start()), (urlMatcher.end()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = str
        // Without LinkMovementMethod the TextView would not route taps to the spans, and the links
        // would never fire.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
