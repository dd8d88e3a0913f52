/*
 * True only when active and not muted, so an inactive state hides the mute control.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

internal suspend fun PttTabPresenter.muteVisible(isActive: Boolean, isMuted: Boolean): Boolean =
    isActive && !isMuted
