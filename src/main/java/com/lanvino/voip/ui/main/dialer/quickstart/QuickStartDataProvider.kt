package com.lanvino.voip.ui.main.dialer.quickstart

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.util.StarCodesData
import com.lanvino.voip.R

/**
 * Builds the quick start menu the dialer offers in place of its voicemail button. Voicemail is
 * always the first item; the conference items need collaboration, a network and an active SIP
 * account and a free call slot (ESetting.MaxCallsAllowed); star codes need at least one visible code; branding may add custom items. The dialer
 * shows the menu only when it holds more than the voicemail item.
 */
class QuickStartDataProvider(
    private val getString: (Int) -> String,
    private val networkStateReceiver: NetworkStateReceiver,
    private val collaborationController: CollaborationController,
    private val settings: Settings,
    private val accounts: IAccounts,
    private val phoneCtrl: PhoneController
) {

    enum class EQuickStartItem(@StringRes val title: Int, @DrawableRes val icon: Int) {
        VoiceMail(R.string.tVoicemail, R.drawable.ic_baseline_voicemail_24px),
        StartCollabConference(R.string.tQuickStartStartConference, R.drawable.ic_quick_start_conference),
        ScheduleCollabConference(R.string.tQuickStartScheduleConference, R.drawable.ic_quick_start_schedule),
        CopyConferenceLinkToClipboard(R.string.tQuickStartCopyConferenceLink, R.drawable.ic_quick_start_link),
        StarCodes(R.string.tQuickStartStarCodes, R.drawable.ic_dialer_asterisk),
        CallDefaultDevice(R.string.tQuickStartCallDefaultDevice, R.drawable.ic_call_contact)
    }

    /** One row of the menu: what it does ([coreItem]) and how it is shown. */
    class Item(val coreItem: CoreItem, val title: String, @DrawableRes val icon: Int) {
        sealed class CoreItem {
            data class EnumItem(val value: EQuickStartItem) : CoreItem()
            data class CustomItem(val value: CustomQuickStartMenuItem) : CoreItem()
        }

        override fun toString(): String = "Item($title, $coreItem)"
    }

    /** Built on each read, so it follows settings, network and account changes. */
    val items: List<Item>
        get() {
            val list = ArrayList<Item>()
            list.add(enumItem(EQuickStartItem.VoiceMail))
            if (isCollabUsable()) {
                list.add(enumItem(EQuickStartItem.StartCollabConference))
                list.add(enumItem(EQuickStartItem.ScheduleCollabConference))
                list.add(enumItem(EQuickStartItem.CopyConferenceLinkToClipboard))
            }
            if (visibleStarCodes().isNotEmpty()) {
                list.add(enumItem(EQuickStartItem.StarCodes))
            }
            if (settings.getBool(ESetting.FeatureCustomQuickStartMenu)) {
                val custom: List<CustomQuickStartMenuItem>? =
                    settings.getList(ESetting.CustomQuickStartMenuItems, CustomQuickStartMenuItem::class.java)
                custom?.forEach { list.add(Item(Item.CoreItem.CustomItem(it), it.toString(), R.drawable.ic_call_contact)) }
            }
            return list
        }

    /** The star codes the provisioning marks visible (ESetting.StarCodes). */
    fun visibleStarCodes(): List<StarCodesData> {
        val codes: List<StarCodesData>? = settings.getList(ESetting.StarCodes, StarCodesData::class.java)
        return codes?.filter { it.visible && !it.command.isNullOrEmpty() } ?: emptyList()
    }

    private fun isCollabUsable(): Boolean =
        collaborationController.isCollabAvailable &&
            networkStateReceiver.activeNetworkEvent.hasNetwork &&
            accounts.getAccounts(AccountsFilter.ACTIVE_SIP).isNotEmpty() &&
            phoneCtrl.callCount < settings.getInt(ESetting.MaxCallsAllowed)

    private fun enumItem(value: EQuickStartItem) = Item(Item.CoreItem.EnumItem(value), getString(value.title), value.icon)

}
