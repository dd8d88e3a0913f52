package com.lanvino.voip.ui.main.settings.webview

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.WebViewChooserScreenBinding

/**
 * Asks where a file a web page wants comes from: the gallery, the camera or a file. The choice
 * (or none, when closed without one) goes back to the web view screen as [CHOOSER_ACTION].
 */
class WebViewChooserScreen : AbstractScreen<WebViewChooserScreen.Presenter, WebViewChooserScreenBinding>() {

    class Presenter : AbstractPresenter()

    private var mChosen = false

    override fun getPresenterClass(): Class<out Presenter> = Presenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = WebViewChooserScreenBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.webViewChooserGallery.onClick { choose(CHOOSER_ACTION_GALLERY) }
        binding.webViewChooserCamera.onClick { choose(CHOOSER_ACTION_CAMERA) }
        binding.webViewChooserFile.onClick { choose(CHOOSER_ACTION_FILE) }
    }

    private fun choose(action: String) {
        mChosen = true
        publishResult(Bundle().apply { putString(CHOOSER_ACTION, action) })
        dismissScreenHolderDialog()
    }

    override fun onDestroy(isFinishing: Boolean) {
        // Closed without a choice: the page's request is answered with nothing.
        if (!mChosen) {
            mChosen = true
            publishResult(Bundle().apply { putString(CHOOSER_ACTION, CHOOSER_ACTION_NONE) })
        }
        super.onDestroy(isFinishing)
    }

    override fun onPresenterEvent(event: PresenterEvent) {}

    companion object {
        const val CHOOSER_ACTION = "CHOOSER_ACTION"
        const val CHOOSER_ACTION_GALLERY = "CHOOSER_ACTION_GALLERY"
        const val CHOOSER_ACTION_CAMERA = "CHOOSER_ACTION_CAMERA"
        const val CHOOSER_ACTION_FILE = "CHOOSER_ACTION_FILE"
        const val CHOOSER_ACTION_NONE = "CHOOSER_ACTION_NONE"
    }
}
