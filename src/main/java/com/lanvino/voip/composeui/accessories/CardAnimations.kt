/*
 * Builds an expandable card whose look follows one Boolean expanded flag. The collapsed content is
 * always shown, with an arrow button beside it when clicks are allowed, and the expanded content
 * appears below them. Colour, paddings, elevation and arrow angle animate over the given duration
 * when the flag changes. In single-card mode the flag is copied from expandCard on each
 * recomposition, so the caller owns it; otherwise taps on the card or the arrow flip it. After
 * each allowed tap, clickedToExpandCard receives the flag's value, and ArrowIcon draws the
 * rotating arrow and forwards its click.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CardWithAnimation(
    allowClick: Boolean = true,
    animationDurationInMilliseconds: Int = 1000,
    iconSize: Dp = 24.dp,
    expandedCardElevation: Dp = 2.dp,
    expandedCardCorners: Dp = 16.dp,
    expandedCardOuterPaddingHorizontal: Dp = 8.dp,
    expandedCardOuterPaddingVertical: Dp = 4.dp,
    expandedCardInnerPaddingHorizontal: Dp = 0.dp,
    expandedCardInnerPaddingVertical: Dp = 4.dp,
    expandedColor: Color = ComposeApplicationTheme.colors.cardExpandedColor,
    notExpandedColor: Color = ComposeApplicationTheme.colors.background,
    singleExpandedCard: Boolean = false,
    expandCard: Boolean = false,
    contentWhenItIsNotExpanded: @Composable () -> Unit,
    expandedContent: @Composable () -> Unit,
    clickedToExpandCard: (Boolean) -> Unit,
    onLongClick: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()

    // The expanded flag, false on first composition. In single-card mode it only mirrors
    // expandCard, so taps never change it and the parent must pass a new expandCard for the card
    // to open or close.
    val cardClickedToExpandMutable = remember { mutableStateOf(false) }

    // This runs on every recomposition, so in single-card mode the latest expandCard always
    // overrides the local value.
    if (singleExpandedCard) {
        cardClickedToExpandMutable.value = expandCard
    }

    val transitionState = remember {
        MutableTransitionState(cardClickedToExpandMutable.value).apply {
            targetState = !cardClickedToExpandMutable.value
        }
    }

    // Every animated value below comes from this transition keyed on the flag, so flipping the
    // flag starts them all together with the same duration.
    val transition = updateTransition(cardClickedToExpandMutable.value, label = "")

    // Each target below reads the transition's state argument, so a toggle animates between the
    // targets.
    val cardBgColor by transition.animateColor(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) expandedColor else notExpandedColor
    }
    // Collapsed, the card has no side inset and spans the full width. Expanded, it is inset by
    // expandedCardOuterPaddingHorizontal, 8.dp by default.
    val cardOuterPaddingHorizontal by transition.animateDp(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) {
            expandedCardOuterPaddingHorizontal
        } else {
            0.dp
        }
    }
    // The padding moves from 4.dp when collapsed to expandedCardOuterPaddingVertical; with the
    // default 4.dp both ends match, so nothing moves.
    val cardOuterVerticalPadding by transition.animateDp(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) {
            expandedCardOuterPaddingVertical
        } else {
            4.dp
        }
    }
    val cardInnerPaddingHorizontal by transition.animateDp(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) expandedCardInnerPaddingHorizontal else 0.dp
    }
    // Both inner paddings are 0.dp while collapsed, so the header sits against the card edges.
    // With the defaults, only the vertical one changes on expanding, from 0.dp to 4.dp.
    val cardInnerVerticalPadding by transition.animateDp(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) expandedCardInnerPaddingVertical else 0.dp
    }
    // Animates the Card's own elevation, from 0.dp to expandedCardElevation, 2.dp by default.
    val cardElevation by transition.animateDp(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) expandedCardElevation else 0.dp
    }
    // The target is expandedCardCorners in both states, so the radius holds steady. It is used
    // only for the shadow's shape, not the Card's shape.
    val cardRoundedCorners by transition.animateDp(
        transitionSpec = { tween(
            durationMillis = animationDurationInMilliseconds,
            easing = FastOutSlowInEasing
        ) },
        label = ""
    ) {
        expandedCardCorners
    }
    // The icon is an up arrow. While collapsed, 180f turns it to point down; when expanded, 0f
    // leaves it pointing up.
    val arrowRotationDegree by transition.animateFloat(
        transitionSpec = { tween(durationMillis = animationDurationInMilliseconds) },
        label = ""
    ) { expanded ->
        if (expanded) 0f else 180f
    }

    // Shared by the indication modifier and the click handler, so the presses emitted there show
    // the primary-colour ripple.
    val interactionSource = remember { MutableInteractionSource() }

    val indication = ripple(
        bounded = true,
        color = ComposeApplicationTheme.colors.primary
    )

    // The shadow elevation switches straight between 3.dp and 0.dp with no animation, while the
    // Card's elevation animates on its own.
    Card(
        modifier = Modifier
            .padding(
                horizontal = cardOuterPaddingHorizontal,
                vertical = cardOuterVerticalPadding
            )
            .shadow(
                elevation = if (cardClickedToExpandMutable.value) 3.dp else 0.dp,
                shape = RoundedCornerShape(cardRoundedCorners)
            )
            .fillMaxWidth()
            .indication(
                interactionSource = interactionSource,
                indication = indication
            )
            .pointerInput(Unit) {
                // A long press calls onLongClick here. onPress suspends until the pointer lifts or
                // the gesture is cancelled, and onTap does nothing.
                detectTapGestures(
                    onLongPress = {
                        onLongClick()
                    },
                    onPress = {
                        tryAwaitRelease()
                    },
                    onTap = {
                    }
                )
            }
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = {
                    coroutineScope.launch {
                        // Emits a press, holds it for 200 ms, then releases that same press, so
                        // the ripple plays for a fixed length of time.
                        PressInteraction.Press(Offset.Zero).also {
                            interactionSource.emit(it)
                            delay(200)
                            interactionSource.emit(PressInteraction.Release(it))
                        }
                    }
                    if (allowClick) {
                        // The toggle happens only in local mode. For example, a collapsed card
                        // goes from false to true and the callback receives true. In single-card
                        // mode the callback receives the unchanged mirrored value, and the parent
                        // chooses the next one.
                        if (!singleExpandedCard) {
                            cardClickedToExpandMutable.value = cardClickedToExpandMutable.value.not()
                        }
                        clickedToExpandCard(cardClickedToExpandMutable.value)
                    }
                }
            ),
        backgroundColor = cardBgColor,
        elevation = cardElevation
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // CenterEnd alignment puts the arrow at the trailing edge. The inner box pads its end
            // by iconSize so the collapsed content leaves room for the arrow.
            Box(
                modifier = Modifier
                    .padding(
                        start = cardInnerPaddingHorizontal,
                        top = cardInnerVerticalPadding,
                        end = cardInnerPaddingHorizontal
                    ),
                contentAlignment = Alignment.CenterEnd
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(end = iconSize),
                    contentAlignment = Alignment.TopStart
                ) {
                    contentWhenItIsNotExpanded()
                }
                if (allowClick) {
                    // Repeats the card click's toggle and callback, but without emitting the
                    // ripple press.
                    ArrowIcon(
                        degrees = arrowRotationDegree,
                        sizeOfIcon = iconSize,
                        onClick = {
                            if (!singleExpandedCard) {
                                cardClickedToExpandMutable.value = cardClickedToExpandMutable.value.not()
                            }
                            clickedToExpandCard(cardClickedToExpandMutable.value)
                        }
                    )
                }
            }
            // The expanded content is present only while the flag is true, and it enters and exits
            // with AnimatedVisibility's default transitions.
            AnimatedVisibility(
                visible = cardClickedToExpandMutable.value
            ) {
                Box(
                    modifier = Modifier
                        .padding(
                            start = cardInnerPaddingHorizontal,
                            end = cardInnerPaddingHorizontal,
                            bottom = cardInnerVerticalPadding
                        )
                ) {
                    expandedContent()
                }
            }
        }
    }
}

/**
 * A clickable arrow whose angle the caller sets. The modifier is applied to the Icon, not the
 * IconButton, and the rotation is applied before the size.
 */
@Composable
private fun ArrowIcon(
    degrees: Float,
    sizeOfIcon: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = Icons.Filled.KeyboardArrowUp,
            contentDescription = "Expandable Arrow",
            modifier = modifier
                .rotate(degrees)
                .size(sizeOfIcon),
            tint = Color.Gray
        )
    }
}
