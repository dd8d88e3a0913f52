/*
 * Supplies a fixed 164 dp blank vertical gap for lazy lists.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its LazyItemScope receiver means it can only be used inside lazy list item content.
 */
val JoinRoomSpacerItem: @Composable() (LazyItemScope.() -> Unit) = {
    Spacer(Modifier.height(164.dp))
}
