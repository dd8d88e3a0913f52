package com.lanvino.common.uireusable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Draws its text as a chip: on a rounded background of one colour, in a text colour of its own
 * (the participants of a chat room above the conversation).
 */
class RoundedBackgroundSpan(
    context: Context,
    @ColorRes backgroundColor: Int,
    @ColorRes textColor: Int
) : ReplacementSpan() {

    private val background = ContextCompat.getColor(context, backgroundColor)
    private val text = ContextCompat.getColor(context, textColor)
    private val radius = 8 * context.resources.displayMetrics.density

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        Math.round(paint.measureText(text, start, end))

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val width = paint.measureText(text, start, end)
        val oldColor = paint.color
        paint.color = background
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius, radius, paint)
        paint.color = this.text
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        paint.color = oldColor
    }
}
