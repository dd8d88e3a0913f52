/*
 * Copies the data entries of the first gui_data_list in a provisioning response into settings.
 * Each name is resolved to an ESetting through ProvisioningMaps.guiDataMap, and the value
 * ProcessorUtils parses for it is stored.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log
import org.w3c.dom.Element
import org.w3c.dom.NodeList

/*
 *  Gui data list processor
 */
class GuiDataProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {

        val nodes: NodeList? = request.responseDoc?.getElementsByTagName("gui_data_list")
        val guiDataListElement: Element? = nodes?.item(0) as Element?

        if (guiDataListElement == null) {
            Log.d("process - Gui data list not found")
            return
        }

        val elements: NodeList = guiDataListElement.getElementsByTagName("data")
        for (i in 0 until elements.length) {
            val element: Element = elements.item(i) as Element
            val name = element.getAttribute("name")
            val value = element.getAttribute("value")
            // The cast requires every entry this map gives for these names to be an ESetting;
            // names absent from the map are logged and skipped.
            val setting = ProvisioningMaps.guiDataMap[name] as ESetting?

            if (setting == null) {
                Log.w("process - Unknown data element: $name")
                continue
            }
            // Entries are applied in document order, so a duplicate name ends with the last value
            // that parses. A null parse leaves the setting unchanged.
            ProcessorUtils.parse(request, setting, value, request.settings!!)?.let {
                request.settings!!.set(setting, it)
            }
        }
    }
}
