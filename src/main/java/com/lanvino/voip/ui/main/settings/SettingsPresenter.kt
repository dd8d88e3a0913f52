/*
 * Decides which settings pages the settings list offers, and maps a page key from a message to one
 * of those pages. The items list is rebuilt on each read from the current settings and client
 * config, so a change to a feature flag or to debug mode shows up the next time it is read.
 * itemForKey searches that same filtered list, so the key of a page that is not shown gives null.
 */
package com.lanvino.voip.ui.main.settings

import androidx.annotation.StringRes
import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList

/**
 * The settings page: the settings pages the brand and the build offer (hosted PBX services with
 * that feature, the developer pages in debug mode).
 */
class SettingsPresenter : AbstractPresenter() {

    /**
     * The declaration order here is also the row order, because items filters values() without
     * sorting. The key is the string that a select message carries.
     */
    enum class Item(@StringRes val title: Int, val screen: IScreenEnum, val key: String) {
        Accounts(R.string.tAccounts, EMainScreenList.ACCOUNT_LIST, "SELECT_ACCOUNTS"),
        Preferences(R.string.tPreferences, EMainScreenList.PREFERENCES, "SELECT_PREFERENCES"),
        Advanced(R.string.tAdvancedSettings, EMainScreenList.ADVANCED_SETTINGS, "SELECT_ADVANCED"),
        HostedPbx(R.string.tSettingsHostedPbx, EMainScreenList.BW_SETTINGS, "SELECT_BW"),
        Premium(R.string.tPremiumFeatures, EMainScreenList.PREMIUM_FEATURES, "SELECT_PREMIUM"),
        About(R.string.tAbout, EMainScreenList.ABOUT, "SELECT_ABOUT"),
        Developer(R.string.tDeveloperSettings, EMainScreenList.DEVELOPER_SETTINGS, "SELECT_DEVELOPER"),
        SettingsViewer(R.string.activity_voip_settings_viewer, EMainScreenList.DEV_SETTINGS_VIEWER, "SELECT_SETTINGS_VIEWER")
    }

    private val settings: Settings
        get() = BriaGraph.settings

    private val clientConfig: ClientConfig
        get() = BriaGraph.clientConfig

    /**
     * Example: with FeatureBroadWorks off and debug mode off, the list is Accounts, Preferences,
     * Advanced, Premium, About.
     */
    val items: List<Item>
        get() = Item.values().filter {
            when (it) {
                Item.HostedPbx -> settings.getBool(ESetting.FeatureBroadWorks)
                Item.Developer, Item.SettingsViewer -> clientConfig.isDebugMode
                else -> true
            }
        }

    /** The item a "KEY_SELECT_ITEM" message names, when it is shown. */
    fun itemForKey(key: String?): Item? = items.firstOrNull { it.key == key }
}
