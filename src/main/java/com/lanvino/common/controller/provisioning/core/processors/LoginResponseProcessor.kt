package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.util.Log
import org.w3c.dom.Element

/*
 * Login response processor: the response's message element tells whether the login succeeded
 * (its success attribute, "1" or "true") and gives the server's text for the user.
 */
class LoginResponseProcessor : IProvisioningXmlProcessor {
    override fun process(request: ProvisioningRequest) {
        val message = request.responseDoc?.getElementsByTagName("message")?.item(0) as Element?
        if (message == null) {
            Log.w("process - message not found")
            request.isResponseSuccess = false
            request.responseMessage = null
            return
        }
        val success = message.getAttribute("success")
        request.isResponseSuccess = success == "1" || success.equals("true", ignoreCase = true)
        request.responseMessage = message.textContent?.trim()
        Log.d("process - success: ${request.isResponseSuccess}, message: ${request.responseMessage}")
    }
}
