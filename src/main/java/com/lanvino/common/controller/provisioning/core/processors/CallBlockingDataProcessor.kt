/*
 * Rebuilds the CallBlockingList setting from the server's numbers plus the items the user added. A
 * response without call_blocking_list leaves the list unchanged.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log
import org.w3c.dom.Element

/*
 * Call blocking processor: the numbers of call_blocking_list (number elements with a value) replace
 * the provisioned numbers of the block list; numbers the user added stay.
 */
class CallBlockingDataProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val listElement = request.responseDoc?.getElementsByTagName("call_blocking_list")?.item(0) as Element?
        if (listElement == null) {
            Log.d("process - call_blocking_list not found")
            return
        }
        val settings = request.settings!!
        // User items are those with provisionable false. Every earlier provisioned item is dropped
        // here and comes back only if the server lists it again.
        val userItems = settings.getList<CallBlockingItem>(ESetting.CallBlockingList, CallBlockingItem::class.java)
            .orEmpty().filter { !it.provisionable }
        val numbers = listElement.getElementsByTagName("number")
        // Values are trimmed, empty ones are dropped and duplicates are merged. For example, " 123
        // ", "123" and "" give one item, "123".
        val provisioned = (0 until numbers.length)
            .map { (numbers.item(it) as Element).getAttribute("value").trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .map { CallBlockingItem(it, true) }
        // Provisioned numbers come first. A user item whose number the server also lists is left
        // out, so that number appears once, as provisioned.
        settings.set(ESetting.CallBlockingList, provisioned + userItems.filter { item -> provisioned.none { it.number == item.number } })
    }
}
