/*
 * Holds, for each minibar panel, three tinted drawables: the panel icon in the call text colour,
 * the same icon in the selection colour, and the shared selection marker in the selection colour.
 * Each drawable stays null until its matching prepare method has run, so callers must prepare
 * before they read. The drawables live on the enum constant itself, so each panel keeps one set
 * for the whole process, and a later prepare call replaces it.
 */
package com.lanvino.voip.ui.call.helpers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.voip.R

/**
 * The panels of the tablet call screen's minibar (chat and conference participants). Each icon
 * has an idle and an active look and a selection marker, built once by prepare*.
 */
enum class EMinibarIcon(@DrawableRes private val iconId: Int) {
    PANEL_IM(R.drawable.ic_minibar_im),
    PANEL_PARTICIPANTS(R.drawable.ic_minibar_participants);

    var idleDrawable: Drawable? = null
        private set
    var activeDrawable: Drawable? = null
        private set
    var selectorDrawable: Drawable? = null
        private set

    fun prepareIdleDrawable(context: Context) {
        idleDrawable = tinted(context, iconId, ESetting.ColorCallText)
    }

    fun prepareActiveDrawable(context: Context) {
        activeDrawable = tinted(context, iconId, ESetting.ColorSelection)
    }

    fun prepareSelectorDrawable(context: Context) {
        selectorDrawable = tinted(context, R.drawable.minibar_selection, ESetting.ColorSelection)
    }

    /**
     * Mutating first gives this constant its own drawable state, so the tint does not reach other
     * users of the same resource. A resource that fails to load leaves the field null.
     */
    private fun tinted(context: Context, @DrawableRes id: Int, color: ESetting): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id)?.mutate() ?: return null
        // The colour is read from the settings on each call, so a prepare call made after the
        // setting changes picks up the new colour.
        return BriaGraph.coloring.colorDrawable(drawable, Coloring.decodeColor(BriaGraph.settings.getStr(color)))
    }
}
