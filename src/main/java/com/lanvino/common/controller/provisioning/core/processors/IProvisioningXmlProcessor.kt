package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest

/**
 * Applies one part of the provisioning server's response (request.responseDoc) to the settings
 * the request writes (request.settings).
 */
interface IProvisioningXmlProcessor {
    fun process(request: ProvisioningRequest)
}
