/*
 * Selectable color palettes, each carrying its display label.
 */
package com.lanvino.voip.composeui.theme

enum class ColorPallet(val showName : String) {
    ORANGE("Orange"),
    GREEN("Green"),
    BLUE("Blue"),
    PURPLE("Purple"),
    BRIA_BRANDING("Bria"),
    NONE("Default"),
}
