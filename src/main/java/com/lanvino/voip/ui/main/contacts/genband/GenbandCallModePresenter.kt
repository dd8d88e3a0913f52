/*
 * Builds the list of call modes a user may pick for one call target, then places the call through
 * the phone controller in the chosen mode. setConfiguration copies the target from a Bundle into
 * private fields, and it has to run before initCallModeList and call. The CS check reads
 * friendName, and call passes every stored field; left unset, these stay null or false. Offered
 * modes come from global settings and the first account in the account list, while call looks its
 * account up by accountIdentifier.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.genband.ssd.GenbandCallMode
import com.lanvino.voip.R

class GenbandCallModePresenter : AbstractPresenter() {
    /**
     * Replaced as a whole by initCallModeList and stays empty until that runs.
     */
    var items: List<Item> = emptyList()

    private var friendName: String? = null
    private var accountIdentifier: String? = null
    private var friendDisplayName: String? = null
    private var offerVideo: Boolean = false
    private var forGrab: Boolean = false
    private var prefixCall: Boolean = false
    private val settings: ISettingsReader<ESetting>
        get() = BriaGraph.settings

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    enum class CallModeType {
        VOIP,
        CS,
        SSD,
        CTC
    }

    class Item(
        val callModeType: CallModeType,
        val text: String,
    )

    /**
     * The order of the checks fixes the display order VOIP, CS, SSD, CTC: with every flag on,
     * friendName "5551234" yields all four items, while "alice" yields three, without CS.
     */
    fun initCallModeList() {
        val items = mutableListOf<Item>()
        if (settings.getBool(ESetting.AllowVoipCalls) &&
            currentAccount.getBool(EAccountSetting.GenbandAccEnableCMVoIP)
        ) {
            items.add(Item(
                CallModeType.VOIP,
                getString(R.string.tUseVoip)
            ))
        }

        /**
         * A null friendName makes the let return null, which fails the == true test, so CS is then
         * never offered.
         */
        if (friendName?.let { TextUtils.isDigitsOnly(it) } == true && currentAccount.getBool(EAccountSetting.GenbandAccEnableCMCS)) {
            items.add(Item(
                CallModeType.CS,
                getString(R.string.tUseCircuitSwitch)
            ))
        }

        if (currentAccount.getBool(EAccountSetting.GenbandAccEnableSingleStageDialing)) {
            items.add(Item(
                CallModeType.SSD,
                getString(R.string.tUseSingleStageDialing)
            ))
        }

        if (currentAccount.getBool(EAccountSetting.GenbandAccEnableClickToCall)) {
            items.add(Item(
                CallModeType.CTC,
                getString(R.string.tUseClickToCall)
            ))
        }

        this.items = items
    }

    /**
     * The chosen mode is the only input not taken from setConfiguration; the account is resolved
     * from accountIdentifier, not from currentAccount.
     */
    fun call(callMode: GenbandCallMode) {
        phoneCtrl.call7Params(
            friendName,
            accounts.getAccount(accountIdentifier),
            friendDisplayName,
            offerVideo,
            forGrab,
            prefixCall,
            callMode,
            "sopi"
        )
    }

    /**
     * Absent string keys leave the field null and absent boolean keys leave it false.
     */
    fun setConfiguration(bundle: Bundle) {
        friendName = bundle.getString("FRIEND_NAME")
        accountIdentifier = bundle.getString("ACCOUNT_IDENTIFIER")
        friendDisplayName =
            bundle.getString("FRIEND_DISPLAY_NAME")
        offerVideo = bundle.getBoolean("OFFER_VIDEO")
        forGrab = bundle.getBoolean("FOR_GRAB")
        prefixCall = bundle.getBoolean("PREFIX_CALL")
    }

    /**
     * Always the first entry of the account list, whatever accountIdentifier holds.
     */
    internal val currentAccount: Account
        get() = accounts.accounts[0]

    /**
     * The !! makes a missing setting throw instead of returning null.
     */
    internal val mobileDn: String
        get() = accounts.accounts[0].getStr(EAccountSetting.GenbandMobileDn)!!
}
