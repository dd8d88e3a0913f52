/*
 * Builds the What's New pages from parallel resource arrays, picking light or dark logos to match
 * the current theme. It also gives the contrast color for the configured nav bar color and records
 * the app version code once the pages are done. The page list is rebuilt on every read of data, so
 * each call reads the resources again.
 */
package com.lanvino.voip.ui.wizard.presenters

import android.content.res.TypedArray
import android.text.TextUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.theme.Theme
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Utils
import com.lanvino.common.wizard.WizardManager
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.WhatsNewInfo

class WhatsNewPresenter : AbstractPresenter() {

    /**
     * These getters look up the dependency in BriaGraph on every access instead of caching it.
     */
    private val settings: ISettings<ESetting>
        private get() = BriaGraph.getSettings()

    private val wizardManager: WizardManager
        private get() = BriaGraph.getWizardManager()

    private val theme: Theme
        private get() = BriaGraph.getTheme()

    val data: List<WhatsNewInfo>
        get() {
            val list: MutableList<WhatsNewInfo> = ArrayList()
            val logos: TypedArray
            // Dark mode selects the dark drawable array; logos are read by the same index as
            // titles, so both arrays need the same order.
            if (theme.isDarkMode()) {
                logos = resources.obtainTypedArray(R.array.whats_new_drawables_dark)
            } else {
                logos = resources.obtainTypedArray(R.array.whats_new_drawables)
            }
            val titles = context.resources.getStringArray(R.array.whats_new_title_array)
            val desc = context.resources.getStringArray(R.array.whats_new_description_array)
            // The titles array sets the loop length, and blank titles are skipped without shifting
            // the index. For example, titles ["A", "", "C"] give two pages that use logos and
            // descriptions 0 and 2.
            val count = titles.size
            for (i in 0 until count) {
                val title = titles[i]
                if (!TextUtils.isEmpty(title)) {
                    var d = ""
                    // If the description array is empty, every page gets an empty description.
                    if (desc.isNotEmpty()) {
                        d = LocalString.getBrandedString(context, desc[i], false)
                    }
                    list.add(
                        WhatsNewInfo(
                            logos.getResourceId(i, 0),
                            LocalString.getBrandedString(context, title, false),
                            d,
                            false
                        )
                    )
                }
            }
            // The TypedArray has to be recycled after use.
            logos.recycle()
            return list
        }

    val navBarContrastColor: Int
        get() {
            val color: Int = Coloring.decodeColor(settings.getStr(ESetting.ColorNavBar))
            return Coloring.getContrastColor(color)
        }

    fun storeWhatsNewCompleteRevision() {
        // Saves the current build's version code under WhatsNewRevision.
        settings.set(ESetting.WhatsNewRevision, Utils.Build.getVersionCode(context))
    }

    fun shouldShowSkipButton(): Boolean {
        // Builds the page list again, and the skip button is offered only when there is more than
        // one page.
        return data.size > SINGLE_PAGE
    }

    companion object {
        private const val SINGLE_PAGE = 1
    }
}
