/*
 * Builds the list of premium features and subscription plans that can be bought, fires events so a
 * view can redraw that list or show a message, and sends purchase requests to the billing
 * controller. start() builds the list, may show a subscription status message and then attaches a
 * weakly held billing observer. stop() detaches that observer. When billing finishes initialising
 * or an item's purchased state changes, the list is rebuilt from settings, licence and billing
 * state. Assigning items fires ITEM_LIST_CHANGED.
 */
package com.lanvino.voip.ui.main.settings.premium

import android.app.Activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lanvino.common.controller.billing.BillingCtrl
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.billing.EBillingItem.AMRWBCodec
import com.lanvino.common.controller.billing.EBillingItem.BroadWorksFeature
import com.lanvino.common.controller.billing.EBillingItem.G729Codec
import com.lanvino.common.controller.billing.EBillingItem.IMPSFeature
import com.lanvino.common.controller.billing.EBillingItem.SubscriptionLicenseAnnual
import com.lanvino.common.controller.billing.EBillingItem.SubscriptionLicenseMonthly
import com.lanvino.common.controller.billing.EBillingItem.VideoFeature
import com.lanvino.common.controller.billing.IBillingCtrlObserver
import com.lanvino.common.controller.billing.IBillingImpl
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter.EPremiumFeaturesItem.*
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter.Events.ITEM_LIST_CHANGED
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter.Events.SHOW_NOTIFICATION

class PremiumFeaturesPresenter : AbstractPresenter() {

    /**
     * The two plan entries use -1 as their name id, which makes refreshItemList build their label
     * from a plan string plus the billing price.
     */
    enum class EPremiumFeaturesItem(@param:StringRes val nameResId: Int, @param:DrawableRes val iconResId: Int) {
        G729(R.string.tG729codec, R.drawable.premium_features_codec),
        AMRWB(R.string.tAMRWBcodec, R.drawable.premium_features_codec),
        IMPS(R.string.tIMPS, R.drawable.premium_features_imps),
        BW(R.string.tBWFeature, R.drawable.more_premium_features),
        Video(R.string.tVideoFeature, R.drawable.premium_features_video),
        SubAnnual(-1, R.drawable.more_premium_features),
        SubMonth(-1, R.drawable.more_premium_features)
    }

    enum class Events : IPresenterEventTypeEnum {
        ITEM_LIST_CHANGED,
        SHOW_NOTIFICATION
    }

    /**
     * Immutable snapshot of one row: the enum entry, its resolved display name and whether it was
     * purchased when the list was built.
     */
    class Item(val premiumFeaturesItem: EPremiumFeaturesItem, val name: String, val isPurchased: Boolean)

    /**
     * These getters read BriaGraph on every access instead of keeping a reference.
     */
    private val settings: ISettingsReader<ESetting> get() = BriaGraph.settings
    private val billingCtrl: BillingCtrl get() = BriaGraph.billingCtrl
    private val licenseController: LicenseController get() = BriaGraph.licenseController

    var items: List<Item> = emptyList()
        /**
         * Every assignment fires ITEM_LIST_CHANGED, even when the new list equals the old one, and
         * views read items after the event.
         */
        private set(value) {
            field = value
            firePresenterEvent(ITEM_LIST_CHANGED)
        }


    /**
     * The list is filled before the observer is attached, and the refresh on
     * onInitialisationFinished later fills in plan prices that were not known yet.
     */
    fun start() {
        refreshItemList()
        showSubscriptionNotification()
        billingCtrl.observable.attachWeakObserver(mBillingCtrlObserver)
    }

    fun stop() {
        billingCtrl.observable.detachObserver(mBillingCtrlObserver)
    }

    private fun refreshItemList() {
        // Walks the enum in declaration order, so rows keep that order, and mapNotNull drops
        // unavailable entries. For example, with FeatureG729 true and FeatureAutoBuyG729 false,
        // G729 gets a row, but with auto-buy true it is left out.
        items = EPremiumFeaturesItem.values().mapNotNull { premiumFeaturesItem ->
            if (isAvailableForPurchase(premiumFeaturesItem)) {
                val nameResId = premiumFeaturesItem.nameResId
                // A positive id is a real string resource; the plans' -1 falls through to the when
                // below.
                val name: String = if (nameResId > 0) {
                    getString(nameResId)
                } else {
                    when (premiumFeaturesItem) {
                        // If billing has no info for the plan yet, the price part is empty and the
                        // label ends in a space.
                        SubAnnual -> getString(R.string.tSubYearlyPlan) + " " +
                                (billingCtrl.getInfo(SubscriptionLicenseAnnual)?.price ?: "")
                        SubMonth -> getString(R.string.tSubMonthlyPlan) + " " +
                                (billingCtrl.getInfo(SubscriptionLicenseMonthly)?.price ?: "")
                        else -> "Unknown item / invalid name"
                    }
                }
                Item(premiumFeaturesItem, name, isPurchased(premiumFeaturesItem))
            } else {
                null
            }
        }
    }

