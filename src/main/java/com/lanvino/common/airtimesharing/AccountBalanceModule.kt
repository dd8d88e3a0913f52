package com.lanvino.common.airtimesharing

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import io.reactivex.Flowable
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Account balances (airtime) of the enabled accounts with FeatureAccountBalanceAcc: each is read from the
 * account's AccountBalanceUrl with an HTTP GET answering `{"amount": "...", "currency": "..."}`. A balance read
 * less than AccountBalanceTimeInterval seconds ago is handed out again without asking the server.
 */
class AccountBalanceModule(
    private val context: Context,
    private val settings: ISettingsReader<ESetting>,
    private val accounts: IAccounts
) {
    class AccountBalance(val accountId: Int, val amount: String?, val currency: String?)

    private class Fetched(val url: String, val time: Long, val balance: AccountBalance)

    private val fetched = ConcurrentHashMap<Int, Fetched>()

    /** One balance per account that has one, then completes; null while FeatureAccountBalance is off. */
    val accountBalanceFlowable: Flowable<AccountBalance>?
        get() {
            if (!settings.getBool(ESetting.FeatureAccountBalance)) return null
            return Flowable.defer {
                Flowable.fromIterable(accounts.accounts.filterNotNull().filter {
                    it.isEnabled && it.getBool(EAccountSetting.FeatureAccountBalanceAcc) && it.getStr(EAccountSetting.AccountBalanceUrl).isNotEmpty()
                }).concatMap { account ->
                    try { Flowable.just(balanceOf(account)) } catch (e: Exception) { Flowable.empty<AccountBalance>() }
                }
            }
        }

    private fun balanceOf(account: Account): AccountBalance {
        val url = account.getStr(EAccountSetting.AccountBalanceUrl)
        val now = System.currentTimeMillis()
        fetched[account.id]?.let {
            if (it.url == url && now - it.time < settings.getInt(ESetting.AccountBalanceTimeInterval) * 1000L) return it.balance
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("account balance: HTTP ${connection.responseCode}")
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            val balance = AccountBalance(account.id, json.optString("amount", null), json.optString("currency", null))
            fetched[account.id] = Fetched(url, now, balance)
            return balance
        } finally {
            connection.disconnect()
        }
    }

    /** The balance as the screens show it: "Balance: 12.50 EUR", or that none is available. */
    fun getFormattedPoints(amount: String?, currency: String?): String =
        if (amount.isNullOrEmpty()) context.getString(R.string.tBalanceNotAvailable)
        else context.getString(R.string.tBalanceFormat, listOfNotNull(amount, currency?.takeIf { it.isNotEmpty() }).joinToString(" "))
}
