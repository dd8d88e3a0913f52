/*
 * Supplies the animation spec for the expandable card's corner radius as it moves between its two
 * Boolean states.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal object ExpandableCardCardRoundedCorners {

    @Composable
    operator fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Dp> {
        // FastOutSlowInEasing is also tween's default, so this 2000 ms spec follows the same curve
        // as the other card specs.
        return tween(2000, easing = FastOutSlowInEasing)
    }
}
