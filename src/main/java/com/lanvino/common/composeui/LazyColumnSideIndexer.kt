/*
 * Draws a vertical letter index beside a list and reports which letter the user selects. The outer
 * box is laid out right-to-left and measures itself into the track size. That size drives three
 * paths on the letter column: dragging, tapping, and clicking a single letter. Each path sets the
 * thumb's vertical offset and the current sector, then passes the sector to the caller's callback.
 * Only a drag marks the thumb as pressed, which widens the box and shows a large info box next to
 * the thumb. An orientation effect rebuilds the thumb offset from the saved sector once the new
 * track height is known.
 */
package com.lanvino.common.composeui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.first
import com.lanvino.common.composeui.ComponentState.Pressed
import com.lanvino.common.composeui.ComponentState.Released

/**
 * The letter list must hold at least one entry, because the thumb and the info box index it with
 * currentSector. currentlySelectedIndex gets a value from 0 to size - 1 after every drag step, tap
 * or letter click.
 */
@Composable
fun LazyColumnSideIndexer(
    dependantLazyColumnState: LazyListState,
    listOfLetters: MutableList<String>,
    useThumb: Boolean = true,
    thumbShowSelected: Boolean = true,
    thumbSize: Dp = 35.dp,
    thumbColor: Color = Color.Red,
    thumbTextColor: Color = Color.White,
    thumbElevation: Dp = 5.dp,
    trackBackgroundColor: Color = Color.Transparent,
    trackTextColor: Color = Color.Black,
    infoBoxElevation: Dp = 7.dp,
    infoBoxCornersRadius: Dp = 30.dp,
    infoBoxOffsetFromThumb: Int = 160,
    infoBoxTopMargin: Int = 0,
    infoBoxBottomMargin: Int = 0,
    currentlySelectedIndex: (Int) -> Unit,
) {
    val widthOfParentBoxCollapsed: Dp =
        45.dp //when no popups appear (set a small value for this smallest possible box)
    val widthOfParentBoxExpanded: Dp =
        200.dp //should be the set of the widest box so that big letters would be shown (set a larger value)
    val sizeOfThumbHost: Dp =
        45.dp //height of the space hosting the thumb
    val widthOfTrack = if (useThumb) 45.dp else 30.dp //easy result if we use thumb or not
    // The two margins are Dp values, but the code reads only their raw numbers (110 and 14) and
    // mixes them with pixel heights, not converted pixels.
    val marginOfMovingBoxBot: Dp = 110.dp
    val marginOfMovingBoxTop: Dp = 14.dp
    // Holds the measured pixel size of the outer box. It stays zero until the first layout pass,
    // so offset math that runs before then works against a height of 0.
    var sizeOfTrack by remember { mutableStateOf(IntSize.Zero) }
    var thumbOffsetX by remember { mutableStateOf(0f) }
    // Starts at 14, the top margin's number, which is also the lowest value the drag and tap
    // clamps allow.
    var thumbOffsetY by remember { mutableStateOf(marginOfMovingBoxTop.value) }
    // Starts at the same lower bound that the drag clamp gives the info box.
    var infoBoxOffsetY by remember { mutableStateOf(marginOfMovingBoxTop.value + infoBoxTopMargin) }
    var isThumbPressedState by rememberSaveable { mutableStateOf(Released) }
    // Is saved across recreation, while the remembered pixel offsets are not. The orientation
    // effect rebuilds thumbOffsetY from this value.
    var currentSector by rememberSaveable { mutableStateOf(0) }
    // Starts at 0, so the first collected orientation normally differs and the thumb is
    // repositioned on first launch as well.
    var orientation by rememberSaveable { mutableStateOf(0) }

    //logs the first visible item of the dependant list
    LaunchedEffect(dependantLazyColumnState) {
        // Prints the dependant list's first visible index each time it changes; nothing else reads
        // it.
        snapshotFlow {
            dependantLazyColumnState.firstVisibleItemIndex
        }.collect {
            println("FIRST VISIBLE ITEM IS : " + it.toString())
        }
    }

    val configuration = LocalConfiguration.current
    //if the orientation changes recalculate the thumb offset for the new size of the track
    LaunchedEffect(configuration) {
        snapshotFlow {
            configuration.orientation
        }.collect {
            if (orientation != it) {
                // Suspends until the box has been measured with a nonzero height, so the
                // sector-to-offset math uses the new track and never divides into an empty one.
                val trackHeight = snapshotFlow { sizeOfTrack.height }.first { height -> height > 0 }
                // Inverts the drag's sector formula. With a trackHeight of 1110 and 26 letters,
                // each sector spans (1110 - 110) / 26 ≈ 38.46, so sector 13 puts the thumb at 500.
                val heightOfScroller = (trackHeight - marginOfMovingBoxBot.value)
                val mutliplier = heightOfScroller / listOfLetters.size
                val currentSectorOffset = currentSector * mutliplier
                thumbOffsetY = currentSectorOffset
            }
            orientation = it
        }
    }

    // RTL makes start padding, start alignment and the info box's start corners refer to the right
    // side, so the track sits at the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Widens the box to 200dp only while a drag is in progress, which leaves room for the info
        // box to the left of the track.
        val thumbPressedState: Dp =
            when (isThumbPressedState) {
                Released -> {
                    widthOfParentBoxCollapsed
                }
                Pressed -> {
                    widthOfParentBoxExpanded
                }
            }

        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(thumbPressedState)
                .padding(bottom = 10.dp)
                .background(Color.Transparent)
                .onGloballyPositioned {
                    // This modifier follows the bottom padding, so the reported height is the box
                    // height minus 10dp, in pixels.
                    sizeOfTrack = it.size //size of box in px
                },
        )
        {
            Box(
                modifier = Modifier
                    .padding(vertical = 5.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(widthOfTrack)
                        .padding(horizontal = 5.dp)
                        .background(trackBackgroundColor)
                        .pointerInput(Unit) {
                            //dragging along the track moves the thumb and shows the info box
                            detectVerticalDragGestures(
                                onDragStart = { isThumbPressedState = Pressed },
                                onDragEnd = { isThumbPressedState = Released },
                                onDragCancel = { isThumbPressedState = Released },
                            ) { change, dragAmount ->
                                change.consume()
                                // Limits the thumb's travel to the measured height minus 110, so
                                // the thumb stops above the bottom of the track.
                                val heightOfScroller = sizeOfTrack.height - marginOfMovingBoxBot.value
                                // Adds the drag delta and clamps the result between 14 and
                                // heightOfScroller. Extra dragging past either end changes
                                // nothing.
                                thumbOffsetY = minOf(
                                    maxOf(thumbOffsetY + dragAmount, marginOfMovingBoxTop.value),
                                    heightOfScroller
                                )
                                // Maps the thumb position to a letter by proportion and clamps it
                                // into range. With a heightOfScroller of 1000, an offset of 500
                                // and 26 letters, the result is 13; an offset of 1000 would give
                                // 26, which is clamped to 25.
                                currentSector = minOf(
                                    maxOf((thumbOffsetY / heightOfScroller * listOfLetters.size).toInt(), 0),
                                    listOfLetters.size - 1
                                )
                                // Keeps the info box 160 px above the thumb by default, held
                                // between the top margin plus infoBoxTopMargin and
                                // heightOfScroller minus infoBoxBottomMargin.
                                infoBoxOffsetY = minOf(
                                    maxOf(
                                        thumbOffsetY - infoBoxOffsetFromThumb,
                                        marginOfMovingBoxTop.value + infoBoxTopMargin
                                    ),
                                    heightOfScroller - infoBoxBottomMargin
                                )
                                // Fires on every drag movement, so the caller receives repeated
                                // indexes while the finger stays within one sector.
                                currentlySelectedIndex(currentSector)
                            }
                        }
                        .pointerInput(Unit) {
                            //tapping the track moves the thumb to the tapped position
                            detectTapGestures { offset ->
                                val heightOfScroller = sizeOfTrack.height - marginOfMovingBoxBot.value
                                // A tap places the thumb at the tap's y, clamped the same way as a
                                // drag. It leaves the pressed state and infoBoxOffsetY untouched,
                                // so no info box appears.
                                thumbOffsetY = minOf(
                                    maxOf(offset.y, marginOfMovingBoxTop.value),
                                    heightOfScroller
                                )
                                currentSector = minOf(
                                    maxOf((thumbOffsetY / heightOfScroller * listOfLetters.size).toInt(), 0),
                                    listOfLetters.size - 1
                                )
                                currentlySelectedIndex(currentSector)
                            }
                        },
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The println runs once per letter on each recomposition of this column.
                    listOfLetters.forEachIndexed { index, item ->
                        println(
                            "SIZE OF TRACK " + (sizeOfTrack.height).dp.toString() + " "
                                    + "itemsSize: " + listOfLetters.size
                        )

                        // Clicking a letter divides the full measured height, not
                        // heightOfScroller. With a height of 1110 and 26 letters, index 13 puts
                        // the thumb at 555, with no clamp applied.
                        Text(
                            modifier = Modifier.clickable(onClick = {
                                thumbOffsetY = sizeOfTrack.height.toFloat() / listOfLetters.size * index
                                currentSector = index
                                currentlySelectedIndex(currentSector)
                            }),
                            text = item.toString(),
                            color = trackTextColor,
                            fontSize = 8.sp,
                        )
                    }
                }
            }

            //draw the thumb
            Box(
                modifier = Modifier
                    .padding(start = if (useThumb) 0.dp else 10.dp)
                    .offset { IntOffset(thumbOffsetX.toInt(), thumbOffsetY.toInt()) }
                    .height(sizeOfThumbHost)
                    .width(if (useThumb) (widthOfTrack) else (10.dp))
            )
            {
                // RoundedCornerShape(50) is a 50 percent radius, so a square thumb is drawn as a
                // circle. Without the thumb it becomes a 10dp wide bar.
                Box(
                    modifier = Modifier
                        .shadow(elevation = thumbElevation, shape = RoundedCornerShape(50))
                        .background(color = thumbColor)
                        .height(thumbSize)
                        .align(Alignment.Center)
                        .width(if (useThumb) thumbSize else 10.dp)
                ) {
                    // Shows the current letter inside the thumb only when both flags are set.
                    if (thumbShowSelected && useThumb) {
                        Text(
                            modifier = Modifier.align(Alignment.Center),
                            text = listOfLetters[currentSector],
                            color = thumbTextColor,
                        )
                    }
                }
            }

            // Is shown only between drag start and drag end or cancel. Its square bottom-start
            // corner, placed on the right by RTL, faces the thumb.
            if (isThumbPressedState == Pressed) {
                Box(
                    modifier = Modifier
                        .offset { IntOffset(thumbOffsetX.toInt(), infoBoxOffsetY.toInt()) }
                        .height((65).dp)
                        .width(125.dp)
                        .padding(start = widthOfTrack + 5.dp)
                        .shadow(
                            elevation = infoBoxElevation,
                            RoundedCornerShape(
                                topStart = infoBoxCornersRadius,
                                topEnd = infoBoxCornersRadius,
                                bottomEnd = infoBoxCornersRadius,
                                bottomStart = 0.dp
                            )
                        )
                        .background(color = thumbColor), contentAlignment = Alignment.Center
                ) {
                    // The text color is fixed to white here, so thumbTextColor does not apply to
                    // the info box.
                    Text(
                        modifier = Modifier.align(Alignment.Center), //inside text alignment
                        text = listOfLetters[currentSector],

                        style = TextStyle(
                            color = Color.White,
                            fontSize = 38.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )

                }
            }
        }
    }
}
