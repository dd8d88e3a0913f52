package com.lanvino.common.uireusable

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.ssm.SsmController
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout
import com.lanvino.common.uiframework.helpers.badges.BadgeId
import com.lanvino.common.uiframework.helpers.badges.BadgeUpdateListenerAdapter
import com.lanvino.common.uiframework.screens.IScreenSetEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The badges of the bottom tabs that no presenter computes: the contacts tab shows the number of
 * buddy requests waiting for an answer.
 */
class BottomNavigationBadges(
    settings: Settings,
    accounts: IAccounts,
    private val buddyRequests: BuddyRequests,
    ssmController: SsmController,
) {
    private val contactsState = MutableStateFlow(contactsBadge())

    val contacts: Flow<BadgeInfo?> get() = contactsState

    @Suppress("unused")
    private val updates = BadgeUpdateListenerAdapter({ badgeId ->
        if (badgeId == BadgeId.CONTACTS) contactsState.value = contactsBadge()
    }, settings, accounts, buddyRequests, ssmController)

    private fun contactsBadge(): BadgeInfo? {
        val count = buddyRequests.buddyRequestsList.size
        return if (count > 0) BadgeInfo(count.toString()) else null
    }

    /** Shows the badges of the flow on the tab of the screen set until the scope ends. */
    fun collectOnStartJavaShim(scope: CoroutineScope, flow: Flow<BadgeInfo?>, tabsLayout: TabsLayout, screenSet: IScreenSetEnum) {
        scope.launch { flow.collect { tabsLayout.setTabBadge(screenSet, it) } }
    }
}
