/*
 * Reads star code entries from the provisioning response document and stores them as a list of
 * StarCodesData under ESetting.StarCodes. When the list element is absent, an empty list is stored
 * instead. Each entry is built from its attributes, with the boolean attributes read as "1" or
 * "true".
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.asIterable
import com.lanvino.common.util.Log
import com.lanvino.common.util.StarCodesData

import org.w3c.dom.Element

class StarCodesProcessor(): IProvisioningXmlProcessor {

    override fun process(request: ProvisioningRequest) {
        val docs = request.responseDoc
        // Only the first star_code_list is used; a null responseDoc is handled the same way as a
        // missing element.
        val listNode = docs?.getElementsByTagName("star_code_list")?.item(0) as Element?;
        if (listNode == null) {
            Log.d("process - Element star_code_list not found.");
            request.settings!!.set(ESetting.StarCodes, emptyList<StarCodesData>())
            return
        }

        // getElementsByTagName matches star_code elements at any depth below the list, not only
        // its direct children.
        val items = listNode.getElementsByTagName("star_code")
        val list = items.asIterable().mapNotNull { it as? Element }
        val mapped = list.map { mapItemToObject(it) }

        Log.d("process - Found ${mapped.size} items.")
        request.settings!!.set(ESetting.StarCodes, mapped)
    }

    private fun mapItemToObject(item: Element): StarCodesData = StarCodesData().apply {
        description = item.attributes.getNamedItem("name")?.textContent
        command = item.attributes.getNamedItem("value")?.textContent
        // An entry is visible only if its command is non-blank and its enabled attribute is "1" or
        // "true" in any case; a missing attribute gives false.
        visible = when {
            command.isNullOrBlank() -> false
            else -> item.attributes.getNamedItem("enabled")?.textContent
                ?.let { it == "1" || it.equals("true", ignoreCase = true) } == true
        }
        // For example is_dtmf="TRUE" gives true, while "yes" or a missing attribute gives false.
        isDtmf = item.attributes.getNamedItem("is_dtmf")?.textContent
            ?.let { it == "1" || it.equals("true", ignoreCase = true) } == true
    }
}
