/*
 * Handles app_data_list and runs once for each provisioning request. A response without the
 * element leaves every setting unchanged.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log
import org.w3c.dom.Element

/*
 * App data processor: the data (name, value) of the app_data_list element set the settings ProvisioningMaps.appDataMap names.
 */
class AppDataProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val listElement = request.responseDoc?.getElementsByTagName("app_data_list")?.item(0) as Element?
        if (listElement == null) {
            Log.d("process - app_data_list not found")
            return
        }
        // getElementsByTagName returns data elements at any depth below the list, not only its
        // direct children.
        val elements = listElement.getElementsByTagName("data")
        for (i in 0 until elements.length) {
            val element = elements.item(i) as Element
            val name = element.getAttribute("name")
            // The lookup ignores case, so "voicemail" and "VoiceMail" name the same setting. Names
            // that are not settings are logged and skipped.
            val setting = ProvisioningMaps.appDataMap[name] as ESetting?
            if (setting == null) {
                Log.w("process - Unknown data element: $name")
                continue
            }
            // When parse yields null, the setting keeps its current value.
            ProcessorUtils.parse(request, setting, element.getAttribute("value"), request.settings!!)?.let {
                request.settings!!.set(setting, it)
            }
        }
    }
}
