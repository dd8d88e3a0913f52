package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.accountDomainWithoutPort
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.logicalAccountId
import com.lanvino.common.controller.remotesync.SyncAccount
import com.lanvino.common.controller.settings.branding.EAccountType

/** The SIP account the call was made on or came to, if it still exists. */
fun CallLogEntity.getSipAccount(accounts: IAccounts): Account? = accounts.getAccountBestMatch(logicalAccountId)

/** The sync account the entry belongs to, named as the module registers its accounts. */
fun CallLogEntity.getSyncAccount(accounts: IAccounts): SyncAccount =
    getSipAccount(accounts)?.let { SyncAccount(it.data) }
        ?: SyncAccount(EAccountType.Sip, accountUsername + "@" + accountDomainWithoutPort())
