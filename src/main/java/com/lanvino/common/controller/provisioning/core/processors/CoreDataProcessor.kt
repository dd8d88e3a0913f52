package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.provisioning.core.ProvisioningResponseXml
import com.lanvino.common.controller.provisioning.core.ProvisioningResponseXml.cpcMobile
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log

/*
 * Core data processor: the core data of the template branding, then of the user's own branding
 * (cpc_mobile/branding/settings_data/core_data_list/data), set the settings they name; the user's
 * values come last, so they win.
 */
class CoreDataProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val cpcMobile = request.cpcMobile
        if (cpcMobile == null) {
            Log.d("process - cpc_mobile not found")
            return
        }
        listOfNotNull(cpcMobile.brandingFromTemplate, cpcMobile.brandingUserSettings).forEach { branding ->
            branding.getSettingsData()?.getCoreData()?.getData()?.forEach { apply(request, it) }
        }
    }

    private fun apply(request: ProvisioningRequest, data: ProvisioningResponseXml.Data) {
        val setting = ProvisioningMaps.coreDataMap[data.name] as ESetting?
        if (setting == null) {
            Log.w("process - Unknown core data element: ${data.name}")
            return
        }
        ProcessorUtils.parse(request, setting, data.value, request.settings!!)?.let {
            request.settings!!.set(setting, it)
        }
    }
}
