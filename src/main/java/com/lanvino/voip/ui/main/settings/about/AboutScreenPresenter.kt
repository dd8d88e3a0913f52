package com.lanvino.voip.ui.main.settings.about

import android.net.Uri
import android.text.SpannableString
import android.text.style.UnderlineSpan
import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.GuiVisibilityStore
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Utils
import com.lanvino.voip.R

/**
 * The about screen's rows: the application's name, its version (and build, once developer mode is
 * on), the copyright line and the brand's about links (AboutUrl0..2), which open in the browser.
 */
class AboutScreenPresenter : AbstractPresenter() {

    private val settings: Settings
        get() = BriaGraph.settings

    private val guiVisibilityStore: GuiVisibilityStore
        get() = BriaGraph.guiVisibilityStore

    private val clientConfig: ClientConfig
        get() = BriaGraph.clientConfig

    val aboutTextColor: String?
        get() = settings.getStr(ESetting.ColorAboutText)

    /** An element is shown only when the brand's GUI visibilities name it and don't hide it. */
    fun shouldShow(element: EGuiElement): Boolean =
        guiVisibilityStore.getGuiVisibility(element)?.hidden == false

    fun data(): List<AboutText> {
        val rows = ArrayList<AboutText>()
        rows.add(AboutText("title", getString(R.string.app_name)))
        rows.add(AboutText("version", getString(R.string.tAboutVersion) + " " + Utils.Build.getVersion(context)))
        if (clientConfig.isDebugMode) {
            rows.add(AboutText("version", getString(R.string.tAboutBuild, Utils.Build.getVersionCode(context))))
        }
        rows.add(AboutText("credits", getString(R.string.tAboutCopyright)))
        for (setting in arrayOf(ESetting.AboutUrl0, ESetting.AboutUrl1, ESetting.AboutUrl2)) {
            val url = settings.getStr(setting)
            if (url.isNullOrBlank()) continue
            val spanned = SpannableString(url).apply { setSpan(UnderlineSpan(), 0, url.length, 0) }
            rows.add(AboutText("link", url, spanned, url))
        }
        return rows
    }

    fun getUrl(item: AboutText): Uri? = item.url?.let { Uri.parse(it) }
}
