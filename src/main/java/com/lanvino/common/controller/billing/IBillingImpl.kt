package com.lanvino.common.controller.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

/**
 * A store the billing controller buys through.
 */
interface IBillingImpl {

    enum class PurchaseResult {
        /** The store's purchase screen was started; the outcome comes later. */
        OK,
        Fail,
        /** The store or the item is not known yet. */
        NotReady
    }

    fun create(appContext: Context, settings: ISettingsReader<ESetting>, listener: IBillingImplListener)

    fun getInfo(item: EBillingItem): BillingItemInfo?

    fun destroy()

    fun purchase(item: EBillingItem, activityContext: Activity): PurchaseResult

    /** Asks the store again which items are owned. */
    fun restoreTransactions()

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
