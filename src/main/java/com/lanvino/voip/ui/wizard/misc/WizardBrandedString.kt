/*
 * Chooses the upper description text for the wizard welcome screen from brand checks that are
 * tested in order, and the first match wins. Brands that match none of the checks use the
 * WizardWelcomeUpperDescription setting when it is non-empty, and wizard_desc4 otherwise.
 */
package com.lanvino.voip.ui.wizard.misc

import android.content.Context
import android.text.TextUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Utils
import com.lanvino.voip.R

object WizardBrandedString {

    fun getTopDesc(context: Context, settings: Settings): String {
        return if (Utils.Brands.isBrand(context, "BriaEnterprise") || Utils.Brands.isBrand(context, "Cymbus")
            || Utils.Brands.isBrand(context, "BriaStretto-Beta") || Utils.Brands.isBrand(context, "BriaStretto")
        ) {
            context.getString(R.string.wizard_desc1)
        } else if (Utils.Brands.isBrand(context, "Bria") || Utils.Brands.isBrand(context, "Bria-Alpha")) {
            context.getString(R.string.wizard_desc2)
        } else if (Utils.Brands.isBriaMobile(context)) {
            context.getString(R.string.wizard_desc3)
        } else {
            // TextUtils.isEmpty treats null as empty, so both a missing setting and a blank one
            // fall back to wizard_desc4.
            if (TextUtils.isEmpty(settings.getStr(ESetting.WizardWelcomeUpperDescription))) {
                context.getString(R.string.wizard_desc4)
            } else {
                settings.getStr(ESetting.WizardWelcomeUpperDescription)!!
            }
        }
    }
}
