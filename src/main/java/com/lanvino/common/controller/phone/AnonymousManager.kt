/*
 * Decides, for a given account, whether outgoing calls hide the caller's number and which dial
 * code does that. Both methods return a neutral value ("" or false) for a null account, then
 * branch on the FeatureGenband setting. With it on, account-level settings decide. With it off, no
 * code is returned, and the global HideMyNumber setting decides.
 */
package com.lanvino.common.controller.phone

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.genband.FriendUtils

object AnonymousManager {
    @JvmStatic
    fun getAnonymousCodeForAccount(settings: Settings, account: Account?): String {
        var anonymousCode = ""
        if (account == null) {
            return anonymousCode
        }
        if (settings.getBool(ESetting.FeatureGenband)) {
            // An empty restrict code falls back to the standard prefix. A null setting value would
            // throw here because of !!.
            anonymousCode = if (account.getStr(EAccountSetting.GenbandAccClidRestrictCode)!!.isEmpty()) {
                FriendUtils.PREFIX_ANONYMOUS_CALL // return standard anonymous code
            } else {
                account.getStr(EAccountSetting.GenbandAccClidRestrictCode)!! // return user defined code
            }
        }
        return anonymousCode
    }

    @JvmStatic
    fun isAnonymousCall(settings: Settings, account: Account?): Boolean {
        if (account == null) {
            return false
        }
        if (settings.getBool(ESetting.FeatureGenband)) {
            return account.getBool(EAccountSetting.CallNumberDisplayBlocking)
        }
        return settings.getBool(ESetting.HideMyNumber)
    }
}
