/*
 * Draws an alphabet side index next to a LazyColumn and keeps the two in step in both directions.
 * The letters come from a LazyColumnSideIndexerViewModel. Each rendered letter writes its
 * LayoutCoordinates back into that view model, so every later lookup uses positions from the last
 * layout pass. A tap or vertical drag on the track moves the thumb, finds the nearest letter
 * through findClosestSector and findClosestNumber, and scrolls the list to the first item with
 * that letter. Scrolling the list instead moves the thumb to the letter of the first visible item,
 * and while the track is pressed it widens and a bubble shows the current letter.
 */
package com.lanvino.voip.composeui.accessories

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Log tag for the debug message findClosestSector writes when no letter coordinates are attached.
 */
private const val TAG = "LazyColumnSideIndexer"

/**
 * Sentinel index checked by onTapGesture; findClosestSector returns the same -1 as a literal, and
 * List.indexOf also yields -1 for a letter that is not in the list.
 */
private const val SECTOR_NOT_FOUND = -1

/**
 * The default view model is scoped to the hosting activity, so every indexer in that activity
 * shares one instance. LocalContext must be a ComponentActivity, or the cast throws
 * ClassCastException. infoBoxOffsetFromThumb and the info-box margins are plain numbers that
 * onDragDetected compares directly against thumb offsets.
 */
