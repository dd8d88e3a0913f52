/*
 * Replaces the whole CustomSMSHeaders setting whenever the response has custom_sms_headers. An
 * element with no header children clears the setting.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log
import org.w3c.dom.Element

/*
 * Custom SMS headers processor: the header elements of custom_sms_headers (name and value) become
 * the CustomSMSHeaders setting, one "name: value" entry each.
 */
class CustomSmsHeadersProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val listElement = request.responseDoc?.getElementsByTagName("custom_sms_headers")?.item(0) as Element?
        if (listElement == null) {
            Log.d("process - custom_sms_headers not found")
            return
        }
        val headers = listElement.getElementsByTagName("header")
        val entries = (0 until headers.length)
            .map { headers.item(it) as Element }
            .filter { it.getAttribute("name").isNotBlank() }
            .map { it.getAttribute("name").trim() + ": " + it.getAttribute("value") }
        request.settings!!.set(ESetting.CustomSMSHeaders, entries)
    }
}
