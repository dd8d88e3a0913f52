/*
 * Supplies the animation spec for the expandable card's elevation as it moves between its two
 * Boolean states.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal object ExpandableCardCardElevation {

    @Composable
    operator fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Dp> {
        // Every segment gets the same 2000 ms tween, whichever way the card is moving.
        return tween(2000)
    }
}
