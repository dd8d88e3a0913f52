package com.lanvino.common.controller.accounts.core.mwi

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.AccountsFlowable
import io.reactivex.Observable

/**
 * Voicemail counts over all accounts, from the counts the accounts' MWI handlers store
 * (EAccountSetting.NewVMCount).
 */
class Mwi(private val accounts: IAccounts, private val accountsFlowable: AccountsFlowable) {

    data class MessageCount(val count: Int)

    /** The new voicemail messages of the enabled SIP accounts; a count of -1 (unknown) adds none. */
    fun getTotalCountOfNewMessages(): MessageCount = MessageCount(
        accounts.accounts
            .filter { it.type == EAccountType.Sip && it.isEnabled }
            .sumOf { maxOf(0, it.getInt(EAccountSetting.NewVMCount)) }
    )

    /** The total, now and on every accounts change. */
    val totalCountOfNewMessagesObservableWithInitialValue: Observable<MessageCount>
        get() = accountsFlowable.flowable
            .map { getTotalCountOfNewMessages() }
            .toObservable()
            .startWith(getTotalCountOfNewMessages())
            .distinctUntilChanged()

    companion object {
        /** The account's new voicemail messages; an unknown count (-1) is none. */
        fun getCountOfNewMessagesFor(account: Account): Int = maxOf(0, account.getInt(EAccountSetting.NewVMCount))
    }
}
