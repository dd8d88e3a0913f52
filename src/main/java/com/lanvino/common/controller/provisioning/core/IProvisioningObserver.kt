package com.lanvino.common.controller.provisioning.core

/**
 * Provisioning events: the login state changed, or a request ended in an error.
 */
interface IProvisioningObserver {
    fun onProvisioningStateChanged()

    fun onProvisioningError(error: ProvisioningError)
}
