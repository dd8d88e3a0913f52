/*
 * Adds a balance label to the dialer screen. On start, unless the screen is inside a dialog, it
 * subscribes to the balance module's stream. The stream is read on an io thread, the label is
 * updated on the main thread, and the subscription goes into the start/stop disposables. The label
 * is hidden and cleared when there is no primary account, when the stream errors, and after an
 * account is selected.
 */
package com.lanvino.voip.ui.main.dialer

import android.os.Bundle
import android.view.View
import com.lanvino.common.airtimesharing.AccountBalanceModule
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class AirtimeSharingDialerScreen : DialerScreen<AirtimeSharingDialerPresenter>() {
    /**
     * Read from BriaGraph on each access; when it is null, the safe-call chain makes no
     * subscription at all.
     */
    private val accountBalanceModule: AccountBalanceModule? get() = BriaGraph.accountBalanceModule

    override fun getPresenterClass(): Class<AirtimeSharingDialerPresenter> = AirtimeSharingDialerPresenter::class.java
    override fun forceKeyboardMax(): Boolean = false
    override fun shouldStayUnderKeyboard(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.dialerActionBar.dialerAccountBalance.setTextColor(getContrastNavBarColor())
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        // No balance subscription is made when the screen is shown inside a dialog.
        if (!isInsideDialog)
            // Each balance is matched against the primary account. A balance for account 2 while
            // account 1 is primary leaves the label unchanged. Completion also leaves the label as
            // it is.
            accountBalanceModule?.accountBalanceFlowable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribeBy(
                onComplete = {},
                onNext = {
                    val currentAccount = BriaGraph.accounts.getPrimaryAccount() ?: run { hideAccountBalanceStatus(); return@subscribeBy }

                    // Only show the balance when it belongs to the primary account
                    if (currentAccount.id == it.accountId) {
                        Log.d("onStart - Successfully loading account balance: ")
                        binding.dialerActionBar.dialerAccountBalance.visibility = View.VISIBLE
                        binding.dialerActionBar.dialerAccountBalance.text =
                            accountBalanceModule?.getFormattedPoints(it.amount, it.currency)
                    }
                },
                onError = {
                    hideAccountBalanceStatus()
                })?.addTo(mStartStopDisposables)
    }

    /**
     * Both hides the label and empties its text, so no stale amount remains.
     */
    private fun hideAccountBalanceStatus() {
        binding.dialerActionBar.dialerAccountBalance.visibility = View.GONE
        binding.dialerActionBar.dialerAccountBalance.text = ""
    }

    /**
     * The label stays hidden after any selection until the stream emits a balance for the primary
     * account.
     */
    override fun finishAccountSelection(selectedAccount: Account) {
        super.finishAccountSelection(selectedAccount)
        hideAccountBalanceStatus()
    }
}
