package com.lanvino.common.controller.settings.branding

/**
 * Who runs the user's accounts: the user alone (Solo), or an organization that manages them
 * (Managed; an import from another edition then brings only the contacts).
 */
enum class EBriaXUserType {
    Solo,
    Managed
}
