/*
 * Draws a vertical letter index beside a list. It shows a column of letters spread over the full
 * height, an optional thumb, and a pop-up box with the current letter while the thumb is pressed.
 * The class stores layout settings and shared state holders, and its Content composable reads them
 * on each recomposition. Touch input goes to two pointer-input handlers that receive those states
 * plus the dependant list and its LazyListState. The thumb offset is recalculated during
 * composition whenever the track height differs from the last recorded height.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Everything is kept as constructor properties so Content needs no parameters. The State and
 * MutableState holders are read through .value where they are used, so changes made by the caller
 * or by the handlers show up without rebuilding this object.
 */
class SideIndexerBoxContent(private val listOfLetters: State<List<String>>,
                            private val widthOfTrack: Dp,
                            private val infoBoxCornersRadius: Dp,
                            private val infoBoxElevation: Dp,
                            private val thumbColor: Color,
                            private val trackBackgroundColor: Color,
                            private val marginOfMovingBoxBot: Dp,
                            private val marginOfMovingBoxTop: Dp,
                            private val scope: CoroutineScope,
                            private val dependantListOfItems: State<List<String>>,
                            private val dependantLazyColumnState: LazyListState,
                            private val viewModel: LazyColumnSideIndexerViewModel,
                            private val isThumbPressedState: MutableState<ComponentState>,
                            private val sizeOfTrack : MutableState<IntSize>,
                            private val thumbOffsetY: MutableState<Float>,
                            private val lettersPositioning: State<Map<String, LayoutCoordinates>>,
                            private val thumbSize: Dp,
                            private val infoBoxTopMargin: Int,
                            private val infoBoxBottomMargin: Int,
                            private val infoBoxOffsetFromThumb: Int,
                            private val infoBoxOffsetY: MutableState<Float>,
                            private val lastTrackSize: MutableState<Int>,
                            private val trackTextColor: Color,
                            private val useThumb: Boolean,
                            private val thumbOffsetX: MutableState<Float>,
                            private val thumbElevation: Dp,
                            private val thumbShowSelected: Boolean,
                            private val currentLetter: State<String>,
                            private val thumbTextColor: Color) {

    // As an extension on BoxWithConstraintsScope, this can only be called inside a
    // BoxWithConstraints. Both pointerInput calls use Unit as their key, so their handlers start
    // once and are not restarted on recomposition; they see current values only because they are
    // given state holders rather than plain values. The horizontal padding comes after the width,
    // so the touch area and the coloured strip are the track width minus 10dp, for example 20dp on
    // a 30dp track.
    @Composable
    fun BoxWithConstraintsScope.Content() {

        // ================================ TRACK BLOCK  ====================================================================

        val positioningModifier = Modifier
            .fillMaxHeight()
            .width(widthOfTrack)
            .padding(horizontal = 5.dp)
            .background(trackBackgroundColor)
            .pointerInput(
                Unit,
                thumbDragHandler(
                    marginOfMovingBoxBot,
                    marginOfMovingBoxTop,
                    listOfLetters,
                    scope,
                    dependantListOfItems,
                    dependantLazyColumnState,
                    viewModel,
                    isThumbPressedState,
                    sizeOfTrack,
                    thumbOffsetY,
                    lettersPositioning,
                    thumbSize,
                    infoBoxTopMargin,
                    infoBoxBottomMargin,
                    infoBoxOffsetFromThumb,
                    infoBoxOffsetY)
            )
            .pointerInput(
                Unit,
                letterScrollHandler(
                    lettersPositioning,
                    listOfLetters,
                    thumbSize,
                    marginOfMovingBoxBot,
                    marginOfMovingBoxTop,
                    sizeOfTrack,
                    scope,
                    thumbOffsetY,
                    dependantListOfItems,
                    dependantLazyColumnState,
                    viewModel
                )
            )
        Box(modifier = Modifier.padding(vertical = 0.dp), contentAlignment = Alignment.TopStart) {
            // SpaceEvenly spreads the letters over the whole track height, so each letter's
            // on-screen position changes with that height and is reported per letter below.
            Column (modifier = positioningModifier, verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {

                // Recompute the thumb position whenever the track height changes
                if( lastTrackSize.value != sizeOfTrack.value.height ){
                    // This runs inside composition, not in an effect, and only while lastTrackSize
                    // differs from the measured height. For example, after the track grows from
                    // 600 to 800 pixels, it recalculates once from the dependant list's first
                    // visible item index and the current letter coordinates.
                    calculateCurrentSectorAndThumbOffsetY(
                        dependantListOfItems.value,
                        thumbSize,
                        dependantLazyColumnState.firstVisibleItemIndex,
                        listOfLetters.value,
                        lettersPositioning.value,
                        sectorSelectedCallback(),
                        remember { thumbOffsetCallback(thumbOffsetY) }
                    )
                    // Recording the height makes the check above false on later recompositions
                    // until the height changes again. Without it, the calculation would repeat on
                    // every recomposition.
                    lastTrackSize.value = sizeOfTrack.value.height
                }

                // Each Text passes viewModel and its own letter string to letterPositionReporter
                // for onGloballyPositioned, which Compose calls after layout whenever that Text's
                // placement changes.
                listOfLetters.value.forEach {
                    Text(text = it, modifier = Modifier.onGloballyPositioned(letterPositionReporter(viewModel, it)), color = trackTextColor, fontSize = 8.sp)
                }
            }
        }

        //============================== THUMB BLOCK ======================================================================
        if (listOfLetters.value.isNotEmpty()) {
            // The thumb is composed only when at least one letter exists, so an empty index shows
            // just the track.
            AnimatedVisibility(visible = listOfLetters.value.isNotEmpty()) {
                ThumbContent(
                    thumbSize = thumbSize,
                    useThumb = useThumb,
                    widthOfTrack = widthOfTrack,
                    thumbOffsetX = thumbOffsetX,
                    thumbOffsetY = thumbOffsetY,
                    thumbElevation = thumbElevation,
                    thumbColor = thumbColor,
                    thumbShowSelected = thumbShowSelected,
                    currentLetter = currentLetter,
                    thumbTextColor = thumbTextColor
                )
            }
        }


        // Reading isThumbPressedState here adds or removes the info box on recomposition whenever
        // the state switches to or from Pressed. The offset uses the lambda form and is
        // remembered, so anything infoBoxOffset reads is read during placement and moves the box
        // without recomposing. The 125dp width includes a start padding of the track width plus
        // 5dp, so the shadowed, coloured area is narrower: with a 30dp track it is 90dp wide and
        // sits just right of the track.
        if (isThumbPressedState.value == ComponentState.Pressed) {

            // ========================== INFO BOX BLOCK  ==================================================================

            val infoBoxModifier = Modifier
                .offset(remember<Density.() -> IntOffset> { { infoBoxOffset(thumbOffsetX,infoBoxOffsetY) } })
                .wrapContentHeight()
                .defaultMinSize(minHeight = 65.dp)
                .width(125.dp)
                .padding(start = widthOfTrack + 5.dp)
                .shadow(
                    infoBoxElevation,
                    shape = RoundedCornerShape(
                        topStart = infoBoxCornersRadius,
                        topEnd = infoBoxCornersRadius,
                        bottomEnd = infoBoxCornersRadius,
                        bottomStart = 0.dp
                    )
                )
                .background(
                    color = thumbColor,

                    )

            Box(modifier = infoBoxModifier, contentAlignment = Alignment.Center) {
                // The letter is always drawn in white on thumbColor, whatever trackTextColor or
                // thumbTextColor are. It comes from currentLetter, the same state passed to
                // ThumbContent.
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.Bold),
                    text = currentLetter.value
                )
            }
        }
    }
}
