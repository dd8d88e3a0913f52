/*
 * Reads the numbered Account slots and sorts them into provisioned slots and free slots. It parses
 * each account element into AccountData and writes it to a chosen slot with its Id set to the slot
 * index. Provisioned slots that are left over are cleared with an empty AccountData.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.SettingAccount
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.Log
import org.w3c.dom.Element

/*
 * Account list processor: each account element of account_list (its type attribute, and data
 * elements naming account settings) becomes an account made from the provisioned template of its
 * type. The provisioned accounts replace the ones an earlier login provisioned; an account keeps
 * its slot (so its registration goes on) when its identifier is the same. Accounts the user made
 * stay. The accounts controller picks the changed Account settings up.
 */
class AccountListProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val listElement = request.responseDoc?.getElementsByTagName("account_list")?.item(0) as Element?
        if (listElement == null) {
            Log.d("process - account_list not found")
            return
        }
        val settings = request.settings!!
        // Slots are probed as Account0, Account1, and so on, until the first name ESetting does
        // not know. For example, if Account0 to Account3 exist and Account4 does not, there are
        // four slots.
        val slots = generateSequence(0) { it + 1 }.map { ESetting.getValue("Account$it") }.takeWhile { it != null }
            .map { it!! }.toList()
        val stored = slots.map { (settings.getSettingValue(it) as? SettingAccount)?.accountData }
        val provisionedSlots = slots.indices.filter {
            stored[it]?.hasSetting(EAccountSetting.Type) == true
                    && stored[it]!!.getEnum<EAccTemplateType>(EAccountSetting.TemplateType, EAccTemplateType::class.java) == EAccTemplateType.Provisioned
        }.toMutableList()

        val accounts = ProcessorUtils.getChildrenByTagName(listElement, "account").mapNotNull { parseAccount(request, it) }
        // A slot whose account has a Type but is not Provisioned is in neither list, so the user's
        // own accounts are never overwritten.
        val freeSlots = slots.indices.filter { stored[it]?.hasSetting(EAccountSetting.Type) != true }.toMutableList()
        for (account in accounts) {
            // The slot is chosen in this order: a provisioned slot with the same identifier, then
            // a provisioned slot whose identifier no new account has, then the first free slot.
            // For example, with A stored in slot 0 and B in slot 1, a response listing A and C
            // puts A in slot 0 and C in slot 1.
            val slot = provisionedSlots.firstOrNull { stored[it]!!.identifier == account.identifier }
                ?: provisionedSlots.firstOrNull { s -> accounts.none { it.identifier == stored[s]!!.identifier } }
                ?: freeSlots.firstOrNull()
            if (slot == null) {
                Log.w("process - no free account slot for ${account.identifier}")
                continue
            }
            // Taking the slot out of both lists keeps two accounts from sharing it.
            provisionedSlots.remove(slot)
            freeSlots.remove(slot)
            account.set(EAccountSetting.Id, slot)
            settings.set(slots[slot], account)
        }
        // provisioned accounts the server no longer lists are removed
        for (slot in provisionedSlots) {
            settings.set(slots[slot], AccountData())
        }
    }

    private fun parseAccount(request: ProvisioningRequest, element: Element): AccountData? {
        val type = try {
            // A missing type attribute means Sip; an unknown type drops the whole account.
            EAccountType.valueOfIgnoreCase(element.getAttribute("type").ifEmpty { EAccountType.Sip.name })
        } catch (e: IllegalArgumentException) {
            Log.w("parseAccount - unknown account type: ${element.getAttribute("type")}")
            return null
        }
        val provisioned = request.accountTemplatesProvider?.getProvisionedTemplate(type)
        // Without a provisioned template for the type, the id is "Provisioned" followed by the
        // type name, for example "ProvisionedSip".
        val template = AccountTemplate(provisioned?.getId() ?: "Provisioned$type", provisioned)
        template.setTemplateType(EAccTemplateType.Provisioned)
        template.setAccountType(type)
        for (data in ProcessorUtils.getChildrenByTagName(element, "data")) {
            val name = data.getAttribute("name")
            val setting = ProvisioningMaps.accountDataMap[name] as EAccountSetting?
            if (setting == null) {
                Log.w("parseAccount - unknown account data element: $name")
                continue
            }
            // When parse yields null, the template's value for that setting stays.
            ProcessorUtils.parse(request, setting, data.getAttribute("value"))?.let { template.set(setting, it) }
        }
        return AccountData(template)
    }
}
