/*
 * Wraps the Google Play Billing client to serve subscriptions for the app's billing layer. create
 * builds the client and connects. A successful setup notifies the listener and queries product
 * details for two hard-coded subscription IDs. The response handler picks one offer per product,
 * caches it with its ProductDetails in mItemsInfo, and then queries owned purchases. Owned
 * purchases are kept only if PURCHASED and signature-valid, then reported per item to the listener
 * and acknowledged if needed. purchase() depends on that cache, so it returns NotReady until the
 * product query has filled it; results of the launched flow arrive later in onPurchasesUpdated.
 */
package com.lanvino.common.controller.billing.playbillinglibrary

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.controller.billing.BillingItemInfo
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.billing.EBillingItemType
import com.lanvino.common.controller.billing.IBillingImpl
import com.lanvino.common.controller.billing.IBillingImplListener
import com.lanvino.common.controller.billing.googleplay.BriaPublicKeyOnGooglePlay
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log

/**
 * Google Play Billing library IBillingImpl implementation.
 *
 * Subscriptions only.
 * Keeps in memory the chosen offer for each item.
 */
class GooglePlayBilling : IBillingImpl {

    /**
     * Set in create and read only by isSignatureValid to fetch the public key; while null, every
     * signature check returns false.
     */
    private var mSettings : ISettingsReader<ESetting>? = null
    /**
     * Receives initialisation, subscription-support and per-item ownership callbacks; until create
     * sets it, each mListener?. call is skipped.
     */
    private var mListener: IBillingImplListener? = null
    /**
     * Null until create; every method that needs the client checks it first, logs and bails out
     * instead of throwing.
     */
    private var billingClient: BillingClient? = null

    // Items info cache
    private val mItemsInfo: MutableMap<EBillingItem, Pair<BillingItemInfo, ProductDetails>> = mutableMapOf()

    /**
     * Pending purchases are enabled for one-time products and auto service reconnection is turned
     * on; setListener routes every purchase-flow result to onPurchasesUpdated.
     */
    override fun create(appContext: Context, settings: ISettingsReader<ESetting>, listener: IBillingImplListener) {
        Log.d("create...")
        mSettings = settings
        billingClient = BillingClient.newBuilder(appContext)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .enableAutoServiceReconnection()
            .setListener(::onPurchasesUpdated)
            .build()
        // Assigned before connecting so the setup callback, which calls onInitialisationFinished,
        // can reach it.
        mListener = listener
        connectToPlayBillingService()
    }

    /**
     * Returns null until the product details response has cached this item, for example when the
     * product is missing on Play or has no offers.
     */
    override fun getInfo(item: EBillingItem): BillingItemInfo? {
        return mItemsInfo[item]?.first
    }

    /**
     * Only ends the connection; the client reference and mItemsInfo are kept.
     */
    override fun destroy() {
        Log.d("destroy...")
        val client = billingClient
        if (client == null) {
            Log.e("destroy - not created yet")
            return
        }
        client.endConnection()
    }

