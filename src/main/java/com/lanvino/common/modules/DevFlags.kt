package com.lanvino.common.modules

/**
 * Switches for work in progress and for testing failure paths; all off in a normal build.
 */
object DevFlags {
    /** Makes every chat room message fail to send (to try the resend path). */
    var allMucMessagesShouldFail = false

    /** Shows the Jetpack Compose variants of the screens that have one. */
    var allowJetpackCompose = false

    /** Lists the Jetpack Compose settings screen in the drawer menu. */
    var showJetpackComposeSettingsInDrawerMenu = false
}
