/*
 * Builds the sectioned list of account templates offered when adding an account, and checks
 * whether a chosen template may be used. Templates come from the settings' templates provider in
 * three kinds (generic, branded, ITSP). They are filtered by feature settings and turned into
 * header, info and template rows, which go out in a ListReloaded event. The observer registered in
 * onCreate and cleared in onDestroy rebuilds the list when templates change or ITSP parsing
 * succeeds, and retries with a growing delay when it fails. A search string set through filterBy
 * narrows only the ITSP provider rows.
 */
package com.lanvino.voip.ui.main.settings.accountlist

import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.billing.BillingCtrl
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.license.EBaseLicenseType
import com.lanvino.common.controller.license.LicenseUtil
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.acctemplates.EItspParserResult
import com.lanvino.common.controller.settings.acctemplates.IAccountTemplatesObserver
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData
import com.lanvino.common.util.Log
import com.lanvino.common.util.kotlin.ListUtils
import com.lanvino.voip.R

class AccountTemplateListPresenter : AbstractPresenter() {

    companion object {
        /**
         * Caps the delayed reloads after ITSP failures. Once mRetryCount reaches it, the providers
         * header also stops showing progress.
         */
        private const val MAX_RETRY_COUNT = 5

        /**
         * Returns false when either string is empty, so an empty search term never matches.
         * Otherwise it compares lowercased copies, e.g. "Voice" contains "OI".
         */
        private fun containsIgnoreCase(source: String, target: String): Boolean {
            if (TextUtils.isEmpty(source)) return false
            if (TextUtils.isEmpty(target)) return false

            val sourceLC = source.lowercase()
            val targetLC = target.lowercase()

            return sourceLC.contains(targetLC)
        }
    }

    /**
     * Verified carries the selected template onward; Error carries a localized message for the
     * user.
     */
    sealed class VerifySelectionResult {

        class Verified(val template: AccountTemplate) : VerifySelectionResult()

        class Error(val text: String) : VerifySelectionResult()
    }

    /**
     * ListReloaded carries the whole rebuilt list. ItspLoadingFailed is fired on every ITSP parser
     * failure, including those after retries run out.
     */
    sealed class Events : IPresenterEventTypeEnum {

        class ListReloaded(val list: List<AccountTemplateListItemData>) : Events()

        object ItspLoadingFailed : Events()
    }

    /**
     * These getters read from BriaGraph on each access instead of holding references.
     */
    private val settings: Settings
        get() = BriaGraph.settings

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val billingCtrl: BillingCtrl
        get() = BriaGraph.billingCtrl

    /**
     * Null or empty means the ITSP rows are not narrowed.
     */
    private var mSearchString: String? = null
    /**
     * Counts delayed reloads scheduled after ITSP failures. Only resetRetryCount sets it back to
     * zero.
     */
    private var mRetryCount = 0

