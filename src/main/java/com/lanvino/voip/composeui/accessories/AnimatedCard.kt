/*
 * Draws a full-width tappable row with the caller's content and a down arrow at its bottom centre
 * that turns over while the row is expanded. The caller holds the expanded flag: a tap only
 * reports through the callback, and the arrow follows whatever flag the caller passes back.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * A list row that opens and closes: tapping it (or its arrow) calls [onCardArrowClick]; the caller
 * keeps [cardExpanded] and shows its expanded part in [content]. The arrow turns while open.
 */
@Composable
fun AnimatedCard(
    cardExpanded: Boolean,
    onCardArrowClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Animates between 0 and 180 degrees, so the arrow points down when closed and up when open.
    // When the flag changes, it turns over several frames instead of flipping at once.
    val arrowRotation = animateFloatAsState(targetValue = if (cardExpanded) 180f else 0f, label = "arrowRotation")
    // The click sits on the whole Box, so a tap anywhere on the content, not only on the arrow,
    // toggles the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCardArrowClick() }
    ) {
        Column { content() }
        // Drawn after the content, so the arrow lies on top of it at the bottom centre.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowDown,
            contentDescription = "",
            tint = ComposeApplicationTheme.colors.onBackground,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 2.dp)
                .rotate(arrowRotation.value)
        )
    }
}
