package com.lanvino.common.uireusable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image clipped to a rectangle whose corners can each be rounded (the picture of a message
 * bubble rounds the corners that stand free). All four are rounded by default.
 */
class CustomImageViewWithRoundedBorders @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val radius = 12 * context.resources.displayMetrics.density
    private val radii = FloatArray(8) { radius }
    private val path = Path()
    private val rect = RectF()

    fun roundCorners(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        listOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { i, round ->
            val r = if (round) radius else 0f
            radii[i * 2] = r
            radii[i * 2 + 1] = r
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