    private val mAccountTemplatesObserver: IAccountTemplatesObserver = object : IAccountTemplatesObserver {

        override fun onAccTemplatesListChanged() {
            reloadItems()
        }

        override fun onItspResult(result: EItspParserResult) {
            val strResult = result.name.uppercase()
            Log.d("onItspResult - ITSP Result is $strResult")

            when (result) {
                EItspParserResult.Success -> {
                    post { reloadItems() }
                }

                EItspParserResult.Failure -> {
                    // The event goes out on each failure, but at most five reloads are scheduled,
                    // with delays of 500 up to 2500.
                    firePresenterEvent(Events.ItspLoadingFailed)

                    if (mRetryCount < MAX_RETRY_COUNT) {
                        mRetryCount++

                        reLoadAfterDelay(mRetryCount)
                    }
                }

                else -> {
                    /* Do nothing here */
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Paired with the null registration in onDestroy, so callbacks stop once the presenter is
        // destroyed.
        settings.accountTemplatesProvider.setAccountTemplatesObserver(mAccountTemplatesObserver)
    }

    override fun onDestroy() {
        settings.accountTemplatesProvider.setAccountTemplatesObserver(null)

        super.onDestroy()
    }

    override fun onSubscribe() {
        super.onSubscribe()

        // Each new subscriber immediately receives the current list.
        reloadItems()
    }

    private fun reLoadAfterDelay(count: Int) {
        // The delay grows linearly with the retry number, e.g. 500 for the first retry and 2500
        // for the fifth.
        post({ reloadItems() }, count * 500)
    }

    /**
     * Section order: the no-template section (generic, then branded), then providers (ITSP), then
     * generic templates when the setting puts them last. Each call builds a fresh list and fires
     * it in one event.
     */
    private fun reloadItems() {
        val list = mutableListOf<AccountTemplateListItemData>()

        val showGenericAccountLast = settings.getBool(ESetting.FeatureShowGenericAccLast)

        // The generic list is mutable so it can be emptied when generic accounts are hidden. It
        // keeps the provider's order, while branded and ITSP templates are sorted by name.
        var templatesListGeneric: MutableList<AccountTemplate> = filterTemplates(getAccountTemplates(EAccTemplateType.Generic)).toMutableList()
        val templatesListBranded: List<AccountTemplate> = filterTemplates(getAccountTemplates(EAccTemplateType.Branded)).sortedBy { it.name }
        var templatesListItsp: List<AccountTemplate> = filterTemplates(getAccountTemplates(EAccTemplateType.Itsp)).sortedBy { it.name }
        if (settings.getBool(ESetting.FeatureHideGenericAcc)) {
            templatesListGeneric.clear()
        }

        // Collects the no-template section. Generic templates are included here only when they are
        // not meant to go last.
        val accountTemplateListItemData = mutableListOf<AccountTemplateListItemData>()

        if (!showGenericAccountLast) {
            accountTemplateListItemData.addAll(templatesListGeneric.map { AccountTemplateListItemData.Template(context, it) })
        }

        accountTemplateListItemData.addAll(templatesListBranded.map { AccountTemplateListItemData.Template(context, it) })

        // The section header is added only when the section has at least one row.
        if (accountTemplateListItemData.any()) {
            // No Template Category
            list.add(AccountTemplateListItemData.Header(getString(R.string.tAccountTemplatesSectionHeaderNoTemplate)))
            list.addAll(accountTemplateListItemData)
        }

        val providersListItemData = mutableListOf<AccountTemplateListItemData>()

        if (settings.getBool(ESetting.FeatureItsp)) {
            // Progress shows while there are no ITSP templates and retries remain. The check runs
            // before search filtering, so a search with no matches does not turn progress on.
            val showItspLoadingProgress = (templatesListItsp.isEmpty() && (mRetryCount < MAX_RETRY_COUNT))

            providersListItemData.add(AccountTemplateListItemData.HeaderWithProgress(getString(R.string.tAccountTemplatesSectionHeaderProviders), showItspLoadingProgress))

            var showNoProviderInfo = false
            // Only ITSP templates are searched. If the search removes all of them, an info row
            // appears under the providers header in place of template rows.
            if (!TextUtils.isEmpty(mSearchString)) {
                templatesListItsp = ListUtils.filter(templatesListItsp) { containsIgnoreCase(it.name, mSearchString!!) }

                if (templatesListItsp.isEmpty()) {
                    showNoProviderInfo = true
                }
            }

            if (showNoProviderInfo) {
                providersListItemData.add(AccountTemplateListItemData.Info(getString(R.string.tNoProvider)))
            }

            providersListItemData.addAll(templatesListItsp.map { AccountTemplateListItemData.Template(context, it) })
        }

        list.addAll(providersListItemData)

        // With generic templates last, they get their own header only if a providers section
        // precedes them or no no-template section was emitted. Example: branded templates exist
        // and the ITSP feature is off, so the generic rows simply continue the branded section
        // under its existing header.
        if (showGenericAccountLast && templatesListGeneric.any()) {
            // No Template Category if there was no branded accounts or if there was providers
            if (providersListItemData.any() || accountTemplateListItemData.isEmpty()) {
                list.add(AccountTemplateListItemData.Header(getString(R.string.tAccountTemplatesSectionHeaderNoTemplate)))
            }

            list.addAll(templatesListGeneric.map { AccountTemplateListItemData.Template(context, it) })
        }

        firePresenterEvent(Events.ListReloaded(list))
    }

    /**
     * Keeps the input order. SIP templates are always kept. XMPP templates are kept only when
     * FeatureImps is on and FeatureHideXmppAcc is off, and SmsApi templates only when
     * FeatureSMSApi is on. Any other account type is dropped. Generic and non-generic templates
     * follow the same rules.
     */
    private fun filterTemplates(list: List<AccountTemplate>): List<AccountTemplate> {
        val result: MutableList<AccountTemplate> = ArrayList(list.size)

        val xmppFeatureEnabled = settings.getBool(ESetting.FeatureImps)
        val nonXmppFeatureEnabled = settings.getBool(ESetting.FeatureHideXmppAcc).not()
        val sisApiFeatureEnabled = settings.getBool(ESetting.FeatureSMSApi)
        val size = list.size
        for (i in 0 until size) {
            val template: AccountTemplate = list[i]
            val isGeneric = template.templateType === EAccTemplateType.Generic

            when {
                isGeneric && template.accountType === EAccountType.Xmpp -> {
                    if (xmppFeatureEnabled && nonXmppFeatureEnabled) {
                        result.add(template)
                    }
                }

                isGeneric && template.accountType === EAccountType.Sip -> {
                    result.add(template)
                }

                isGeneric && (template.accountType === EAccountType.SmsApi) -> {
                    if (sisApiFeatureEnabled) {
                        result.add(template)
                    }
                }

                template.accountType === EAccountType.Xmpp -> {
                    if (xmppFeatureEnabled && nonXmppFeatureEnabled) {
                        result.add(template)
                    }
                }

                template.accountType === EAccountType.Sip -> {
                    result.add(template)
                }

                (template.accountType === EAccountType.SmsApi) -> {
                    if (sisApiFeatureEnabled) {
                        result.add(template)
                    }
                }
            }
        }

        return result
    }

    /**
     * The total limit is checked first and counts only SIP and XMPP accounts. Example: with
     * MaxAccounts 3 and two SIP plus one XMPP account, any template is refused before the per-type
     * limits are looked at.
     */
    fun verifySelection(template: AccountTemplateListItemData.Template): VerifySelectionResult {
        val selectedTemplate: AccountTemplate = template.accountTemplate

        val isIMPsFeatureOn = settings.getBool(ESetting.FeatureImps)
        val isImPresenceLicenseOn = settings.getBool(ESetting.ImPresence)
        val isIMPSPurchased = billingCtrl.isPurchased(EBillingItem.IMPSFeature)
        val isAutoBuyIMPSFeatureOn = settings.getBool(ESetting.FeatureAutoBuyImps)
        val isTrialLicense = LicenseUtil.getAppBaseLicenseType(context) === EBaseLicenseType.eTrial
        val maxAccounts = settings.getInt(ESetting.MaxAccounts)
        val maxSipAccounts = settings.getInt(ESetting.MaxSipAccounts)
        val maxXmppAccounts = settings.getInt(ESetting.MaxXmppAccounts)
        val sipAccountCount = accounts.getAccounts(AccountsFilter.SIP).size
        val xmppAccountCount = accounts.getAccounts(AccountsFilter.XMPP).size
        val allAccountsCount = sipAccountCount + xmppAccountCount

        if (allAccountsCount >= maxAccounts) {
            return VerifySelectionResult.Error(getString(R.string.tLimitOfAccountsReachedSimple))
        }

        when (selectedTemplate.accountType) {
            EAccountType.Sip -> {
                if (sipAccountCount >= maxSipAccounts) {
                    return VerifySelectionResult.Error(getString(R.string.tNotPossibleToAddSipAccount, maxSipAccounts))
                } else {
                    return VerifySelectionResult.Verified(selectedTemplate)
                }
            }
            EAccountType.Xmpp -> {
                // XMPP checks run in order: IMPS feature, XMPP account limit, premium access, then
                // the IM presence setting. The first failing check decides the message.
                if (!isIMPsFeatureOn) {
                    Log.e("verifySelection - XMPP account selected, but IMPS feature is turned off")
                    return VerifySelectionResult.Error(getString(R.string.tUnknownError))
                } else {
                    if (xmppAccountCount >= maxXmppAccounts) {
                        return VerifySelectionResult.Error(getString(R.string.tNotPossibleToAddXmppAccount, maxXmppAccounts))
                    } else if (!isTrialLicense && !isAutoBuyIMPSFeatureOn && !isIMPSPurchased) {
                        return VerifySelectionResult.Error(getString(R.string.tXmppPremiumFeatureAlert))
                    } else if (!isImPresenceLicenseOn) {
                        return VerifySelectionResult.Error(getString(R.string.tXmppEnableIMPSAlert))
                    } else {
                        return VerifySelectionResult.Verified(selectedTemplate)
                    }
                }
            }
            else -> {
                return VerifySelectionResult.Verified(selectedTemplate)
            }
        }
    }

    /**
     * Stores the term and rebuilds the list at once.
     */
    fun filterBy(searchString: String) {
        mSearchString = searchString

        reloadItems()
    }

    fun resetFilter() {
        // Only clears the term. The list shown stays filtered until the next rebuild.
        mSearchString = null
    }

    /**
     * Lets progress display and failure retries happen again. It does not trigger a reload by
     * itself.
     */
    fun resetRetryCount() {
        mRetryCount = 0
    }

    /**
     * The vararg types are spread through unchanged to the provider.
     */
    private fun getAccountTemplates(vararg templateTypes: EAccTemplateType): List<AccountTemplate> {
        return settings.getAccountTemplatesProvider().getAccountTemplates(*templateTypes)
    }
}