    fun purchase(item: EPremiumFeaturesItem, activity: Activity) {
        val purchased = isPurchased(item)
        val isSub = item == SubAnnual || item == SubMonth

        // Because && binds tighter than ||, owning either plan blocks buying either plan, and
        // owning the chosen item blocks buying it again. For example, tapping SubMonth while
        // SubAnnual is owned shows tSubActive.
        if (isSub && isPurchased(SubAnnual) || isSub && isPurchased(SubMonth) || purchased) {
            val resId = if (isSub) {
                R.string.tSubActive
            } else {
                R.string.tPremiumFeatureAlreadyPurchased
            }
            firePresenterEvent(SHOW_NOTIFICATION, getString(resId))
            return
        }

        // Comparing with true treats a null support flag the same as false, so both reach the
        // not-supported notice.
        if (billingCtrl.isBillingSupported == true) {
            when (item) {
                // The annual plan is not bought from here; billing is reported as not ready
                SubAnnual -> firePresenterEvent(SHOW_NOTIFICATION, getString(R.string.tSubBillingNotReady))
                // Only the monthly plan checks the PurchaseResult; the calls for single features
                // ignore it.
                SubMonth -> if (billingCtrl.purchase(SubscriptionLicenseMonthly, activity) == IBillingImpl.PurchaseResult.NotReady) {
                    firePresenterEvent(SHOW_NOTIFICATION, getString(R.string.tSubBillingNotReady))
                }
                AMRWB -> billingCtrl.purchase(AMRWBCodec, activity)
                G729 -> billingCtrl.purchase(G729Codec, activity)
                IMPS -> billingCtrl.purchase(IMPSFeature, activity)
                BW -> billingCtrl.purchase(BroadWorksFeature, activity)
                Video -> billingCtrl.purchase(VideoFeature, activity)
            }
            return
        }

        firePresenterEvent(SHOW_NOTIFICATION, getString(R.string.tInAppBillingNotSupported))
    }

    /**
     * A single feature is offered only when its feature setting is on and its matching auto-buy
     * setting is off.
     */
    fun isAvailableForPurchase(item: EPremiumFeaturesItem?): Boolean = when (item) {
        AMRWB -> settings.getBool(ESetting.FeatureAmrwb) && !settings.getBool(ESetting.FeatureAutoBuyAmrwb)
        G729 -> settings.getBool(ESetting.FeatureG729) && !settings.getBool(ESetting.FeatureAutoBuyG729)
        IMPS -> settings.getBool(ESetting.FeatureImps) && !settings.getBool(ESetting.FeatureAutoBuyImps)
        BW -> settings.getBool(ESetting.FeatureBroadWorks) && !settings.getBool(ESetting.FeatureAutoBuyBW)
        Video -> settings.getBool(ESetting.FeatureVideo) && !settings.getBool(ESetting.FeatureAutoBuyVideo)
        // The annual plan is only listed once it has been purchased
        SubAnnual -> settings.getBool(ESetting.FeatureSubscriptionLicensing) && isPurchased(item)
        SubMonth -> settings.getBool(ESetting.FeatureSubscriptionLicensing)
        null -> false
    }

    /**
     * Codecs, IMPS and video are checked through the licence controller, while BW and both plans
     * are checked through billing's purchase record.
     */
    fun isPurchased(item: EPremiumFeaturesItem?): Boolean = when (item) {
        AMRWB -> licenseController.checkFeature(EFeature.AMRWB)
        G729 -> licenseController.checkFeature(EFeature.G729)
        IMPS -> licenseController.checkFeature(EFeature.IMPS)
        BW -> billingCtrl.isPurchased(BroadWorksFeature)
        Video -> licenseController.checkFeature(EFeature.Video)
        SubAnnual -> billingCtrl.isPurchased(SubscriptionLicenseAnnual)
        SubMonth -> billingCtrl.isPurchased(SubscriptionLicenseMonthly)
        null -> false
    }

    val isSubscriptionLicensing: Boolean get() = billingCtrl.isSubscriptionLicensingEnabled

    /**
     * Whether getItemInfo is used for display follows the client's debug-mode flag.
     */
    fun showItemInfo(): Boolean = BriaGraph.clientConfig.isDebugMode

    /**
     * Joins title, description, type name and price, each followed by a blank line, or returns an
     * empty string when billing has no info for the item.
     */
    fun getItemInfo(item: EPremiumFeaturesItem?): String {
        val info = when (item) {
            AMRWB -> billingCtrl.getInfo(AMRWBCodec)
            G729 -> billingCtrl.getInfo(G729Codec)
            IMPS -> billingCtrl.getInfo(IMPSFeature)
            BW -> billingCtrl.getInfo(BroadWorksFeature)
            Video -> billingCtrl.getInfo(VideoFeature)
            SubAnnual -> billingCtrl.getInfo(SubscriptionLicenseAnnual)
            SubMonth -> billingCtrl.getInfo(SubscriptionLicenseMonthly)
            null -> TODO()
        }
        return if (info != null) {
            info.title + "\n\n" +
                    info.description + "\n\n" +
                    info.type.name + "\n\n" +
                    info.price + "\n\n"
        } else {
            ""
        }
    }

    /**
     * Does nothing unless subscription licensing is enabled. In that case it shows tSubActive when
     * licensed, otherwise tSubExpired if BillingWasSubscribed is set, and otherwise nothing.
     */
    private fun showSubscriptionNotification() {
        with(billingCtrl) {
            if (isSubscriptionLicensingEnabled) {
                if (licenseController.isLicensed) {
                    firePresenterEvent(SHOW_NOTIFICATION, getString(R.string.tSubActive))
                } else if (settings.getBool(ESetting.BillingWasSubscribed)) {
                    firePresenterEvent(SHOW_NOTIFICATION, getString(R.string.tSubExpired))
                }
            }
        }
    }

    /**
     * Kept in a field because start attaches it weakly, so this reference is what keeps it alive
     * while the presenter exists.
     */
    private val mBillingCtrlObserver = object : IBillingCtrlObserver {

        override fun onInitialisationFinished() {
            refreshItemList()
        }

        override fun onBillingNotificationPending() {
        }

        // Which item changed is ignored; the whole list is rebuilt and the subscription notice is
        // evaluated again, so it may show again.
        override fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean) {
            refreshItemList()
            showSubscriptionNotification()
        }

        override fun onSubscriptionStateChanged() {
        }
    }

}
