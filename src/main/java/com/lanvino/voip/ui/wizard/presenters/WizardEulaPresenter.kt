/*
 * Supplies the wizard's license agreement dialog: the title, decline and accept labels, and the
 * agreement text read from a raw resource with surrounding whitespace removed. Two settings flags
 * tell the view whether to show the text in a web view or treat it as HTML.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R

class WizardEulaPresenter : AbstractWizardDialogPresenter() {

    private val settings: ISettings<ESetting> get() = BriaGraph.getSettings() as ISettings<ESetting>

    override fun getTitle(): String {
        return getString(R.string.wizard_license_agreement)
    }

    override fun getDescription(): String {
        val readRawResource = AndroidUtils.readRawResource(context, R.raw.eula)
        // strip leading and trailing characters up to and including space
        var start = 0
        var end = readRawResource.length - 1
        var found = false
        // First advances start to the first character above space, then walks end back to the last
        // such character. For "  abc \n", start stops at 2 and end at 4, giving "abc".
        while (start <= end) {
            val c: Char = if (found) readRawResource.get(end) else readRawResource.get(start)
            val whitespace = c.compareTo(' ') <= 0
            if (!found) {
                if (!whitespace) {
                    found = true
                } else {
                    start++
                }
            } else {
                if (!whitespace) {
                    break
                }
                end--
            }
        }
        // For empty or all-whitespace text, start ends at the length and end one below it, so an
        // empty string is returned.
        return readRawResource.subSequence(start, end + 1).toString()
    }

    override fun getLabelLeft(): String {
        return getString(R.string.tDecline)
    }

    override fun getLabelRight(): String {
        return getString(R.string.tAccept)
    }

    fun requiresWebViewForEula(): Boolean {
        return settings.getBool(ESetting.EulaInWebView)
    }

    fun requiresHtmlEula(): Boolean {
        return settings.getBool(ESetting.HtmlEula)
    }

}