    private fun connectToPlayBillingService() {
        val client = billingClient
        if (client == null) {
            Log.e("connectToPlayBillingService - not created yet")
            return
        }
        Log.d("connectToPlayBillingService")
        Log.d("connectToPlayBillingService - startConnection...")
        // The anonymous listener forwards both callbacks to this class's private handlers through
        // this@GooglePlayBilling.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                this@GooglePlayBilling.onBillingSetupFinished(billingResult)
            }
            override fun onBillingServiceDisconnected() {
                this@GooglePlayBilling.onBillingServiceDisconnected()
            }
        })
    }

    /**
     * On a non-OK setup it only logs: the listener is not told, no retry happens here, and with
     * mItemsInfo empty purchase() keeps returning NotReady.
     */
    private fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("onBillingSetupFinished - response: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        // The BillingClient is ready. You can query purchases here.
        mListener?.onInitialisationFinished()
        Log.d("onBillingSetupFinished - success")
        // Product details are queried only after a successful setup, and that response in turn
        // triggers queryPurchases.
        queryProductDetails()
    }

    /**
     * No reconnect here; other paths call connectToPlayBillingService when they see
     * SERVICE_DISCONNECTED or a client that is not ready.
     */
    private fun onBillingServiceDisconnected() {
        Log.d("onBillingServiceDisconnected")
    }

    private fun queryProductDetails() {
        val client = billingClient
        if (client == null) {
            Log.e("queryProductDetails - not created yet")
            return
        }

        // Each ID must be known to GoogleBillingItemMap: unmapped IDs are skipped in the details
        // response, but queryPurchases checks the same two IDs with checkNotNull and would throw.
        val productIds = mutableListOf(
            "submonthly",
            "subannual")

        // Each ID becomes one SUBS product entry in a single query.
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productIds.map{
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                })
                .build()

        Log.d("queryProductDetails - queryProductDetailsAsync...")
        // The result arrives asynchronously in mProductDetailsResponseListener.
        client.queryProductDetailsAsync(queryProductDetailsParams, mProductDetailsResponseListener)
    }

    /**
     * Builds the item cache from the details response; a non-OK result returns early, so
     * queryPurchases is not reached and no ownership is reported.
     */
    private val mProductDetailsResponseListener = ProductDetailsResponseListener { billingResult, productDetailsResult ->
        Log.d("onProductDetailsResponse...")
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("onProductDetailsResponse - response: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return@ProductDetailsResponseListener
        }

        // only for Subscriptions
        val productDetailsList = productDetailsResult.productDetailsList
        Log.d("onProductDetailsResponse - products on Play: ${productDetailsList.size}")
        for (productDetails in productDetailsList) {
            Log.d("onProductDetailsResponse - product details: ${productDetails.productId} ${productDetails.title} ${productDetails.description}")
            // Products without an item mapping are logged and left out of the cache.
            val item = GoogleBillingItemMap.getItem(productDetails.productId)
            if (item == null) {
                Log.d("onProductDetailsResponse - Invalid product: ${productDetails.productId}")
                continue
            }
            // last one with trial, or first one as default
            var offer: ProductDetails.SubscriptionOfferDetails? = null
            // hasTrial and trialDuration always describe the offer finally held in offer, since
            // both are set together with it.
            var hasTrial = false
            var trialDuration = ""
            val offers = productDetails.subscriptionOfferDetails
            if (offers != null) {
                for (offerDetails in offers) {
                    val offerId = offerDetails.offerId
                    val basePlanId = offerDetails.basePlanId
                    val offerTags = offerDetails.offerTags
                    val pricingPhases = offerDetails.pricingPhases
                    Log.d("onProductDetailsResponse - offer details: $offerId $basePlanId $offerTags $pricingPhases")
                    val duration = getTrialDuration(offerDetails)
                    // Example: offers [A no trial, B trial P1W, C trial P1M] end with offer C and
                    // trialDuration "P1M"; offers [A, B] without trials keep A, the first seen.
                    if (duration != null) {
                        hasTrial = true
                        offer = offerDetails
                        trialDuration = duration
                    } else if (offer == null) {
                        offer = offerDetails
                    }
                }
            }

            if (offer != null) {
                // Overwrites any earlier entry for the item, so a repeated query refreshes the
                // chosen offer and its token.
                mItemsInfo[item] = Pair(
                    BillingItemInfo(
                        EBillingItemType.Subscription, productDetails.title, productDetails.description, getOfferPrice(offer), hasTrial, trialDuration, offer.offerToken),
                    productDetails
                )
            } else {
                Log.w("onProductDetailsResponse - no offers for product: ${productDetails.productId}")
            }
        }

        // update products ownership
        queryPurchases()
    }

    // e.g. "P2W" or "P1M" or "P1Y"
    private fun getTrialDuration(offer: ProductDetails.SubscriptionOfferDetails): String? {
        // Returns the billing period of the first free pricing phase. Example: phases [0 micros
        // "P1W", 9990000 micros "P1M"] give "P1W"; with no free phase the result is null.
        offer.pricingPhases.pricingPhaseList.forEach { priceDetails ->
            if (priceDetails.priceAmountMicros == 0L) // free trial
                return priceDetails.billingPeriod
        }
        return null
    }

    /**
     * Returns the formatted price of the first paid phase, so a trial offer shows its price after
     * the trial; a null offer or an all-free offer gives "".
     */
    private fun getOfferPrice(offer: ProductDetails.SubscriptionOfferDetails?): String {
        if (offer != null) {
            for (priceDetails in offer.pricingPhases.pricingPhaseList)
                if (priceDetails.priceAmountMicros > 0)
                    return priceDetails.formattedPrice
        }
        return ""
    }

    /**
     * Returns true only for OK, and only then tells the listener that billing is supported; a
     * disconnect starts a reconnect and returns false, and other codes only log. The listener is
     * never told false.
     */
    private fun isSubscriptionSupported(): Boolean {
        val client = billingClient
        if (client == null) {
            Log.e("isSubscriptionSupported - not created yet")
            return false
        }
        val billingResult: BillingResult = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) { // -1 - Service disconnected
            // Reconnection runs in the background, so this call still reports false.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> {
                succeeded = true
                mListener?.onBillingSupportedResult(true)
            }
            else -> {
                Log.w("isSubscriptionSupported - error: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
        return succeeded
    }

    /**
     * Query Google Play Billing for existing purchases.
     */
    private fun queryPurchases() {
        Log.d("queryPurchases...")
        val client = billingClient
        if (client == null) {
            Log.e("queryPurchases - not created yet")
            return
        }

        // Verify that subscription are supported, either way, still query purchases
        if (!isSubscriptionSupported())
            // The support result only produces a log; the purchase query goes on unless the client
            // is not ready.
            Log.w("queryPurchases - subscriptions are not supported")

        // Check if Billing Client is ready
        if (!client.isReady) {
            // Returns without querying; ownership is refreshed again only when a later successful
            // setup runs the product query, which ends in queryPurchases.
            connectToPlayBillingService()
            return
        }

        // Query for subscriptions
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
        // Results arrive asynchronously in the listener below; a non-OK response reports nothing
        // to the listener.
        client.queryPurchasesAsync(params.build(), object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w("onQueryPurchasesResponse - response: ${billingResult.responseCode} ${billingResult.debugMessage}")
                    return
                }

                // validate them
                Log.d("onQueryPurchasesResponse - ${purchasesList.size} purchases")
                // Holds only PURCHASED purchases whose signature verifies; pending ones are logged
                // and dropped, as are any other states.
                val purchases = mutableListOf<Purchase>()
                for (purchase in purchasesList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        Log.d("onQueryPurchasesResponse - it's purchased")
                        if (isSignatureValid(purchase)) {
                            Log.d("onQueryPurchasesResponse - it's valid")
                            purchases.add(purchase)
                        } else {
                            Log.e("onQueryPurchasesResponse - it's not valid")
                        }
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        Log.bug("onQueryPurchasesResponse - we have a pending purchase...")
                    }
                }

                // assign products to items
                listOf("subannual", "submonthly").forEach { sku ->
                    val purchase = purchases.firstOrNull { it.products[0] == sku }
                    // Throws IllegalStateException if the ID has no mapping. Every ID gets exactly
                    // one callback, true or false, so the listener always receives the full
                    // ownership state.
                    val item = checkNotNull(GoogleBillingItemMap.getItem(sku))
                    if (purchase != null) {
                        Log.d("onQueryPurchasesResponse - purchased $sku")
                        // Matching used only products[0] of each purchase, and the first match
                        // wins if several purchases share an ID.
                        mListener?.onItemPurchasedStateChange(item, true, purchase.purchaseTime)

                        // Grant entitlement to the user if needed acknowledge
                        if (!purchase.isAcknowledged)
                            // Only not-yet-acknowledged purchases are acknowledged, so repeated
                            // queries do not acknowledge the same purchase again.
                            acknowledge(purchase)
                    } else {
                        Log.d("onQueryPurchasesResponse - did not purchase $sku")
                        mListener?.onItemPurchasedStateChange(item, false, 0)
                    }
                }
            }
        })
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    private fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {

        // Handles results of a launched flow. Unlike queryPurchases it reports only newly
        // purchased items as true and never reports false; every failure path sends a distinct
        // code to analytics.
        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // validate them
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.d("onPurchasesUpdated - it's purchased")
                    if (isSignatureValid(purchase)) {
                        Log.d("onPurchasesUpdated - it's valid")

                        // Only the first product of the purchase is mapped; an unmapped one is
                        // logged and sent with code 6.
                        val item = GoogleBillingItemMap.getItem(purchase.products[0])
                        if (item != null) {
                            mListener?.onItemPurchasedStateChange(item, true, purchase.purchaseTime)
                            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseSuccess()

                            // Grant entitlement to the user if needed acknowledge
                            if (!purchase.isAcknowledged)
                                acknowledge(purchase)
                        } else {
                            Log.e("onPurchasesUpdated - unknown product: ${purchase.products}")
                            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseUpdateError(6)
                        }
                    } else {
                        Log.e("onPurchasesUpdated - it's not valid")
                        // A PURCHASED purchase with a failed signature is sent with code 5 and not
                        // reported to the listener.
                        FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseUpdateError(5)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Log.bug("onPurchasesUpdated - received a pending purchase of product: ${purchase.products}")
                    // not sure if we can see pending here
                }
            }
            // Leaves the function so the error chain below runs only when the result is null,
            // non-OK or has a null purchase list.
            return
        } else if (billingResult == null) {
            Log.d("onPurchasesUpdated - billing result is null")
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseUpdateError(1)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            Log.d("onPurchasesUpdated - service disconnected")
            // Reconnects and sends code 2 for a disconnected service; other non-OK results, a user
            // cancel included, send code 3.
            connectToPlayBillingService()
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseUpdateError(2)
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("onPurchasesUpdated - response not ok: ${billingResult.responseCode} ${billingResult.debugMessage}")
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseUpdateError(3)
        } else {
            // Reached only when the result is OK but the purchase list is null, which sends code
            // 4.
            Log.e("onPurchasesUpdated - no purchases")
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseUpdateError(4)
        }
    }

    /**
     * Acknowledges the purchase with Google Play.
     */
    private fun acknowledge(purchase: Purchase) {
        // Acknowledgement is asynchronous and its failures are only logged; the purchase stays
        // unacknowledged, so the next queryPurchases retries it.
        Log.d("acknowledge - ${purchase.products}")
        val client = billingClient
        if (client == null) {
            Log.e("acknowledge - not created yet")
            return
        }

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        Log.d("acknowledge - acknowledgePurchase...")
        client.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w("acknowledge - response: ${billingResult.responseCode} ${billingResult.debugMessage}")
                return@acknowledgePurchase
            }
            Log.d("acknowledge - Purchase acknowledge acknowledged (:")
        }
    }

    /**
     * Returns NotReady when the client is missing (analytics code 1) or the item is not cached
     * (code 2), and otherwise launches the flow with the cached ProductDetails and the offer token
     * chosen in the details response.
     */
    override fun purchase(item: EBillingItem, activityContext: Activity): IBillingImpl.PurchaseResult {
        val client = billingClient
        if (client == null) {
            Log.e("purchase - not created yet")
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseNotReady(1)
            return IBillingImpl.PurchaseResult.NotReady
        }
        val itemInfo = mItemsInfo.get(item)
        if (itemInfo == null) {
            Log.e("purchase - no information found in mItemsInfo for $item. mItemsInfo: $mItemsInfo")
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingPurchaseNotReady(2)
            return IBillingImpl.PurchaseResult.NotReady
        }

        val productDetails = itemInfo.second
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                .setProductDetails(productDetails)
                // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                // for a list of offers that are available to the user
                .setOfferToken(itemInfo.first.offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
        val billingResult = client.launchBillingFlow(activityContext, billingFlowParams)
        // Sent before the result is checked, so it is recorded even when the launch fails.
        FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingClientFlowStarted()

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("purchase - response: ${billingResult.responseCode} ${billingResult.debugMessage}")
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingClientFlowFailed()
            return IBillingImpl.PurchaseResult.Fail
        } else {
            // OK only means the flow was launched; whether the user bought anything arrives later
            // in onPurchasesUpdated.
            return IBillingImpl.PurchaseResult.OK
        }
    }

    override fun restoreTransactions() {
        // Re-runs the purchase query, which reports each of the two subscription items again as
        // owned or not.
        queryPurchases()
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent? ): Boolean {
        // Always false: this implementation does not handle activity results.
        return false
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // Returns false before create has stored the settings.
        val settings = mSettings
        if (settings == null) {
            Log.e("isSignatureValid - not created yet")
            return false
        }

        // The public key is read through the settings on every check.
        val base64Key = BriaPublicKeyOnGooglePlay.getBase64EncodedPublicKey(settings)

        // Returns false for empty key, data or signature and for a failed check; the IOException
        // or IllegalArgumentException thrown while parsing the key is not caught here.
        return PurchaseVerifier.verifyPurchase(base64Key, purchase.originalJson, purchase.signature)
    }
}
