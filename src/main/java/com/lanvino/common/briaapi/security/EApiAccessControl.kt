package com.lanvino.common.briaapi.security

/**
 * Whether a client of the local control API may connect: always, never, or after the user
 * allows it (ESetting.ApiAccessControl).
 */
enum class EApiAccessControl {
    AllowAlways,
    DenyAlways,
    RequestAccessPermission
}
