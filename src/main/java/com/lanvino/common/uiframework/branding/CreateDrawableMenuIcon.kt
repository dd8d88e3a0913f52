/*
 * Draws a menu icon, with an optional badge, into a square bitmap and returns it as a drawable.
 * The icon is tinted in the contrast colour of the navigation bar setting. When showBadge is set,
 * a filled circle in badgeColor covers the top-right corner. The circle is larger when text is
 * given, and the text is centred in it in the badge's own contrast colour.
 */
package com.lanvino.common.uiframework.branding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * The drawer menu icon in the navigation bar's contrast colour; with a badge, a dot in the badge
 * colour at its top right, holding the text when there is one.
 */
fun createDrawableMenuIcon(
    context: Context,
    settings: ISettingsReader<ESetting>,
    showBadge: Boolean,
    badgeColor: Int,
    text: String,
): Drawable {
    val density = context.resources.displayMetrics.density
    // 24dp in pixels, truncated: 72 px at density 3.
    val size = (24 * density).toInt()
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val iconColor = Coloring.getContrastColor(Coloring.decodeColor(settings.getStr(ESetting.ColorNavBar)))
    // If the resource cannot be loaded, the bitmap stays transparent apart from any badge.
    ContextCompat.getDrawable(context, R.drawable.ic_menu_24dp)?.mutate()?.let {
        it.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        it.setBounds(0, 0, size, size)
        it.draw(canvas)
    }
    if (showBadge) {
        // At density 3 the radius is 12 px without text and 21 px with it. With text the centre is
        // (72-21, 21) = (51, 21), so the circle touches the top and right edges.
        val radius = if (text.isEmpty()) 4 * density else 7 * density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = badgeColor }
        canvas.drawCircle(size - radius, radius, radius, paint)
        if (text.isNotEmpty()) {
            paint.color = Coloring.getContrastColor(badgeColor)
            paint.textSize = 9 * density
            paint.textAlign = Paint.Align.CENTER
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the glyphs are centred vertically on the circle's centre.
            canvas.drawText(text, size - radius, radius - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }
    return BitmapDrawable(context.resources, bitmap)
}
