/*
 * Draws the round, shadowed thumb of a side indexer, with its letter upper-cased in the middle.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The side indexer's round thumb, with the selected letter on it. */
@Composable
fun Thumb(
    name: String,
    thumbColor: Color,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    useThumb: Boolean = true,
    thumbShowSelected: Boolean = true,
    thumbElevation: Float = 5f,
) {
    // The shadow and the background both use CircleShape, so the thumb and its shadow stay round.
    // The elevation Float is read as dp.
    Box(
        modifier = modifier
            .shadow(thumbElevation.dp, CircleShape)
            .background(thumbColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The letter shows only when both flags are on; otherwise an empty coloured circle
        // remains.
        if (useThumb && thumbShowSelected) {
            Text(text = name.uppercase(), color = color)
        }
    }
}
