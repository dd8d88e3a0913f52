/*
 * Draws a vertical column of index letters, one per cluster, each centred in an equal-height band.
 * A touch maps its y position to a band and scrolls the attached LinearLayoutManager so that the
 * cluster's item position sits at the top. Clusters are set through updateClusters, which can
 * build them from items via calcClusters. Band height is recomputed both there and in
 * onSizeChanged, because either the cluster count or the view height may change first.
 */
package com.lanvino.common.customelements

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvino.common.util.Log

import kotlin.math.max
import kotlin.math.min

class IndexLettersAZ : View {
    private lateinit var paint: Paint
    private var letterHeight: Float = 0f
    private var heightPerCluster: Float = 0f
    private var clusters: List<Cluster> = listOf()
    private var recyclerLayoutManager: LinearLayoutManager? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        paint = Paint().apply {
            textAlign = Paint.Align.CENTER
            color = 0xFFFF00FF.toInt()
            // Sixteen scaled pixels are converted with scaledDensity, so the letter size follows
            // the user's font scale.
            textSize = 16f * context.resources.displayMetrics.scaledDensity
            measureText("A", 0, 1)
        }
        with(Rect()) {
            paint.getTextBounds("A", 0, 1, this)
            // The ink height of "A" is what centres every letter vertically inside its band in
            // onDraw.
            letterHeight = height().toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width.toFloat() / 2
        (0 until clusters.size).forEach { n ->
            val y = n * heightPerCluster + (heightPerCluster - letterHeight) / 2 + letterHeight
            canvas.drawText(clusters[n].letter, 0, clusters[n].letter.length, x, y, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // max(…,1) keeps the division defined while there are no clusters.
        heightPerCluster = h.toFloat() / max(clusters.size, 1)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        if (clusters.isEmpty()) {
            return true
        }
        val y = event.y
        var clusterIndex = (y / heightPerCluster).toInt()
        // Clamping is needed because a drag can move outside the view. For example, with a band of
        // 40, y=-50 gives -1, which becomes 0, and a y past the bottom becomes the last index.
        clusterIndex = min(max(clusterIndex, 0), clusters.size - 1)
        val cluster = clusters[clusterIndex]
        Log.w(TAG, cluster.letter)
        // Offset 0 puts the item at the top; nothing scrolls until setRecyclerLayoutManager has
        // been called.
        recyclerLayoutManager?.scrollToPositionWithOffset(cluster.index, 0)
        // Returning true even on ACTION_DOWN keeps the following move events coming, so dragging
        // keeps scrolling.
        return true
    }

    fun setRecyclerLayoutManager(recyclerLayoutManager: LinearLayoutManager) {
        this.recyclerLayoutManager = recyclerLayoutManager
    }

    class Cluster(val letter: String, val index: Int)

    fun updateClusters(clusters: List<Cluster>) {
        this.clusters = clusters
        /**
         * Before layout, height is 0, so heightPerCluster stays 0 until onSizeChanged supplies the
         * real height.
         */
        heightPerCluster = height.toFloat() / max(clusters.size, 1)
        invalidate()
    }

    fun <T> updateClusters(items: List<T>, selector: (T) -> String) {
        updateClusters(calcClusters(items, selector))
    }

    fun <T> updateClusters(items: Sequence<T>, selector: (T) -> String) {
        updateClusters(calcClusters(items, selector))
    }

}

private const val TAG = "IndexLettersView"

fun <T> calcClusters(items: List<T>, selector: (T) -> String) : List<IndexLettersAZ.Cluster> {
    return calcClusters(items.asSequence(), selector)
}

// One cluster per distinct first letter, holding the position of the first item that starts with it
fun <T> calcClusters(items: Sequence<T>, selector: (T) -> String) : List<IndexLettersAZ.Cluster> {
    // Indexes are assigned before distinctBy, so each is the item's position in the full list. For
    // example, Anna, Adam, Bob give A→0 and B→2; letters are case-sensitive, and an empty string
    // yields an empty-letter cluster.
    return items.map (selector)
            .map { it.take(1) }
            .mapIndexed { index, letter -> IndexLettersAZ.Cluster(letter, index) }
            .distinctBy { it.letter }
            .toList()
}
