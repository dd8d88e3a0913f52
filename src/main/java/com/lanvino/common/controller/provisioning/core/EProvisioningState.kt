package com.lanvino.common.controller.provisioning.core

/**
 * Whether a user is logged in to the provisioning server (ESetting.ProvisioningState).
 */
enum class EProvisioningState {
    LoggedOut,
    InProgress,
    LoggedIn
}
