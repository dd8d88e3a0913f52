/*
 * Draws the side indexer's thumb as an outer box, placed at the pixel offsets held in two shared
 * float states, with a rounded, shadowed, coloured box centred inside it. With useThumb, the outer
 * box spans the track width and the inner box is a thumbSize square that can show the current
 * letter. Without useThumb, both boxes are 10 dp wide bars of thumbSize height with no text. The
 * offsets are read inside the offset lambda, so changing them moves the box during layout without
 * recomposing it.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Thumb of the side indexer, shown inside an AnimatedVisibility.
 */
@Composable
private fun AnimatedVisibilityScope.ThumbContent(
    thumbSize: Dp,
    useThumb: Boolean,
    widthOfTrack: Dp,
    thumbOffsetX: MutableState<Float>,
    thumbOffsetY: MutableState<Float>,
    thumbElevation: Dp,
    thumbColor: Color,
    thumbShowSelected: Boolean,
    currentLetter: State<String>,
    thumbTextColor: Color,
) {
    Box(
        modifier = Modifier
            .offset {
                // Float offsets are rounded to whole pixels, so 12.5f becomes 13 and 12.4f becomes
                // 12.
                IntOffset(
                    x = thumbOffsetX.value.roundToInt(),
                    y = thumbOffsetY.value.roundToInt(),
                )
            }
            .height(thumbSize)
            .width(if (useThumb) widthOfTrack else 10.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .shadow(elevation = thumbElevation, shape = RoundedCornerShape(50))
                .background(thumbColor)
                .height(thumbSize)
                .align(Alignment.Center)
                .width(if (!useThumb) 10.dp else thumbSize),
        ) {
            // The letter is shown only when both flags are true; because currentLetter is read
            // here, a letter change recomposes only this inner content.
            if (useThumb && thumbShowSelected) {
                Text(
                    text = currentLetter.value,
                    modifier = Modifier.align(Alignment.Center),
                    color = thumbTextColor,
                )
            }
        }
    }
}
