package com.lanvino.common.controller.settings.branding

/**
 * Where an account template comes from: the generic one of each account type, the one provisioning
 * fills, the brand's own ones, and those downloaded from an ITSP server.
 */
enum class EAccTemplateType {
    Generic, Provisioned, Branded, Itsp
}
