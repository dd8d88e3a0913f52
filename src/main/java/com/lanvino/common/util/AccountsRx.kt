/*
 * Turns change callbacks from IAccounts into RxJava streams. The observer is attached once, at
 * construction. Each change is split into added, removed, per-setting update and primary-account
 * events, and then the full account list is emitted. Only the list stream replays its latest value
 * to new subscribers; the other streams deliver only events that arrive after subscribing.
 */
package com.lanvino.common.util

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.rx.Optional

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class AccountsRx(accounts: IAccounts) {
    /**
     * One value is emitted per changed setting, so an account with two changed settings produces
     * two UpdateInfo values.
     */
    data class UpdateInfo(
        val account: Account,
        val accountSetting: EAccountSetting
    )

    /**
     * Serialized so that callbacks arriving on different threads reach subscribers one at a time.
     */
    private val addedAccountsSubject: Subject<Account> = PublishSubject.create<Account>().toSerialized()
    private val removedAccountsSubject: Subject<Account> = PublishSubject.create<Account>().toSerialized()
    private val updatedAccountsSubject: Subject<UpdateInfo> = PublishSubject.create<UpdateInfo>().toSerialized()
    private val accountsChangedSubject: Subject<List<Account>>
    private val primaryAccountChangeSubject: Subject<Optional<Account>> = PublishSubject.create<Optional<Account>>().toSerialized()

    /**
     * The getters return the subjects typed as Observable, so callers can subscribe but cannot
     * emit.
     */
    fun getAddedAccountsObservable(): Observable<Account> {
        return addedAccountsSubject
    }

    fun getRemovedAccountsObservable(): Observable<Account> {
        return removedAccountsSubject
    }

    fun getUpdatedAccountsObservable(): Observable<UpdateInfo> {
        return updatedAccountsSubject
    }

    val accountsObservable: Observable<List<Account>>
        get() = accountsChangedSubject

    val primaryAccountObservable: Observable<Optional<Account>>
        get() = primaryAccountChangeSubject

    private val accountsChangeObserver: IAccountsChangeObserver = object : IAccountsChangeObserver {
        // By the time the full list is emitted, every add, remove, update and primary event for
        // this change has already been sent.
        override fun onAccountsChanged(changes: AccountsChangeInfo) {
            for (account in changes.addedAccounts) {
                addedAccountsSubject.onNext(account)
            }
            for (account in changes.removedAccounts) {
                removedAccountsSubject.onNext(account)
            }
            for (account in changes.getUpdatedAccounts()) {
                val changedSettings = changes.getChangedSettings(account)
                for (setting in changedSettings) {
                    updatedAccountsSubject.onNext(UpdateInfo(account, setting))
                }
            }
            if (changes.isPrimaryAccountChanged) {
                // The primary account is read from accounts at this moment and becomes an absent
                // Optional when it is null.
                primaryAccountChangeSubject.onNext(Optional.fromNullable(accounts.primaryAccount))
            }

            accountsChangedSubject.onNext(accounts.accounts)
        }
    }

    init {
        // Seeded with the current list so that a subscriber receives the state at once, and
        // assigned before the observer is attached.
        accountsChangedSubject = BehaviorSubject.createDefault(accounts.accounts).toSerialized()

        accounts.attachChangeObserver(accountsChangeObserver)
    }
}
