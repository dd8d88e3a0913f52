package com.lanvino.common.controller.provisioning.core.maps

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.controller.settings.gui.EGuiElementType

/**
 * The names the provisioning server uses in its response, and what each one sets. The server names
 * settings and screen elements by their own names (matched whatever the case).
 */
object ProvisioningMaps {

    private fun settingsMap(filter: (ESetting) -> Boolean = { true }) = CaseInsensitiveStringMap().apply {
        ESetting.values().filter(filter).forEach { put(it.name, it) }
    }

    /** core_data_list: any setting, by name. */
    val coreDataMap: CaseInsensitiveStringMap by lazy { settingsMap() }

    /** app_data_list: any setting, by name. */
    val appDataMap: CaseInsensitiveStringMap by lazy { settingsMap() }

    /** gui_data_list: any setting, by name. */
    val guiDataMap: CaseInsensitiveStringMap by lazy { settingsMap() }

    /** ldap_data_list: the LDAP settings, by name. */
    val ldapDataMap: CaseInsensitiveStringMap by lazy { settingsMap { it.name.startsWith("Ldap") } }

    /** bria_api_data_list: any setting, by name. */
    val briaApiDataMap: CaseInsensitiveStringMap by lazy { settingsMap() }

    /** An account's data: the account settings, by name. */
    val accountDataMap: CaseInsensitiveStringMap by lazy {
        CaseInsensitiveStringMap().apply { EAccountSetting.values().forEach { put(it.name, it) } }
    }

    /**
     * gui_behaviour_list: a setting by its name, or a screen element by its name (its value tells
     * whether it is hidden).
     */
    val guiBehavioursMap: CaseInsensitiveStringMap by lazy {
        settingsMap().apply { EGuiElement.values().forEach { put(it.name, it) } }
    }

    /**
     * gui_view_list: each view's elements, by element name (one element each); the null key holds
     * all elements of the view. The account views (GuiViewAccount, -Advanced, -Features) hold the
     * account elements, GuiViewSettings the others.
     */
    val guiViewsMap: Map<String, CaseInsensitiveStringMap> by lazy {
        val accountTypes = setOf(EGuiElementType.AccountSetting, EGuiElementType.AccountSettingGroup)
        fun view(elements: List<EGuiElement>) = CaseInsensitiveStringMap().apply {
            elements.forEach { put(it.name, arrayOf(it)) }
            put(null, elements.toTypedArray())
        }
        val accountElements = EGuiElement.values().filter { it.getType() in accountTypes }
        val otherElements = EGuiElement.values().filter { it.getType() !in accountTypes }
        java.util.TreeMap<String, CaseInsensitiveStringMap>(String.CASE_INSENSITIVE_ORDER).apply {
            put("GuiViewAccount", view(accountElements))
            put("GuiViewAccountAdvanced", view(accountElements))
            put("GuiViewAccountFeatures", view(accountElements))
            put("GuiViewSettings", view(otherElements))
        }
    }
}
