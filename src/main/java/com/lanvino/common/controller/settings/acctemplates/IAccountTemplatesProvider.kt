package com.lanvino.common.controller.settings.acctemplates

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType

/**
 * The account templates the app offers: per account type a generic and a provisioned template,
 * and the branded and ITSP templates.
 */
interface IAccountTemplatesProvider {
    fun getGenericTemplate(accType: EAccountType): AccountTemplate?

    fun getProvisionedTemplate(accType: EAccountType): AccountTemplate?

    fun getAccountTemplates(): List<AccountTemplate>

    fun getAccountTemplates(accType: EAccountType): List<AccountTemplate>

    fun getAccountTemplates(vararg templateTypes: EAccTemplateType): List<AccountTemplate>

    fun getAccountTemplates(accType: EAccountType, templateType: EAccTemplateType): List<AccountTemplate>

    fun getAccountTemplateByName(name: String): AccountTemplate?

    /** The template the account was made from. */
    fun getAccountTemplate(account: AccountData): AccountTemplate?

    fun setAccountTemplatesObserver(observer: IAccountTemplatesObserver?)
}
