package com.lanvino.voip.ui.main.contacts.tabscreen

/**
 * A roster list adapter: it follows the presenter's list only between start and stop.
 */
interface BuddyTabAdapter {
    fun start()
    fun stop()
}

/**
 * A tab whose list can be limited to online buddies.
 */
interface ICareAboutOnlineFilter {
    var buddyAvailability: com.lanvino.common.controller.buddy.BuddyAvailability
}
