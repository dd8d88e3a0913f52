package com.lanvino.voip.ui.main.settings.accountselect

import androidx.annotation.DrawableRes
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo

/**
 * One row of the account chooser: the account, its icons with their descriptions, its name and
 * the optional voicemail badge.
 */
data class AccountSelectListItem(
    val account: Account,
    val id: Int,
    val isSelected: Boolean,
    @DrawableRes val accountIcon: Int,
    @DrawableRes val pushIcon: Int,
    @DrawableRes val syncIcon: Int,
    val accountIconDescription: String,
    val pushIconDescription: String,
    val syncIconDescription: String,
    val name: String,
    val badgeInfo: BadgeInfo?
)
