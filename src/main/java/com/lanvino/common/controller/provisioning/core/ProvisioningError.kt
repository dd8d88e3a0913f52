/*
 * Holds the failure state of one provisioning request, identified by its id: an error category, an
 * optional reason and a free-text message.
 */
package com.lanvino.common.controller.provisioning.core

class ProvisioningError(val requestId: Int) {
    var error: EError? = null
    var message: String? = null
    var reason: EReason? = null

    fun setAll(error: EError?, reason: EReason?, message: String?) {
        this.error = error
        this.reason = reason
        this.message = message
    }

    /**
     * Only the category decides failure; a reason or message set without an error still counts as
     * no error.
     */
    val isError: Boolean
        get() = error != null

    enum class EError {
        ErrorContactingServer,
        ErrorProcessingResponse,
        ErrorFromServer,
        ErrorFromApp
    }

    enum class EReason {
        NoNetwork,
        HttpException,
        Unauthorized,
        SslException,
        XmlParsingException,
        XmlProcessingError
    }
}
