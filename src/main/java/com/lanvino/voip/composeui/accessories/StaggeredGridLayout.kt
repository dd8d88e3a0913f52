/*
 * Measures every child at its natural size and places the children in a flow of rows. A new row
 * starts when the next child would pass the available width. Rows stack with no gap between them,
 * and each row is as tall as its tallest child.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Lays its children out in rows, left to right, starting a new row when one is full. */
@Composable
fun StaggeredGridLayout(
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val spacing = horizontalSpacing.roundToPx()
        // The minimums are dropped so each child takes its own size, while the maximum width still
        // bounds it.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        val positions = ArrayList<Pair<Int, Int>>(placeables.size)
        var x = 0
        var y = 0
        var rowHeight = 0
        var width = 0
        // A child wraps only when the row already holds one (x > 0), so a child wider than the row
        // still gets a row of its own. Example with maxWidth 100, spacing 10 and widths 40, 40,
        // 40: x runs 0, then 50, then 100 + 40 > 100 wraps the third child.
        placeables.forEach { placeable ->
            if (x > 0 && x + placeable.width > constraints.maxWidth) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            positions.add(x to y)
            x += placeable.width + spacing
            // Spacing is added after each child, so the trailing gap is taken off when tracking
            // the widest row: the example's first row is 90 wide.
            width = maxOf(width, x - spacing)
            rowHeight = maxOf(rowHeight, placeable.height)
        }
        // The layout's own size is clamped into the incoming constraints.
        layout(width.coerceIn(constraints.minWidth, constraints.maxWidth), (y + rowHeight).coerceIn(constraints.minHeight, constraints.maxHeight)) {
            placeables.forEachIndexed { i, placeable -> placeable.place(positions[i].first, positions[i].second) }
        }
    }
}
