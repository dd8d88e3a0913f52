package com.lanvino.common.controller.provisioning.core

/**
 * What other controllers ask of provisioning.
 */
interface IProvisioning {
    /** Logs the provisioned user out. */
    fun logOut()
}
