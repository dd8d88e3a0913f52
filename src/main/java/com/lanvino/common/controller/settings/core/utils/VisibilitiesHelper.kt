package com.lanvino.common.controller.settings.core.utils

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.gui.EGuiElement

object VisibilitiesHelper {

    /**
     * A generic template speaks for every account element of its account type: an account
     * setting that does not belong to the type is hidden, one the template leaves out is enabled.
     */
    @JvmStatic
    fun fixAccountTemplateVisibilities(template: AccountTemplate) {
        val accountType = template.getAccountType() ?: return
        val visibilities = template.getVisibilities()
        for (element in EGuiElement.values()) {
            val setting = element.getSetting() as? EAccountSetting ?: continue
            if (!setting.accountTypes.contains(accountType)) {
                template.setVisibility(element, EGuiVisibility.Hidden)
            } else if (!visibilities.containsKey(element)) {
                template.setVisibility(element, EGuiVisibility.Enabled)
            }
        }
    }
}
