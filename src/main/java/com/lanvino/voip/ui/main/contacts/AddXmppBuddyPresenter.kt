/*
 * Turns a typed address into a new XMPP buddy for the presenter's view. parseBundle picks an
 * account and a pre-filled address from the launching Bundle and stores the account in mAccount.
 * saveButtonClicked validates the address, may switch to a better-matching registered account, and
 * calls XmppBuddies.addXmppBuddy. It then waits in a coroutine for whichever comes first: a
 * timeout, a roster error, or the buddy showing up. The view learns every outcome only through
 * Events fired with firePresenterEvent.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.buddy.XmppBuddyObservables
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.xmpp.XmppRosterEventAggregator
import com.lanvino.voip.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.rx2.asFlow

class AddXmppBuddyPresenter : AbstractPresenter() {

    private val accounts: IAccounts
        get() = BriaGraph.accounts
    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies
    private val xmppRosterEventAggregator: XmppRosterEventAggregator
        get() = BriaGraph.xmppRosterEventAggregator

    /**
     * Account chosen by parseBundle; null when the Bundle named none or the lookup found nothing,
     * and the fallback account for saveButtonClicked.
     */
    private var mAccount: Account? = null
    /**
     * The pending wait started by saveButtonClicked, kept so a repeated save or onUnsubscribe can
     * cancel it.
     */
    private var mWaitForBuddyJob: Job? = null

    fun parseBundle(bundle: Bundle) {
        // Cleared first so an account from an earlier Bundle never survives a Bundle without a
        // usable identifier.
        mAccount = null

        if (bundle.containsKey(KEY_ACCOUNT_IDENTIFIER)) {
            val identifier = bundle.getString(KEY_ACCOUNT_IDENTIFIER)
            mAccount = accounts.getAccount(identifier)
        }

        if (bundle.containsKey(KEY_REMOTE_ADDRESS)) {
            var remoteAddress = bundle.getString(KEY_REMOTE_ADDRESS)

            // The address goes through ImpsUtils.removeDomainFromAddress only when its domain
            // equals the chosen account's Domain setting; otherwise the address is kept whole.
            if (mAccount != null && TextUtils.equals(
                    mAccount!!.getStr(EAccountSetting.Domain),
                    ImpsUtils.getDomainFromAddress(remoteAddress)
                )
            ) {
                remoteAddress = ImpsUtils.removeDomainFromAddress(remoteAddress)
            }
            firePresenterEvent(Events.UpdateImAddress(remoteAddress))
        }
    }


    fun saveButtonClicked(username: String, displayName: String?) {
        // Checks run in order: empty, then the JID pattern, then the account. The first failure
        // shows a message and stops before anything is added.
        if (TextUtils.isEmpty(username)) {
            val message = getString(R.string.tAddXMPPBuddyFailureEmpty)
            firePresenterEvent(Events.ShowMessage(message))
            Log.w("saveButtonClicked - Username can't be empty")
            return
        }

        if (!isValidJid(username)) {
            val message = getString(R.string.tEnteredUserNameIsInvalid)
            firePresenterEvent(Events.ShowMessage(message))
            Log.w("saveButtonClicked - Username is not valid")
            return
        }

        // Prefer a registered XMPP account whose domain matches the entered address
        var selectedAccount = mAccount
        if (username.contains("@")) {
            val split = username.split("@").toTypedArray()
            if (split.size == 2) {
                val domain = split[1]
                val accounts = accounts.getAccounts(AccountsFilter.XMPP)
                accounts.firstOrNull {
                    it.state == ERegistrationState.Registered && it.getStr(EAccountSetting.Domain) == domain
                }?.let {
                    selectedAccount = it
                }
            }
        }

        val message =
            "addNewXmppBuddy: accountNickname = %s, username = %s, displayName = %s"
        Log.d(String.format(message, selectedAccount, username, displayName))

        if (selectedAccount == null) {
            firePresenterEvent(Events.ShowMessage(getString(R.string.tAddXMPPBuddyFailure)))
            Log.w("saveButtonClicked - No account for the entered address")
            return
        }

        val result = xmppBuddies
            .addXmppBuddy(selectedAccount!!, username, displayName!!)

        // Any result other than OK is turned into a message by mapResultToString, and no wait is
        // started.
        if (result != AddNewXmppBuddyResult.OK) {
            val errorMessage = mapResultToString(result, username)
            firePresenterEvent(Events.ShowMessage(errorMessage))
            Log.w(
                "saveButtonClicked - Unable to add a buddy: $result"
            )
            return
        }

        firePresenterEvent(Events.SaveStart)

        // Cancels the previous wait so only one save at a time can fire SaveEnd and a result.
        mWaitForBuddyJob?.cancel()
        // Wait for the first of: timeout, roster error, or the new buddy appearing
        mWaitForBuddyJob = scope.launch {
            try {
                // merge runs all three sources at once and take(1) keeps only the first item.
                // Collection then ends and the other two sources are cancelled, so exactly one
                // outcome is shown.
                merge(
                    flow {
                        // 3 seconds becomes 3000 ms; if nothing else arrives first, this timeout
                        // wins.
                        delay(TimeUnit.SECONDS.toMillis(3))
                        emit(AddBuddyFail.Timeout)
                    }.flowOn(Dispatchers.Default),
                    xmppRosterEventAggregator.xmppRosterErrorEventObservable
                        .asFlow()
                        .map { errorData ->
                            if (TextUtils.isEmpty(errorData.component2())) {
                                // An empty second component of the error data gives the generic
                                // retry message. Any other text is passed on in Error and later
                                // formatted into tAnErrorHasOccurred1.
                                AddBuddyFail.UnknownError
                            } else {
                                AddBuddyFail.Error(errorData.component2())
                            }
                        },

                    XmppBuddyObservables.observable.asFlow()
                        .filter {
                            (it.key.jid.rawValue == username) ||
                                it.key.jid.rawValue.startsWith(username)
                        }
                        .map {
                            AddBuddySuccess(it)
                        }
                )
                    .take(1)
                    .collect { result ->
                        firePresenterEvent(Events.SaveEnd)
                        // SaveEnd is fired just before this, so it pairs with SaveStart whatever
                        // the outcome.
                        when (result) {
                            is AddBuddyFail.Timeout -> {
                                val errorMessage = getString(R.string.tOperationHasTimedOut)
                                firePresenterEvent(Events.ShowMessage(errorMessage))
                            }
                            is AddBuddyFail.UnknownError -> {
                                val errorMessage =
                                    getString(R.string.tXMPPCouldNotAddBuddyPleaseTryAgain)
                                firePresenterEvent(Events.ShowMessage(errorMessage))
                            }
                            is AddBuddyFail.Error -> {
                                val errorMessage =
                                    getString(R.string.tAnErrorHasOccurred1)
                                val finalErrorMessage =
                                    java.lang.String.format(errorMessage, result.message)
                                firePresenterEvent(Events.ShowMessage(finalErrorMessage))
                            }
                            is AddBuddySuccess -> {
                                val buddySaved = result.buddy
                                firePresenterEvent(Events.BuddySaved(buddySaved))
                            }
                            else -> {
                                Log.e(
                                    "saveButtonClicked - Unknown result: $result"
                                )
                            }
                        }
                    }
            } catch (t: Throwable) {
                // Cancelling the job, from a new save or from onUnsubscribe, throws inside the
                // coroutine and is caught and logged here like any other failure.
                Log.e(
                    "saveButtonClicked - $t"
                )
            }
        }
    }

    /**
     * OK maps to the literal "OK". BuddyAlreadyExists puts the username into its text. Results not
     * listed fall to else, which formats the result value into the error-code string.
     */
    private fun mapResultToString(result: AddNewXmppBuddyResult, username: String): String {
        return when (result) {
            AddNewXmppBuddyResult.OK -> {
                "OK"
            }
            AddNewXmppBuddyResult.OtherError -> {
                getString(R.string.tAddXMPPBuddyFailure)
            }
            AddNewXmppBuddyResult.BuddyAlreadyExists -> {
                val message = getString(R.string.tIsAlreadyABuddy)
                java.lang.String.format(message, username)
            }
            else -> {
                val message = getString(R.string.tErrorCode1)
                java.lang.String.format(message, result)
            }
        }
    }

    private fun isValidJid(jid: String): Boolean {
        val regex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$"
        return Regex(regex).matches(jid)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        // Stops a pending wait so no events fire after unsubscribing. The reference is nulled so a
        // later cancel has nothing to act on.
        mWaitForBuddyJob?.cancel()
        mWaitForBuddyJob = null
    }

    sealed class Events : IPresenterEventTypeEnum {
        class ShowMessage(val message: String) : Events()
        object SaveStart : Events()
        object SaveEnd : Events()
        /**
         * Nullable because Bundle.getString can return null for the address.
         */
        class UpdateImAddress(val imAddress: String?) : Events()
        class BuddySaved(val buddy: XmppBuddy) : Events()
    }

    companion object {
        /**
         * Bundle keys read by parseBundle; callers must use these same strings when they build the
         * Bundle.
         */
        const val KEY_REMOTE_ADDRESS = "KEY_REMOTE_ADDRESS"
        const val KEY_ACCOUNT_IDENTIFIER = "KEY_ACCOUNT_IDENTIFIER"
    }

}
