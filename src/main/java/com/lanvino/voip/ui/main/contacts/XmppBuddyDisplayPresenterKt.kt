package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.Avatar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * The buddy screen's view model for each (buddy, one-to-one push-to-talk enabled) pair; nothing is
 * emitted while no buddy has the key, so the screen stays hidden. Names, phones and the user name
 * come from the presenter's helpers, the rest from the buddy's vCard and presence.
 */
internal fun Flow<Pair<XmppBuddy?, Boolean>>.buddyViewModelFlow(
    presenter: XmppBuddyDisplayPresenter
): Flow<XmppBuddyDisplayPresenter.ViewModel> = mapNotNull { (xmppBuddy, isOneToOneEnabled) ->
    xmppBuddy?.let { buddy ->
        val settings = presenter.settings
        val vCard = buddy.vCard
        val collaborationEnabled = settings.getBool(ESetting.FeatureCollaboration) && settings.getBool(ESetting.CollaborationEnabled)
        XmppBuddyDisplayPresenter.ViewModel(
            xmppBuddy = buddy,
            presenceIconResId = buddy.presence.status.iconResourceId,
            presenceNoteText = buddy.presence.getPresenceNote(presenter.context),
            avatar = Avatar.of(buddy.avatarIcon),
            name = presenter.getContactNameInfo(buddy),
            companyVisible = vCard.organization.isNotEmpty(),
            companyText = vCard.organization,
            displayName = buddy.displayName,
            // Team buddies keep the name the team gives them.
            canChangeDisplayName = !presenter.teams.isBuddyFromTeam(buddy),
            phonesContainerVisible = vCard.phoneList.isNotEmpty(),
            phones = presenter.getPhoneItems(vCard.phoneList),
            usernameText = presenter.getUsername(buddy),
            vccsLink = collaborationEnabled && vCard.collab.isNotEmpty(),
            vccsButtonText = vCard.collab,
            urlLink = vCard.url.isNotEmpty(),
            urlButtonText = vCard.url,
            softphonePresent = vCard.softphone.isNotEmpty(),
            softphoneButtonText = vCard.softphone,
            emailAddresses = vCard.emails.map { it.emailAddress }.filter { it.isNotEmpty() },
            pttOneAtOne = isOneToOneEnabled,
            pttOneAtOneUri = buddy.key.jid.rawValue,
            reRequestPresenceAuthorizationVisible = !buddy.userIsSubscribedToThisBuddy,
            instantMessage = settings.getBool(ESetting.ImPresence),
        )
    }
}
