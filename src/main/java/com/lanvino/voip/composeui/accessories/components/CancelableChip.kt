/*
 * Draws a rounded chip for a picked buddy: its avatar, its name on one line and, when the model
 * allows removal, a small close button. Both callbacks get the model's id, so the caller finds the
 * buddy by its place in the selection.
 */
package com.lanvino.voip.composeui.accessories.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanvino.common.ui.Avatar
import com.lanvino.voip.composeui.accessories.AvatarIconWithPresenceStatus
import com.lanvino.voip.composeui.accessories.models.SuggestionModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** A chip with the avatar and name of a picked buddy; its close icon (if it can be removed) calls [onCancel]. */
@Composable
fun CancelableChip(
    modifier: Modifier = Modifier,
    suggestionModel: SuggestionModel,
    avatar: Avatar,
    onClick: (Int) -> Unit,
    onCancel: (Int) -> Unit,
) {
    // Clip comes before the background and the click, so both follow the rounded shape. Padding
    // comes after the click, so the padded edge is tappable too.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(ComposeApplicationTheme.colors.primary)
            .clickable { onClick(suggestionModel.id) }
            .padding(start = 4.dp, end = 6.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar shrinks to 24.dp and the presence icon is turned off inside a chip.
        AvatarIconWithPresenceStatus(avatar = avatar, showPresenceStatus = false, presenceStatus = 0, size = 24.dp)
        Spacer(modifier = Modifier.width(6.dp))
        // One line with an ellipsis keeps a long name from making the chip taller.
        Text(
            text = suggestionModel.name,
            color = ComposeApplicationTheme.colors.onPrimary,
            style = ComposeApplicationTheme.typography.bodySubText,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Without canBeDeleted the chip has no close button, so it can't be removed from the chip
        // itself.
        if (suggestionModel.canBeDeleted) {
            Spacer(modifier = Modifier.width(4.dp))
            // The close button is a 16.dp IconButton inside the clickable row. Its tap calls
            // onCancel with the same id that onClick would get.
            IconButton(onClick = { onCancel(suggestionModel.id) }, modifier = Modifier.size(16.dp)) {
                CancelableChipCloseIcon()
            }
        }
    }
}
