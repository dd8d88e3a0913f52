/*
 * Loads account templates from settings once, at construction, and answers lookups by account
 * type, template type and name. Generic templates sit in a map with one per account type.
 * Non-generic templates are linked to the generic of their type, and provisioned ones also sit in
 * a map with one per type. Every added template, in insertion order, is kept in one flat list that
 * all list queries scan. Itsp templates come from a lazily created ItspParser: queries that ask
 * for the Itsp type may start a refresh without waiting for it. On success, mItspObserver swaps
 * the Itsp entries in the flat list, then tells the registered observer.
 */
package com.lanvino.common.controller.settings.acctemplates

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.utils.VisibilitiesHelper
import com.lanvino.common.util.Log
import java.util.ArrayList
import java.util.EnumMap

class AccountTemplatesProvider(
    private val mSettings: ISettings<ESetting>,
) : IAccountTemplatesProvider {
    /**
     * One generic template per account type. A later generic of the same type replaces the earlier
     * one here, but both remain in mAccountTemplates.
     */
    private val mGenericTemplates: MutableMap<EAccountType, AccountTemplate> =
        EnumMap(EAccountType::class.java)
    /**
     * One provisioned template per account type, where the last one added wins.
     */
    private val mProvisionedTemplates: MutableMap<EAccountType, AccountTemplate> =
        EnumMap(EAccountType::class.java)
    /**
     * Every template passed to addAccountTemplate, in order and without any duplicate check,
     * including branded and Itsp ones.
     */
    private val mAccountTemplates: MutableList<AccountTemplate> = ArrayList()
    private var mAccTemplatesObserver: IAccountTemplatesObserver? = null
    private var mItspParser: ItspParser? = null
    /**
     * Initializers run in textual order, so this runs before mItspObserver is assigned. Nothing
     * called from here may create the Itsp parser.
     */
    init {
        initAccountTemplates()
    }

    private fun initAccountTemplates() {
        // The !! below makes a missing list throw instead of yielding no templates.
        val accountTemplates = mSettings.getList<AccountTemplate>(
            ESetting.AccountTemplates, AccountTemplate::class.java
        )
        var accountTemplate: AccountTemplate

        // build generic templates first
        for (i in accountTemplates!!.indices) {
            accountTemplate = accountTemplates[i]
            // addAccountTemplate links each non-generic template to the generic already in
            // mGenericTemplates, so every generic must be added before the second pass.
            if (accountTemplate.getTemplateType() == EAccTemplateType.Generic) {
                addAccountTemplate(accountTemplate)
            }
        }

        // build other templates
        for (i in accountTemplates!!.indices) {
            accountTemplate = accountTemplates[i]
            if (accountTemplate.getTemplateType() != EAccTemplateType.Generic) {
                addAccountTemplate(accountTemplate)
            }
        }

        // check mandatory provisioned templates
        if (getProvisionedTemplate(EAccountType.Sip) == null) {
            // The current generic Sip template is passed in, which is null if the stored list had
            // none. The same steps repeat below for Xmpp and SmsApi.
            accountTemplate = AccountTemplate(
                "ProvisionedSIP", getGenericTemplate(EAccountType.Sip)
            )
            accountTemplate.setTemplateType(EAccTemplateType.Provisioned)
            accountTemplate.setName("ProvisionedSIP")
            addAccountTemplate(accountTemplate)
            // A copy of the whole flat list is written back so that the created template persists.
            // Each missing type causes its own write.
            mSettings.set(ESetting.AccountTemplates, ArrayList(mAccountTemplates))
        }
        if (getProvisionedTemplate(EAccountType.Xmpp) == null) {
            accountTemplate = AccountTemplate(
                "ProvisionedXMPP", getGenericTemplate(EAccountType.Xmpp)
            )
            accountTemplate.setTemplateType(EAccTemplateType.Provisioned)
            accountTemplate.setName("ProvisionedXMPP")
            addAccountTemplate(accountTemplate)
            mSettings.set(ESetting.AccountTemplates, ArrayList(mAccountTemplates))
        }
        if (getProvisionedTemplate(EAccountType.SmsApi) == null) {
            accountTemplate = AccountTemplate(
                "ProvisionedSmsApi", getGenericTemplate(EAccountType.SmsApi)
            )
            accountTemplate.setTemplateType(EAccTemplateType.Provisioned)
            accountTemplate.setName("ProvisionedSmsApi")
            addAccountTemplate(accountTemplate)
            mSettings.set(ESetting.AccountTemplates, ArrayList(mAccountTemplates))
        }
    }

    /**
     * Only the map values are saved, generics first in enum order, then provisioned ones. Branded
     * and Itsp templates, and generics replaced in the map, are left out of the stored list.
     */
    fun saveTemplates() {
        val templates = ArrayList<AccountTemplate>()
        templates.addAll(mGenericTemplates.values)
        templates.addAll(mProvisionedTemplates.values)
        mSettings.set(ESetting.AccountTemplates, templates)
    }

    override fun getGenericTemplate(accType: EAccountType): AccountTemplate? {
        return mGenericTemplates[accType]
    }

    override fun getProvisionedTemplate(accType: EAccountType): AccountTemplate? {
        return mProvisionedTemplates[accType]
    }

    override fun getAccountTemplates(): List<AccountTemplate> {
        // A copy is returned, so callers cannot change the internal list.
        return ArrayList(mAccountTemplates)
    }

    override fun getAccountTemplates(accType: EAccountType): List<AccountTemplate> {
        val ret = ArrayList<AccountTemplate>()
        for (accTemplate in mAccountTemplates) {
            if (accTemplate.getAccountType() == accType) {
                ret.add(accTemplate)
            }
        }
        return ret
    }

    override fun getAccountTemplates(
        vararg templateTypes: EAccTemplateType,
    ): List<AccountTemplate> {
        // The refresh reports back through mItspObserver. This call returns whatever Itsp entries
        // the list holds at this moment.
        if (shouldRefreshItsp(*templateTypes)) {
            itspParser.refresh()
        }

        // otherwise just return current results, no need to wait for refresh to finish
        val ret = ArrayList<AccountTemplate>()
        for (accTemplate in mAccountTemplates) {
            // The break adds a template only once, even if its type is listed several times. With
            // no types given, the result is empty.
            for (type in templateTypes) {
                if (accTemplate.getTemplateType() == type) {
                    ret.add(accTemplate)
                    break
                }
            }
        }
        return ret
    }

    override fun getAccountTemplates(
        accType: EAccountType,
        templateType: EAccTemplateType,
    ): List<AccountTemplate> {
        // Only an Itsp templateType can trigger a refresh here. A Branded lookup from
        // getAccountTemplate never does.
        if (shouldRefreshItsp(templateType)) {
            itspParser.refresh()
        }

        // otherwise just return current results, no need to wait for refresh to finish
        val ret = ArrayList<AccountTemplate>()
        for (accTemplate in mAccountTemplates) {
            if (accTemplate.getAccountType() == accType && accTemplate.getTemplateType() == templateType) {
                ret.add(accTemplate)
            }
        }
        return ret
    }

    override fun getAccountTemplateByName(name: String): AccountTemplate? {
        // The first template with that name in insertion order wins, and null is returned when
        // none matches.
        for (i in mAccountTemplates.indices) {
            if (mAccountTemplates[i].getName() == name) {
                return mAccountTemplates[i]
            }
        }
        return null
    }

    override fun getAccountTemplate(account: AccountData): AccountTemplate? {
        // A missing TemplateName throws through the !!. A null TemplateType falls through to the
        // last branch below.
        return getAccountTemplate(
            account.getType(),
            account.getEnum(EAccountSetting.TemplateType, EAccTemplateType::class.java),
            account.getStr(EAccountSetting.TemplateName)!!
        )
    }

    /**
     * Return closest matching template in hierarchy.
     *
     * @param accountType   standard account type
     * @param templateType  template type
     * @param templateName  template name
     * @return matching account template
     */
    private fun getAccountTemplate(
        accountType: EAccountType,
        templateType: EAccTemplateType?,
        templateName: String,
    ): AccountTemplate? {
        // Itsp accounts resolve to the generic template of their type, not to an Itsp template.
        if (templateType == EAccTemplateType.Generic ||
            templateType == EAccTemplateType.Itsp) {
            return getGenericTemplate(accountType)
        } else if (templateType == EAccTemplateType.Provisioned) {
            return getProvisionedTemplate(accountType)
        } else if (templateType == EAccTemplateType.Branded) {
            val brandedTemplates = getAccountTemplates(accountType, EAccTemplateType.Branded)
            // With one branded template of this type, it is returned whatever its name. With two
            // or more, the name must match. With none or no match, the generic template is used.
            if (brandedTemplates.size == 1) {
                return brandedTemplates[0]
            } else if (brandedTemplates.size > 1) {
                for (i in brandedTemplates.indices) {
                    if (brandedTemplates[i].getName() == templateName) {
                        return brandedTemplates[i]
                    }
                }
            }
            return getGenericTemplate(accountType)
        } else {
            // A null templateType reaches this branch and is logged like any other invalid type.
            Log.e("Invalid account template type: " + templateType?.name)
            return getGenericTemplate(accountType)
        }
    }

    override fun setAccountTemplatesObserver(observer: IAccountTemplatesObserver?) {
        mAccTemplatesObserver = observer
    }

    /**
     * Created on first use, and the parser receives the mGenericTemplates map itself rather than a
     * copy made here.
     */
    private val itspParser: ItspParser
        private get() {
            if (mItspParser == null) {
                mItspParser = ItspParser(mItspObserver, mSettings, mGenericTemplates)
            }
            return mItspParser!!
        }

    private fun shouldRefreshItsp(vararg templateTypes: EAccTemplateType): Boolean {
        // The result is true only if FeatureItsp is on, Itsp is among the types, and the parser
        // holds a null or empty list. Evaluating this creates the parser on first use.
        if (mSettings.getBool(ESetting.FeatureItsp)!!) {
            for (type in templateTypes) {
                if (type == EAccTemplateType.Itsp) {
                    if (itspParser.getAccountTemplates() == null || itspParser.getAccountTemplates()!!
                            .isEmpty()) return true else continue
                }
            }
        }
        return false
    }

    fun addAccountTemplate(accTemplate: AccountTemplate) {
        // A generic template gets its visibilities fixed and replaces the map entry for its type.
        // Its own generic link is cleared, so a generic never points to another template.
        if (accTemplate.getTemplateType() == EAccTemplateType.Generic) {
            VisibilitiesHelper.fixAccountTemplateVisibilities(accTemplate)
            mGenericTemplates[accTemplate.getAccountType()] = accTemplate

            // clear generic template link
            accTemplate.setGenericTemplate(null)
        } else {
            // A non-generic template is linked to the current generic of its type even when that
            // is null, which is only logged. Only Provisioned ones also enter a map.
            val genTemplate = getGenericTemplate(accTemplate.getAccountType())
            if (genTemplate == null) {
                Log.e("addAccountTemplates - generic template not defined for account type: " + accTemplate.getAccountType())
            }
            accTemplate.setGenericTemplate(genTemplate)
            if (accTemplate.getTemplateType() == EAccTemplateType.Provisioned) {
                mProvisionedTemplates[accTemplate.getAccountType()] = accTemplate
            }
        }
        // The template is appended unconditionally, so re-adding the same template duplicates it
        // in the flat list.
        mAccountTemplates.add(accTemplate)
    }

    fun fireOnAccTemplatesListChanged() {
        if (mAccTemplatesObserver != null) mAccTemplatesObserver!!.onAccTemplatesListChanged()
    }

    fun fireOnItspResult(result: EItspParserResult) {
        if (mAccTemplatesObserver != null) mAccTemplatesObserver!!.onItspResult(result)
    }

    /**
     * Passed to the ItspParser when it is created, and called when a refresh finishes.
     */
    private val mItspObserver: IItspParserObserver = object : IItspParserObserver {
        override fun onItspResult(result: EItspParserResult) {
            // update list
            if (result == EItspParserResult.Success) {
                // The i-- keeps the index in place after a removal. For example, with Itsp entries
                // at 2 and 3, removing 2 shifts the old entry 3 down to 2, and that index is
                // checked again.
                var i = 0
                while (i < mAccountTemplates.size) {
                    if (mAccountTemplates[i].getTemplateType() == EAccTemplateType.Itsp) {
                        mAccountTemplates.removeAt(i)
                        i--
                    }
                    i++
                }
                if (itspParser.getAccountTemplates() != null) {
                    val newItspTemplates = itspParser.getAccountTemplates()
                    for (i in newItspTemplates!!.indices) {
                        val accountTemplate = newItspTemplates[i]
                        // Ids follow the position in the parser's list, as Itsp_0, Itsp_1 and so
                        // on, and are reassigned on each successful refresh.
                        accountTemplate.setId("Itsp_$i")
                        addAccountTemplate(accountTemplate)
                    }
                }
                // The list-changed event fires only on Success, while onItspResult below fires for
                // both outcomes.
                fireOnAccTemplatesListChanged()
            }

            // notify observer that the refresh is finished
            fireOnItspResult(result)
        }
    }
}
