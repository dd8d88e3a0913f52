package com.lanvino.common.customelements.internal.views.indexer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.util.Log

/**
 * A recycler view with an alphabet bar at its right edge: the sections of its adapter (when the
 * adapter is a SectionIndexer). Touching or dragging along the bar scrolls to the section and shows
 * its letter in a preview box.
 */
class FastScrollerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    private val density = resources.displayMetrics.density
    private val scaledDensity = resources.displayMetrics.scaledDensity
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * scaledDensity
    }
    private val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val previewTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 40 * scaledDensity
    }
    private var barWidth = 20 * density
    private var barMargin = 0f
    private var barCornerRadius = 0f
    private var indexerVisible = true
    private var touchedSection = -1

    private val sectionIndexer: SectionIndexer? get() = adapter as? SectionIndexer

    private val sectionTitles: Array<out Any?> get() = sectionIndexer?.sections ?: emptyArray()

    /** The number of sections (letters) of the bar. */
    fun getAlphabetStringSize(): Int = sectionTitles.size

    fun setAlphabetIndexerVisibility(visible: Boolean) {
        indexerVisible = visible
        invalidate()
    }

    /** As setAlphabetIndexerVisibility(visible); the caller names itself for the log. */
    fun setAlphabetIndexerVisibility(visible: Boolean, caller: String) {
        Log.v("$caller - alphabet indexer visible: $visible")
        setAlphabetIndexerVisibility(visible)
    }

    fun setIndexTextSize(size: Int) {
        textPaint.textSize = size * scaledDensity
    }

    fun setTypeface(typeface: Typeface) {
        textPaint.typeface = typeface
        previewTextPaint.typeface = typeface
    }

    fun setIndexBarColor(color: Int) {
        barPaint.color = color
    }

    fun setIndexBarCornerRadius(radiusDp: Int) {
        barCornerRadius = radiusDp * density
    }

    fun setIndexbarMargin(marginDp: Float) {
        barMargin = marginDp * density
    }

    fun setIndexbarWidth(widthPx: Int) {
        barWidth = widthPx.toFloat()
    }

    fun setIndexBarTextColor(color: Int) {
        textPaint.color = color
    }

    fun setPreviewTextSize(size: Int) {
        previewTextPaint.textSize = size * scaledDensity
    }

    fun setPreviewTextColor(color: Int) {
        previewTextPaint.color = color
    }

    fun setPreviewColor(color: Int) {
        previewPaint.color = color
    }

    private fun barRect() = RectF(width - barWidth - barMargin, barMargin, width - barMargin, height - barMargin)

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val titles = sectionTitles
        if (!indexerVisible || titles.isEmpty()) return
        val bar = barRect()
        canvas.drawRoundRect(bar, barCornerRadius, barCornerRadius, barPaint)
        val step = bar.height() / titles.size
        titles.forEachIndexed { i, title ->
            val y = bar.top + step * i + step / 2 - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(title.toString(), bar.centerX(), y, textPaint)
        }
        if (touchedSection in titles.indices) {
            val size = previewTextPaint.textSize * 1.6f
            val left = (width - size) / 2
            val top = (height - size) / 2
            canvas.drawRoundRect(RectF(left, top, left + size, top + size), size / 8, size / 8, previewPaint)
            canvas.drawText(titles[touchedSection].toString(), width / 2f,
                height / 2f - (previewTextPaint.descent() + previewTextPaint.ascent()) / 2, previewTextPaint)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        (e.actionMasked == MotionEvent.ACTION_DOWN && isOnBar(e)) || super.onInterceptTouchEvent(e)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (touchedSection >= 0 || (e.actionMasked == MotionEvent.ACTION_DOWN && isOnBar(e))) {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> scrollToSectionAt(e.y)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    touchedSection = -1
                    invalidate()
                }
            }
            return true
        }
        return super.onTouchEvent(e)
    }

    private fun isOnBar(e: MotionEvent): Boolean =
        indexerVisible && sectionTitles.isNotEmpty() && barRect().contains(e.x, e.y)

    private fun scrollToSectionAt(y: Float) {
        val titles = sectionTitles
        val indexer = sectionIndexer ?: return
        if (titles.isEmpty()) return
        val bar = barRect()
        val section = (((y - bar.top) / bar.height()) * titles.size).toInt().coerceIn(0, titles.size - 1)
        touchedSection = section
        val position = indexer.getPositionForSection(section)
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
        invalidate()
    }
}
