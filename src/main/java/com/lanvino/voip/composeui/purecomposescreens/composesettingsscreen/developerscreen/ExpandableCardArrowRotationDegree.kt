/*
 * Supplies the animation spec for the expandable card's arrow rotation across its Boolean expand
 * transition.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

internal object ExpandableCardArrowRotationDegree {

    @Composable
    operator fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> {
        // Every segment gets the same 2000 ms tween with the default easing.
        return tween(2000)
    }
}
