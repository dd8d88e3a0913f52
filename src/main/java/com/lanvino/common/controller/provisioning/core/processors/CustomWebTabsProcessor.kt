/*
 * Reads the custom web tab definitions from a provisioning response and stores them as the
 * CustomWebTabs setting. process finds the first gui_custom_view_list element and turns each
 * gui_custom_view element beneath it into a CustomWebTab through mapGuiCustomViewElementToObject.
 * It then replaces the setting with the resulting list. Each tab field is read from that view's
 * data elements through their name and value attributes.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.asIterable
import com.lanvino.common.util.CustomWebTab
import com.lanvino.common.util.Log
import org.w3c.dom.Element
import org.w3c.dom.Node

class CustomWebTabsProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val responseDoc = request.responseDoc
        val nodes = responseDoc?.getElementsByTagName("gui_custom_view_list")
        // Only the first list element is used. A missing response document or list leaves the
        // setting untouched, while a list with no views stores an empty list.
        val element = nodes?.item(0) as Element?
        if (element == null) {
            Log.d("process - Element gui_custom_view_list not found.")
            return
        }

        var tabs: List<CustomWebTab?> = ArrayList()

        // getElementsByTagName matches descendants in document order, so the tabs keep the order
        // they have in the XML.
        element.getElementsByTagName("gui_custom_view")
                .asIterable()
                .mapNotNull { it as? Element }
                .map { mapGuiCustomViewElementToObject(it) }
                .let { tabs = it }

        Log.d("process - found ${tabs.count()} items")

        request.settings!![ESetting.CustomWebTabs] = tabs
    }

    private fun mapGuiCustomViewElementToObject(e: Element): CustomWebTab {
        val nodeList = e.getElementsByTagName("data").asIterable()

        val customWebTab = CustomWebTab()
        customWebTab.title = getStringValue(nodeList, "title")
        customWebTab.icon = getStringValue(nodeList, "icon")
        customWebTab.url = getStringValue(nodeList, "url")
        // A missing or empty postParams becomes an empty string, so unlike title, icon and url
        // this field is never null.
        customWebTab.postParams = if (getStringValue(nodeList, "postParams").isNullOrEmpty()) "" else getStringValue(nodeList, "postParams")
        customWebTab.enabled = getBoolValue(nodeList, "enabled")
        customWebTab.useDesktopUserAgent = getBoolValue(nodeList, "useDesktopUserAgent")

        // Trimming makes a blank index count as absent: "  " gives -999, " 7 " gives 7 and "x"
        // gives -998.
        val index: String? = getStringValue(nodeList, "index")?.trim()
        val parsedIndexValue = index?.toIntOrNull()

        // -999: no index given, -998: index given but not a number
        customWebTab.index = if(index.isNullOrEmpty()) -999 else parsedIndexValue ?: -998

        return customWebTab
    }

    private fun getStringValue(iterable: Iterable<Node>, name: String): String? {
        // Names are compared ignoring case, and the first matching data element wins. The result
        // is null when no element matches or the match has no value attribute.
        return iterable.firstOrNull {
            it.attributes.getNamedItem("name")?.textContent.equals(name, ignoreCase = true)
        }?.attributes?.getNamedItem("value")?.textContent
    }

    private fun getBoolValue(iterable: Iterable<Node>, name: String): Boolean {
        // Only "true" or "1", ignoring case, count as true; an absent value or any other text
        // gives false.
        return getStringValue(iterable, name).equals("true", ignoreCase = true) || getStringValue(iterable, name).equals("1", ignoreCase = true)
    }
}
