/*
 * Applies the gui_behaviour entries of a provisioning response to the request's settings. Each
 * entry's name is looked up in ProvisioningMaps.guiBehavioursMap, and the type of the mapped value
 * picks the handling. An ESetting receives the value parsed by ProcessorUtils. An EGuiElement gets
 * a GuiVisibilities entry from the value read as a boolean.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.branding.Variant
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.util.Log
import org.w3c.dom.Element
import org.w3c.dom.NodeList

/*
 * Gui behaviours processor
 */
class GuiBehavioursProcessor : IProvisioningXmlProcessor {
    
	override fun process(request: ProvisioningRequest) {
        val nodes: NodeList? = request.responseDoc?.getElementsByTagName("gui_behaviour_list")
        // Only the first gui_behaviour_list is read; without it nothing changes.
        val guiBehavioursListElement: Element? = nodes?.item(0) as Element?

        if (guiBehavioursListElement == null) {
            Log.w("process - Gui behaviour list not found")
            return
        }

        val elements: NodeList = guiBehavioursListElement.getElementsByTagName("gui_behaviour")
        for (i in 0 until elements.length) {
            val element: Element = elements.item(i) as Element
            // getAttribute gives an empty string for a missing attribute, so an entry without a
            // name is looked up under "".
            val name = element.getAttribute("name")
            val value = element.getAttribute("value")
            val mapValue = ProvisioningMaps.guiBehavioursMap[name]

            // A mapped value of any other type falls through every branch and is skipped without a
            // log.
            when {
                mapValue == null -> {
                    Log.w("process - Unknown gui behaviour element: $name")
                }
                mapValue is ESetting -> {
                    // A null parse result leaves the existing setting as it was.
                    ProcessorUtils.parse(request, mapValue, value, request.settings!!)?.let {
                        request.settings!!.set(mapValue, it)
                    }
                }
                mapValue is EGuiElement -> {
                    val variant = Variant(Variant.EVariantType.Boolean, value)
                    if(variant.isValid) {
                        val visibilityMap = request.settings!!.getMap<EGuiElement, EGuiVisibility>(ESetting.GuiVisibilities, EGuiElement::class.java,EGuiVisibility::class.java)!!
                        // The value says whether to hide: true gives Hidden and false gives
                        // Enabled, so this branch never produces a read-only state.
                        visibilityMap[mapValue] = if (variant.boolean) EGuiVisibility.Hidden else EGuiVisibility.Enabled
                        // The map is read and written back for each entry, so a repeated name ends
                        // with its last valid value.
                        request.settings!![ESetting.GuiVisibilities] = visibilityMap
                    } else {
                        Log.e("process - Invalid value for '$name' GUI behaviour: $value")
                    }
                }
            }
        }
	}
}