@Composable
fun LazyColumnSideIndexer(
    dependantLazyColumnState: LazyListState,
    moveIndexerWhenDependantListScrolls: Boolean = true,
    useThumb: Boolean = true,
    thumbShowSelected: Boolean = true,
    thumbSize: Dp = 35.dp,
    thumbColor: Color = ComposeApplicationTheme.colors.primary,
    thumbTextColor: Color = Color.White,
    thumbElevation: Dp = 5.dp,
    trackBackgroundColor: Color = Color.Transparent,
    trackTextColor: Color = ComposeApplicationTheme.colors.primary,
    infoBoxElevation: Dp = 7.dp,
    infoBoxCornersRadius: Dp = 30.dp,
    infoBoxOffsetFromThumb: Int = 160,
    infoBoxTopMargin: Int = 0,
    infoBoxBottomMargin: Int = 0,
    viewModel: LazyColumnSideIndexerViewModel = viewModel(viewModelStoreOwner = (LocalContext.current as ComponentActivity)),
) {
    // Kept as State objects so the gesture lambdas below read .value at event time instead of a
    // value fixed when the lambda was created.
    val listOfLetters = viewModel.listOfLetters.collectAsState()
    // Map from letter to the coordinates its Text reported through setIndexPlace; it is empty
    // until the letters have been laid out, which the helpers below check before using it.
    val inexesPlaces = viewModel.inexesPlaces.collectAsState()
    // Items whose first characters are matched against the letters; their indexes must line up
    // with dependantLazyColumnState's item indexes, or scrolling lands on the wrong row.
    val dependantListOfItems = viewModel.dependantListOfItems.collectAsState()
    val currentLetter = viewModel.currentLetter.collectAsState()

    val coroutineScope = rememberCoroutineScope()
    // Size of the whole indexer box, written on each layout. It is zero before the first layout,
    // which makes the height-based fallback ranges in onTapGesture and onDragDetected empty.
    var sizeOfTrack by remember { mutableStateOf(IntSize.Zero) }
    var lastTrackSize by remember { mutableStateOf(0) }

    // With no thumb the track is 30 dp instead of 45 dp; this width also feeds thumbOffsetX and
    // the thumb's own size and offset.
    val widthOfTrack: Dp = if (useThumb) {
        45.dp
    } else {
        30.dp
    }

    // The outer box switches between these two widths while pressed to make room for the bubble,
    // so sizeOfTrack changes width on every press and release.
    val widthCollapsed: Dp = 45.dp
    val widthExpanded: Dp = 200.dp

    // rememberSaveable keeps the pressed state across recreation; reads through the delegate,
    // including the one inside the snapshotFlow collector, always see the current value.
    var isThumbPressed by rememberSaveable {
        mutableStateOf(
            ComponentState.Released,
        )
    }

    // Twice the thumb size as a number: 70 for the default 35 dp thumb. Its .value is the margin
    // that the thumb and the info box keep from the bottom of the track in the fallback ranges.
    val marginOfMovingBoxBot: Dp = (2 * thumbSize.value).dp
    val marginOfMovingBoxTop: Dp = 0.dp

    // Set from the track width on every layout of the Row below.
    var thumbOffsetX by remember { mutableStateOf(0f) }
    // Starts at the top margin, 0, and is then moved by taps, drags and list scrolling.
    var thumbOffsetY by remember { mutableStateOf(marginOfMovingBoxTop.value) }
    // Starts at infoBoxTopMargin and changes only during drags, so a tap leaves the bubble text
    // where the last drag put it.
    var infoBoxOffsetY by remember { mutableStateOf(marginOfMovingBoxTop.value + infoBoxTopMargin) }

    // Keyed on the number of visible items, so the collector restarts when that count changes.
    // moveIndexerWhenDependantListScrolls and thumbSize are captured when it starts and are not
    // keys, so a change to either applies only after such a restart. snapshotFlow emits once on
    // start and then only when firstVisibleItemIndex changes, not on every scrolled pixel.
    LaunchedEffect(dependantLazyColumnState.layoutInfo.visibleItemsInfo.size) {
        snapshotFlow { dependantLazyColumnState.firstVisibleItemIndex }.collect { firstVisibleItemIndex ->
            // follow the dependant list only while the user is not dragging the thumb
            if (moveIndexerWhenDependantListScrolls &&
                isThumbPressed == ComponentState.Released &&
                dependantListOfItems.value.isNotEmpty()
            ) {
                // Moves the thumb to the first visible item's letter and makes that letter
                // current. A letter missing from listOfLetters gives sector -1, and getOrNull(-1)
                // returns null, so the current letter then stays unchanged.
                calculateCurrentSectorAndThumbOffsetY(
                    dependantListOfItems.value,
                    thumbSize.value,
                    firstVisibleItemIndex,
                    listOfLetters.value,
                    inexesPlaces.value,
                    currentSector = { sector ->
                        listOfLetters.value.getOrNull(sector)?.let { viewModel.setCurrentLetter(it) }
                    },
                    thumbOffsetY = { thumbOffsetY = it }
                )
            }
        }
    }

    // In RTL the Row places its first child, the letter column, at the right edge, with the thumb
    // box to its left; Modifier.offset x values are mirrored by this direction as well.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // BoxWithConstraints exposes maxWidth, which the Row's layout callback reads to place the
        // thumb horizontally.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxHeight()
                .width(
                    when (isThumbPressed) {
                        ComponentState.Pressed -> widthExpanded
                        ComponentState.Released -> widthCollapsed
                    }
                )
                .padding(bottom = 0.dp)
                .background(
                    Color.Transparent,
                )
                .onGloballyPositioned { s ->
                    sizeOfTrack = s.size
                }
        ) {
            // Captured for the dp-to-pixel conversions in the layout and draw callbacks below.
            val density: Density = LocalDensity.current
            val infoBoxColor = ComposeApplicationTheme.colors.backgroundSecondary
            // Both gesture detectors sit on this Row, so taps and drags anywhere on the track,
            // including the widened area, reach the index logic.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(trackBackgroundColor)
                    .onGloballyPositioned {
                        lastTrackSize = sizeOfTrack.height
                        // Recomputed on every layout from the current width. With useThumb and the
                        // collapsed 45 dp width, this gives 45/3/2 + 45 = 52.5 dp, and in the
                        // expanded 200 dp state it gives about 78.3 dp, converted to pixels.
                        thumbOffsetX = with(density) { ((maxWidth / 3) / 2 + widthOfTrack).toPx() }
                    }
                    .pointerInput(true) {
                        // onPress holds the Pressed state for as long as the pointer is down:
                        // tryAwaitRelease suspends until release or cancellation, and in either
                        // case the state returns to Released. The same steps run whether or not
                        // useThumb is set.
                        detectTapGestures(
                            onPress = {
                                if (useThumb) {
                                    isThumbPressed = ComponentState.Pressed
                                    tryAwaitRelease()
                                    isThumbPressed = ComponentState.Released
                                } else {
                                    isThumbPressed = ComponentState.Pressed
                                    tryAwaitRelease()
                                    isThumbPressed = ComponentState.Released
                                }
                            },
                            onTap = {
                                val (firstLetterPosition, lastLetterPosition) =
                                    getPositioningOfFirstAndLastSideIndex(inexesPlaces.value)
                                if (useThumb) {
                                    // The first and last letter positions are read fresh on each
                                    // tap because the map is rewritten on every layout. The
                                    // callbacks move the thumb and scroll the list to the first
                                    // item of the chosen letter.
                                    onTapGesture(
                                        it.y,
                                        firstLetterPosition,
                                        lastLetterPosition,
                                        thumbSize,
                                        sizeOfTrack,
                                        marginOfMovingBoxBot.value,
                                        marginOfMovingBoxTop.value,
                                        listOfLetters.value,
                                        { newValue ->
                                            thumbOffsetY = newValue
                                        },
                                        { newSectorIndex ->
                                            scrollListToItem(
                                                coroutineScope,
                                                newSectorIndex,
                                                listOfLetters.value,
                                                dependantListOfItems.value,
                                                dependantLazyColumnState
                                            )
                                        },
                                        lettersPositioning = inexesPlaces.value
                                    )
                                } else {
                                    onTapGesture(
                                        it.y,
                                        firstLetterPosition,
                                        lastLetterPosition,
                                        thumbSize,
                                        sizeOfTrack,
                                        marginOfMovingBoxBot.value,
                                        marginOfMovingBoxTop.value,
                                        listOfLetters.value,
                                        { newValue ->
                                            thumbOffsetY = newValue
                                        },
                                        { newSectorIndex ->
                                            scrollListToItem(
                                                coroutineScope,
                                                newSectorIndex,
                                                listOfLetters.value,
                                                dependantListOfItems.value,
                                                dependantLazyColumnState
                                            )
                                        },
                                        lettersPositioning = inexesPlaces.value
                                    )
                                }
                            }
                        )
                    }

                    .pointerInput(useThumb) {
                        // Checked when the block starts; the block restarts whenever useThumb
                        // changes.
                        if (useThumb) {
                            // dragAmount is the vertical change since the previous drag event, so
                            // the thumb moves by adding it to thumbOffsetY, which is read as
                            // current state on each event.
                            detectVerticalDragGestures { _, dragAmount ->
                                val (firstLetterPosition, lastLetterPosition) =
                                    getPositioningOfFirstAndLastSideIndex(inexesPlaces.value)
                                // Thumb offset, sector and info-box offset are all handled in one
                                // call per drag event.
                                onDragDetected(
                                    firstLetterPosition,
                                    lastLetterPosition,
                                    thumbSize,
                                    dragAmount,
                                    thumbOffsetY,
                                    sizeOfTrack.height,
                                    marginOfMovingBoxTop.value,
                                    marginOfMovingBoxBot.value,
                                    infoBoxTopMargin,
                                    infoBoxBottomMargin,
                                    inexesPlaces.value,
                                    listOfLetters.value,
                                    setThumbOffset = {
                                        thumbOffsetY = it
                                    },
                                    currentSector = { newSector ->
                                        scrollListToItem(
                                            coroutineScope,
                                            newSector,
                                            listOfLetters.value,
                                            dependantListOfItems.value,
                                            dependantLazyColumnState
                                        )
                                    },
                                    infoBoxOffsetFromThumb,
                                    infoBoxOffsetY = {
                                        infoBoxOffsetY = it
                                    }
                                )
                            }
                        }
                    }
            ) {
                // The letters of the track; each reports where it was placed, for the thumb and
                // the taps and drags above.
                Column(
                    modifier = Modifier.fillMaxHeight().width(widthOfTrack),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each letter hands its coordinates to the view model after every placement.
                    // positionInParent of those coordinates is the y inside this column, which is
                    // the value all the helpers compare against.
                    listOfLetters.value.forEach { letter ->
                        Text(
                            text = letter,
                            color = trackTextColor,
                            fontSize = 8.sp,
                            modifier = Modifier.onGloballyPositioned { viewModel.setIndexPlace(letter, it) }
                        )
                    }
                }
                // Holds the info bubble and the thumb, centred vertically in the row beside the
                // letter column.
                Box(
                    modifier = Modifier
                        .background(
                            Color.Transparent,
                        )
                        .padding(0.dp)
                        .align(Alignment.CenterVertically)
                ) {
                    // Fades in from full transparency when the track is pressed and fades out on
                    // release, aligned to the CenterStart of the holding box.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = isThumbPressed == ComponentState.Pressed,
                        enter = fadeIn(
                            initialAlpha = 0.0f,
                        ),
                        exit = fadeOut(),
                        modifier = Modifier.align(alignment = Alignment.CenterStart)
                    ) {
                        // A 130 dp wide bubble whose height comes from its text. The graphicsLayer
                        // shifts only the drawing by 240 dp, while layout keeps the position the
                        // parent Box gave it.
                        Box(
                            modifier = Modifier
                                .wrapContentWidth(Alignment.Start, false)
                                .wrapContentHeight(Alignment.Top, false)
                                .width(130.dp)
                                .graphicsLayer {
                                    translationX =
                                        with(density) { 240.dp.toPx() }
                                }
                                .drawWithCache {
                                    // Traces the bubble outline. It starts from a cut top-left
                                    // corner, runs across the top, down the right edge and along
                                    // the bottom, then goes back up the left side at a third of
                                    // the width, with a point out to 10% of the width at half the
                                    // height. For the default 35 dp thumb on the 130 dp width, the
                                    // top edge starts at 65 - 35 = 30 dp. drawWithCache rebuilds
                                    // the path only when the size changes.
                                    val path = Path()
                                    path.moveTo(size.width / 2 - thumbSize.toPx(), 0f)
                                    path.lineTo(size.width, 0f)
                                    path.lineTo(size.width, size.height)
                                    path.lineTo(0f, size.height)
                                    path.lineTo(size.width / 3f, size.height * 0.7f)
                                    path.lineTo(size.width / 3f, size.height * 0.60f)
                                    path.lineTo(size.width * 0.10f, size.height * 0.50f)
                                    path.lineTo(size.width / 3f, size.height * 0.40f)
                                    path.lineTo(size.width / 3f, size.height * 0.30f)
                                    path.close()

                                    onDrawWithContent {
                                        drawPath(
                                            path,
                                            infoBoxColor,
                                            style = Fill,
                                        )
                                        // The path is drawn first and the content second, so the
                                        // letter appears on top of the bubble.
                                        drawContent()
                                    }
                                }
                        ) {
                            Text(
                                text = currentLetter.value.uppercase(),
                                color = ComposeApplicationTheme.colors.onPrimary,
                                fontSize = 25.sp,
                                modifier = Modifier
                                    .align(
                                        alignment = Alignment.CenterStart,
                                    )
                                    .padding(start = 20.dp)
                                    .offset {
                                        // Only drags change infoBoxOffsetY, so the letter moves
                                        // vertically with the thumb only during a drag.
                                        IntOffset(0, y = infoBoxOffsetY.toInt())
                                    },
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                    // Fades in at the default speed but fades out in 20 ms, so the thumb
                    // disappears almost at once when useThumb is switched off.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = useThumb,
                        enter = fadeIn(),
                        exit = fadeOut(animationSpec = tween(durationMillis = 20))
                    ) {
                        Box(
                            modifier = Modifier
                                .height(thumbSize)
                                .width(widthOfTrack)
                                .offset {
                                    // Shifts the thumb holder by one track width; under RTL a
                                    // positive x moves it to the left.
                                    IntOffset(x = +widthOfTrack.toPx().toInt(), y = 0)
                                }
                                .align(Alignment.CenterEnd)
                        ) {
                            Thumb(
                                name = currentLetter.value,
                                thumbColor = thumbColor,
                                Modifier
                                    .size(widthOfTrack)
                                    .clip(CircleShape)
                                    .offset {
                                        // thumbOffsetX comes from layout and thumbOffsetY from
                                        // taps, drags and list scrolling; both are float pixels
                                        // truncated to whole pixels here.
                                        IntOffset(x = thumbOffsetX.toInt(), y = thumbOffsetY.toInt())
                                    },
                                color = thumbTextColor,
                                useThumb = useThumb,
                                thumbShowSelected = thumbShowSelected,
                                thumbElevation = thumbElevation.value
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Scrolls without animation inside a new coroutine of the given scope, so the call returns before
 * the list moves, and each call launches its own job. indexOfLetter must be a valid index into
 * listOfLetters.
 */
fun scrollListToItem(
    scope: CoroutineScope,
    indexOfLetter: Int,
    listOfLetters: List<String>,
    listOfUsers: List<String>,
    listState: LazyListState
) {
    scope.launch {
        // Throws if no item begins with the letter (see findFirstUserWithLetter); the exception is
        // raised inside the launched coroutine, not in the caller.
        val firstUserIndex = findFirstUserWithLetter(indexOfLetter, listOfLetters, listOfUsers)
        if (firstUserIndex >= 0) {
            listState.scrollToItem(firstUserIndex)
        }
    }
}

/**
 * Finds the index of the first item whose first character matches the letter, ignoring case; for
 * example, "Bob" in ["anna", "Bob", "bea"] matches "B" at index 1. first throws
 * NoSuchElementException when no item matches, and it[0] throws on an empty item, so the letters
 * must come from this same list, as getListOfLetters builds them.
 */
private fun findFirstUserWithLetter(
    indexOfLetter: Int,
    listOfLetters: List<String>,
    listOfUsers: List<String>
) =
    listOfUsers.indexOf(
        listOfUsers.first {
            it[0].toString().equals(listOfLetters[indexOfLetter], ignoreCase = true)
        }
    )

/**
 * Maps a y position in the letter column to the index of the nearest letter, passing that letter's
 * y to currentLetterPosition before returning. The positions follow the map's iteration order and
 * findClosestNumber binary-searches them, so the result is the nearest letter only when that order
 * runs top to bottom. It returns -1 when no coordinates are attached, and also when the found
 * letter is not in listOfLetters. For example, letters at y 10, 40 and 70 with a target of 50
 * select the letter at 40.
 */
private fun findClosestSector(
    currentPositionOnScreen: Int,
    lettersPositioning: Map<String, LayoutCoordinates>,
    listOfLetters: List<String>,
    currentLetterPosition: (position: Float) -> Unit
): Int {
    // find yPosition on the screen
    if (lettersPositioning.values.any { it.isAttached }) {
        // Positions are truncated to whole pixels before the search.
        val listOfPositions = lettersPositioning.values.map { it.positionInParent().y.toInt() }
        val closestSectorPositionOnScreen =
            findClosestNumber(listOfPositions, currentPositionOnScreen)
        // find sector number by position on the screen
        val foundFirstLetter = lettersPositioning.filterValues {
            // If several letters share the same truncated y, the first one in map order wins.
            it.positionInParent().y.toInt() == closestSectorPositionOnScreen
        }

        // The callback receives the exact float y, while the search itself compared truncated Int
        // values.
        val positionOfFoundLetter = foundFirstLetter.values.first().positionInParent().y
        currentLetterPosition(positionOfFoundLetter)

        // return sector index by the sector number
        return listOfLetters.indexOf(foundFirstLetter.keys.first())
    } else {
        Log.d(TAG, "findClosestSector: letter positioning map is empty, no attached values")
        return -1
    }
}

/**
 * Moves the thumb by one drag delta within an allowed range, selects the sector under it, and
 * moves the info box separately. When the first and last letter positions are known, the thumb may
 * range from first - t/2 to last - t/2, where t is thumbSize's number. Otherwise the code falls
 * back to marginTop up to trackHeight - marginBot. A target outside the chosen range leaves the
 * thumb where it is rather than clamping it. For example, letters from y 20 to 900 with a 35 dp
 * thumb allow 2.5 to 882.5.
 */
private fun onDragDetected(
    firstLetterPosition: Float? = -1f,
    lastLetterPosition: Float? = -1f,
    thumbSize: Dp = 32.dp,
    dragAmount: Float,
    thumbOffsetYCurrent: Float,
    heightOfTrack: Int,
    thumbMoveMarginTop: Float,
    thumbMoveMarginBot: Float,
    infoBoxTopMargin: Int,
    infoBoxBottomMargin: Int,
    lettersPositioning: Map<String, LayoutCoordinates>,
    listOfLetters: List<String>,
    setThumbOffset: (Float) -> Unit,
    currentSector: (Int) -> Unit,
    infoBoxOffsetFromThumb: Int,
    infoBoxOffsetY: (Float) -> Unit
) {
    val thumbTargetOffsetY = dragAmount + thumbOffsetYCurrent

    // The else branch belongs to this null/-1 check, not to the range test inside it, so once
    // letter positions are known the margin range is never used.
    if (firstLetterPosition != null && firstLetterPosition != -1f && lastLetterPosition != null && lastLetterPosition != -1f) {
        val sizeOfTheThumb = thumbSize.value / 2
        val firstLetterPositionVisual: Float = firstLetterPosition - sizeOfTheThumb
        val lastLetterPositionVisual: Float = lastLetterPosition - sizeOfTheThumb

        if (thumbTargetOffsetY <= lastLetterPositionVisual && thumbTargetOffsetY >= firstLetterPositionVisual) {

            setThumbOffset(thumbTargetOffsetY)

            if (lettersPositioning.isNotEmpty() && listOfLetters.isNotEmpty()) {
                // The sector is looked up from the offset before this event's delta, plus 17, not
                // from thumbTargetOffsetY.
                val thumbYOffset = thumbOffsetYCurrent.toInt() + 17
                // The empty lambda discards the letter's y, so during a drag the thumb follows the
                // finger instead of snapping to letters.
                val newSector = findClosestSector(thumbYOffset, lettersPositioning, listOfLetters) { }

                if (newSector != -1) {
                    // Runs on every event that lands on a letter, so the list is scrolled again
                    // even while the thumb stays within one sector.
                    currentSector(newSector)
                }
            }
        }
    } else if (thumbTargetOffsetY <= (heightOfTrack).toFloat() - thumbMoveMarginBot && thumbTargetOffsetY >= thumbMoveMarginTop) {
        setThumbOffset(thumbTargetOffsetY)

        if (lettersPositioning.isNotEmpty() && listOfLetters.isNotEmpty()) {
            val thumbYOffset = thumbOffsetYCurrent.toInt() + 17
            val newSector = findClosestSector(thumbYOffset, lettersPositioning, listOfLetters) { }

            if (newSector != -1) {
                currentSector(newSector)
            }
        }
    }

    // The info box has its own range and is checked whether or not the thumb moved. With the
    // defaults (offset 160, margins 0, bottom margin 70) and a 1000 px track, targets from 160 to
    // 930 move it, and a target of 500 puts the text at 500 - 150 = 350.
    if (thumbTargetOffsetY <= (heightOfTrack - (infoBoxBottomMargin + thumbMoveMarginBot)) &&
        thumbTargetOffsetY >= (infoBoxTopMargin + infoBoxOffsetFromThumb)
    ) {
        infoBoxOffsetY(thumbTargetOffsetY - (infoBoxOffsetFromThumb - 10))
    }
}

/**
 * Jumps the thumb to the letter nearest a tap and reports that letter's index. With known letter
 * positions, it accepts taps whose y minus half the thumb lies between first - t/2 and last + t/2,
 * then snaps the thumb to the found letter's y minus t/2. For example, with t = 35, a tap at 300
 * searches for 300 - 17 = 283; a nearest letter at 290 puts the thumb at 272.5.
 */
private fun onTapGesture(
    newValueForTap: Float,
    firstLetterPosition: Float? = -1f,
    lastLetterPosition: Float? = -1f,
    thumbSize: Dp = 32.dp,
    sizeOfTrack: IntSize,
    marginOfMovingBoxBot: Float,
    marginOfMovingBoxTop: Float,
    listOfLetters: List<String>,
    updatePositionOfThumb: (Float) -> Unit,
    onSectorChanged: (Int) -> Unit,
    lettersPositioning: Map<String, LayoutCoordinates>
) {
    // Half the thumb size as a number; toInt below truncates 17.5 to 17 for the default thumb.
    val sizeOfTheThumb = thumbSize.value / 2
    if (firstLetterPosition != null && firstLetterPosition != -1f && lastLetterPosition != null && lastLetterPosition != -1f) {
        val firstLetterPositionVisualTap: Float = firstLetterPosition - sizeOfTheThumb
        val lastLetterPositionVisualTap: Float = lastLetterPosition + sizeOfTheThumb

        if (newValueForTap - sizeOfTheThumb <= lastLetterPositionVisualTap && newValueForTap - sizeOfTheThumb >= firstLetterPositionVisualTap) {

            val newSector = findClosestSector(
                newValueForTap.toInt() - sizeOfTheThumb.toInt(),
                lettersPositioning,
                listOfLetters
            ) { updatePositionOfThumb(it - sizeOfTheThumb) }
            if (newSector != SECTOR_NOT_FOUND) {
                onSectorChanged(newSector)
            }
        }
    } else if (newValueForTap <= sizeOfTrack.height - marginOfMovingBoxBot && newValueForTap >= marginOfMovingBoxTop) {

        // The raw tap y stays in place if findClosestSector finds nothing attached, because the
        // snapping callback then never runs.
        updatePositionOfThumb(newValueForTap)
        val newSector = findClosestSector(
            newValueForTap.toInt(),
            lettersPositioning,
            listOfLetters
        ) { updatePositionOfThumb(it - sizeOfTheThumb) }
        if (newSector != SECTOR_NOT_FOUND) {
            onSectorChanged(newSector)
        }
    }
}

/**
 * firstVisibleItemIndex must be a valid index into dependantListOfItems, and that item's string
 * must be non-empty. The letter is upper-cased the same way as the index letters before lookup.
 */
fun calculateCurrentSectorAndThumbOffsetY(
    dependantListOfItems: List<Any>,
    sizeOfTheThumb: Float,
    firstVisibleItemIndex: Int,
    listOfLetters: List<String>,
    lettersPositioning: Map<String, LayoutCoordinates>,
    currentSector: (Int) -> Unit,
    thumbOffsetY: (Float) -> Unit
) {
    // For example, an item "bob" gives "B", which is then looked up in both the coordinate map and
    // listOfLetters.
    val itemFirstLetter =
        dependantListOfItems[firstVisibleItemIndex].toString()[0].uppercaseChar().toString()

    val foundLetterPositionOnScreen: LayoutCoordinates? = lettersPositioning[itemFirstLetter]
    // The thumb moves only when the letter's Text is attached; the sector is reported regardless,
    // possibly as -1, which the caller ignores.
    if (foundLetterPositionOnScreen?.isAttached == true) {
        val yPositionOfLetter = foundLetterPositionOnScreen.positionInParent().y
        // Centres the thumb on the letter: a letter at y 290 with a 35 thumb gives 272.5.
        thumbOffsetY(yPositionOfLetter - (sizeOfTheThumb / 2))
    }

    currentSector(listOfLetters.indexOf(itemFirstLetter))
}

/**
 * Returns the y of the first and last attached letters in map iteration order, which onTapGesture
 * and onDragDetected use as the thumb's range. An empty map yields (-1, -1), and a non-empty map
 * with nothing attached yields (null, null) because the null key finds no entry. Callers treat
 * both results as unknown and fall back to the margins.
 */
fun getPositioningOfFirstAndLastSideIndex(lettersPositioning: Map<String, LayoutCoordinates>): Pair<Float?, Float?> {
    val firstLetterPosition: Float?
    val lastLetterPosition: Float?
    if (lettersPositioning.isNotEmpty()) {
        var yPosition: LayoutCoordinates? = null
        val fl = lettersPositioning.filterValues {
            it.isAttached
        }
        // filterValues keeps the source map's iteration order, so this is the topmost letter only
        // when the map was filled from top to bottom.
        yPosition = lettersPositioning[fl.keys.firstOrNull()]
        firstLetterPosition = yPosition?.positionInParent()?.y
    } else {
        firstLetterPosition = -1f
    }

    if (lettersPositioning.isNotEmpty()) {
        var yPosition: LayoutCoordinates? = null
        val fl = lettersPositioning.filterValues {
            it.isAttached
        }
        yPosition = lettersPositioning[fl.keys.lastOrNull()]
        lastLetterPosition = yPosition?.positionInParent()?.y
    } else {
        lastLetterPosition = -1f
    }

    return Pair(firstLetterPosition, lastLetterPosition)
}

/**
 * Builds the index letters from the upper-cased first character of each item, deduplicated without
 * regard to case and kept in order of first appearance. Letters are produced only for lists of at
 * least 35 items with at least 5 distinct first letters; otherwise it returns an empty list,
 * leaving the track with no letters. For example, 40 names starting with A, b, B, C, D and E give
 * A, B, C, D, E. An empty string in the list throws on it[0].
 */
fun getListOfLetters(parseList: List<String>): List<String> {
    val minimumNumberOfElements = 5
    val minimumNumberOfUsers = 35
    val listOfLetters = mutableListOf<String>()
    val set = hashSetOf<Char>()
    // HashSet.add returns false for a letter already seen, so filter keeps only the first item for
    // each letter.
    val firstLettersList: List<String> = parseList.filter { set.add(it[0].uppercaseChar()) }
    if (firstLettersList.size >= minimumNumberOfElements && parseList.size >= minimumNumberOfUsers) {
        val set = hashSetOf<Char>()
        val firstLettersList = parseList.filter { set.add(it[0].uppercaseChar()) }
        firstLettersList.mapTo(listOfLetters) { it[0].uppercaseChar().toString() }
        return listOfLetters
    }
    return emptyList()
}

// A function to find the closest number
private fun findClosestNumber(arr: List<Int>, target: Int): Int {
    // Binary search for the value closest to target in an ascending list. The list must be
    // non-empty because arr[0] is read first. Targets outside the list's range resolve to the
    // first or last element. For example, with [10, 40, 70] and target 50, mid 1 gives 40; the
    // target is above it and below 70, so getClosest(40, 70, 50) returns 40.
    var start = 0
    var end = arr.size
    var mid = 0

    // If target is less than or equal to the first element
    if (target <= arr[start]) {
        return arr[start]
    }

    // If target is more than the last element
    if (target >= arr[arr.size - 1]) {
        return arr[arr.size - 1]
    }

    // Perform binary search to find the closest number
    while (start < end) {
        // Find the mid value
        mid = (start + end) / 2

        // If the current element is equal to the target, return it
        if (arr[mid] == target) {
            return arr[mid]
        }

        // If the current element is greater than the target, update start or end
        if (target < arr[mid]) {
            // If target is greater than the previous element
            // then they are the two closest elements
            if (mid > 0 && target > arr[mid - 1]) {
                // Here target lies strictly between arr[mid - 1] and arr[mid].
                return getClosest(arr[mid - 1], arr[mid], target)
            }
            end = mid // update end to search the left side
        } else {
            // If target is less than the next element
            // then they are the two closest elements
            if (mid < arr.size - 1 && target < arr[mid + 1]) {
                return getClosest(arr[mid], arr[mid + 1], target)
            }
            start = mid + 1 // update start to search the right side
        }
    }

    // Only one element left
    return arr[mid]
}

/**
 * Ties go to the larger value, int2: with 40, 70 and target 55 both gaps are 15, and 70 is
 * returned.
 */
private fun getClosest(int1: Int, int2: Int, target: Int): Int {
    // Check the difference between the target and the two elements
    return if (target - int1 >= int2 - target) {
        int2
    } else {
        int1
    }
}
