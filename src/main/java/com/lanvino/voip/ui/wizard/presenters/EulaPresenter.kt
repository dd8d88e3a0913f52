/*
 * Supplies the licence-agreement wizard page with its title, body text, icon and button labels,
 * and reads or writes the EULA flags in the shared settings store.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R

class EulaPresenter : AbstractPermissionPresenter() {
    /**
     * Fetched from BriaGraph on every access rather than cached in the presenter.
     */
    private val settings: ISettings<ESetting>
        get() = BriaGraph.settings

    public override val title: String
        get() = getString(R.string.tLicenseAgreement)
    /**
     * Reads the raw eula resource on each access and trims leading and trailing characters at or
     * below a space, so surrounding whitespace and control characters are dropped.
     */
    public override val description: String
        get() = AndroidUtils.readRawResource(getContext(), R.raw.eula).trim { it <= ' ' }
    public override val logo: Int
        get() = R.drawable.ic_wizzard_terms
    public override val labelLeft: String
        get() = getString(R.string.tDecline)
    public override val labelRight: String
        get() = getString(R.string.tAcceptWizzardButton)

    fun requiresHtmlEula(): Boolean {
        return settings.getBool(ESetting.HtmlEula)
    }

    fun requiresWebViewForEula(): Boolean {
        return settings.getBool(ESetting.EulaInWebView)
    }

    /**
     * Only ever writes true; the Decline path in EulaScreen writes nothing.
     */
    fun storeEula() {
        settings.set(ESetting.EulaAccepted, true)
    }
}
