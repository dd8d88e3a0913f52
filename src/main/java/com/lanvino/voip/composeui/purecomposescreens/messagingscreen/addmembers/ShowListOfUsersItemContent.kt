/*
 * Renders one row of the user list. The row shows the buddy's avatar with presence and selection
 * state, the display name annotated against the current search text, and a line with the presence
 * note or status label, followed by a thin divider. A tap on the row builds a
 * ShowListOfUsersClickAction from the bundle, view models and context held by this class. That
 * action decides whether to select the buddy, open a conversation, forward a message or check the
 * share limit.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.ui.Avatar
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.AvatarIconWithPresenceStatus
import com.lanvino.voip.composeui.accessories.annotateText
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

class ShowListOfUsersItemContent(
    private val items: List<Buddy>,
    private val startBundle: Bundle?,
    private val composeRoomAddMembersViewModel: ComposeAddMembersViewModel,
    private val mainViewModel: ComposeMainViewModel,
    private val viewModelWithInterface: ComposeAddMembersInterface,
    private val context: Context,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // index must lie within items, or the list access throws.
        val user = items[index]

        // remember keeps the same interaction source across recompositions, so ripple state is not
        // reset each time the row redraws.
        val interactionSource = remember { MutableInteractionSource() }

        // clickable comes before padding, so the padded area is also tappable and shows the
        // ripple.
        val modifier: Modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true, color = ComposeApplicationTheme.colors.primary),
                onClick = ShowListOfUsersClickAction(
                    startBundle,
                    composeRoomAddMembersViewModel,
                    user,
                    mainViewModel,
                    viewModelWithInterface,
                    context,
                ),
            )
            .padding(horizontal = 8.dp, vertical = 4.dp)

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            AvatarIconWithPresenceStatus(
                avatar = Avatar.of(user),
                showPresenceStatus = user.presence.status.iconResourceId != R.drawable.transparent,
                presenceStatus = user.presence.status.iconResourceId,
                isSelected = viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.contains(user),
            )

            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // The search text is passed along, so the name is annotated against whatever the
                // user typed.
                val annotatedListNameText = annotateText(user.formattedNames.nameForDisplay, viewModelWithInterface.searchedForValue)

                Text(
                    text = annotatedListNameText,
                    color = ComposeApplicationTheme.colors.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeApplicationTheme.typography.body,
                )

                // An empty presence note falls back to the localised label for the presence
                // status. For example, no note shows the status string, and a set note shows the
                // note itself.
                user.presence.getPresenceNote(context).let {
                    if (it.isEmpty()) {
                        stringResource(user.presence.status.stringResource)
                    } else {
                        it
                    }
                }.also {
                    Text(
                        text = it,
                        color = ComposeApplicationTheme.colors.secondaryTextColor,
                        style = ComposeApplicationTheme.typography.bodySubText,
                    )
                }
            }
        }

        // Each item draws its own divider below the row, using onPrimary at 10% alpha.
        Divider(color = ComposeApplicationTheme.colors.onPrimary.copy(alpha = 0.1f), thickness = 1.dp)
    }
}
