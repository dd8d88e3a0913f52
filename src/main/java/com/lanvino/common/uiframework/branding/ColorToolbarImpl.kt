/*
 * Recolours a toolbar and everything inside it. The setting-based colorToolbar decodes the
 * background and picks a foreground, then hands both to the int overload. That overload paints the
 * background, title, subtitle, navigation and overflow icons, and each menu item's icon and action
 * view. It then walks every child view recursively through colorViews. A listed id stops colouring
 * at that menu item, or at that view and its whole subtree.
 */
package com.lanvino.common.uiframework.branding

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.rx.Optional
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * Colours a toolbar: its background from a setting, its title, icons, menu and views from the fore
 * setting (or the contrast colour of the background when there is none). Views whose ids are in
 * the exceptions keep their colours.
 */
class ColorToolbarImpl(
    private val context: Context,
    private val settings: ISettingsReader<ESetting>,
    private val coloring: Coloring,
) {
    fun colorToolbar(toolbar: Toolbar, backSetting: ESetting, foreSetting: Optional<ESetting>, exceptions: List<Int>) {
        val back = Coloring.decodeColor(settings.getStr(backSetting))
        // With no fore setting, the foreground is black on a light background and white on a dark
        // one; a fore setting that is present is used as is.
        val fore = foreSetting.asNullable()?.let { Coloring.decodeColor(settings.getStr(it)) } ?: Coloring.getContrastColor(back)
        colorToolbar(toolbar, back, fore, exceptions)
    }

    fun colorToolbar(toolbar: Toolbar, back: Int, fore: Int, exceptions: List<Int>) {
        toolbar.setBackgroundColor(back)
        toolbar.setTitleTextColor(fore)
        toolbar.setSubtitleTextColor(fore)
        // One filter is shared by all icons; SRC_IN keeps each icon's shape (its alpha) and
        // replaces its colour with fore.
        val filter = PorterDuffColorFilter(fore, PorterDuff.Mode.SRC_IN)
        // mutate() gives the icon its own state, so the filter does not reach other users of the
        // same drawable resource.
        toolbar.navigationIcon?.mutate()?.colorFilter = filter
        toolbar.overflowIcon?.mutate()?.colorFilter = filter
        val menu = toolbar.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // An excepted menu item keeps both its icon and its action view as they are.
            if (item.itemId in exceptions) continue
            item.icon?.mutate()?.colorFilter = filter
            item.actionView?.let { colorViews(it, fore, exceptions) }
        }
        for (i in 0 until toolbar.childCount) {
            colorViews(toolbar.getChildAt(i), fore, exceptions)
        }
    }

    private fun colorViews(view: View, fore: Int, exceptions: List<Int>) {
        // An excepted ViewGroup is skipped together with all its children. Only the first matching
        // branch applies, so a Button, being a TextView, gets only its text colour, and other view
        // kinds are left alone.
        if (view.id in exceptions) return
        when (view) {
            is TextView -> view.setTextColor(fore)
            is ImageView -> view.drawable?.mutate()?.colorFilter = PorterDuffColorFilter(fore, PorterDuff.Mode.SRC_IN)
            is ViewGroup -> for (i in 0 until view.childCount) colorViews(view.getChildAt(i), fore, exceptions)
        }
    }
}
