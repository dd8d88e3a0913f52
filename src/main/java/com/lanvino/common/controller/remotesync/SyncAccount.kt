package com.lanvino.common.controller.remotesync

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType

/**
 * An account as the remote sync server knows it. Its sync name is ":" and the account's address
 * (user@domain, port dropped), as the items of the account carry it; an SMS account is named by
 * its user alone.
 */
data class SyncAccount(val type: EAccountType, val address: String) {

    constructor(data: AccountData) : this(
        data.type,
        data.getStr(EAccountSetting.UserName).orEmpty() + "@" + data.getStr(EAccountSetting.Domain).orEmpty().substringBefore(':')
    )

    val syncName: String
        get() = ":" + if (type == EAccountType.SmsApi) address.substringBefore('@') else address

    /** The item account name (syncName), as the call log's items carry it. */
    val account: String
        get() = syncName

    override fun toString(): String = syncName
}
