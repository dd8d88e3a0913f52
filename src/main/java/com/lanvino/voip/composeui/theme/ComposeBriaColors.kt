/*
 * Builds the ComposeApplicationColors sets that composables read through LocalColors, in light or
 * dark, plain or branded forms. Most slots are parameters with defaults, so a caller overrides
 * only what it needs and takes the rest from fixed values or from string settings. Settings-based
 * defaults go through three private helpers that read an ESetting and decode it with Coloring.
 * Kotlin evaluates default arguments on each call, so every palette reflects the settings as they
 * stand when it is built.
 */
package com.lanvino.voip.composeui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * Read once when this file's top-level values are initialized; the branded palettes read .value
 * from it on each call.
 */
private val branding = BriaGraph.branding

/**
 * A static local does not track reads, so providing a new palette recomposes everything under the
 * provider. Reads with no provider above them get the lightBlueColorPalette defaults, built on the
 * first such read.
 */
val LocalColors: ProvidableCompositionLocal<ComposeApplicationColors> = staticCompositionLocalOf {
    lightBlueColorPalette()
}

/**
 * Light plain palette. textTitle is fixed and textNormal always comes from the ColorTabIcon
 * setting, since neither is a parameter; navigationBarColor defaults to the ColorNavBar setting,
 * while toolbar, tab bar and phone-call colors default to fixed Compose colors.
 */
fun lightBlueColorPalette(
    primary: Color = blue500,
    primaryVariant: Color = blue700,
    brandDefault: Color = blue700,
    secondary: Color = Teal200,

    background: Color = Color.White,
    surface: Color = Color.White,

    onPrimary: Color = Color.White,
    onSecondary: Color = Color.Black,
    onBackground: Color = Color.Black,
    onSurface: Color = Color.Black,

    secondaryTextColor: Color = Color(4288848032),
    errorColor: Color = Color.Red,

    colorToolbar: Color = Color.Red,
    onColorToolbar: Color = Color.White,
    colorTabBar: Color = Color.Gray,
    onColorTabBar: Color = Color.White,

    colorPhoneCall: Color = Color.Gray,
    colorPhoneCallIcon: Color = Color.Gray,
    navigationBarColor: Color = Color(getColor(ESetting.ColorNavBar)),
) = ComposeApplicationColors(
    primary = primary,
    primaryVariant = primaryVariant,
    brandDefault = brandDefault,

    secondary = secondary,
    background = background,
    surface = surface,

    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onSurface = onSurface,
    onBackground = onBackground,

    textTitle = Color(4290953922),
    textNormal = Color(getColor(ESetting.ColorTabIcon)),
    textSecondary = secondaryTextColor,
    error = errorColor,

    colorToolbar = colorToolbar,
    onColorToolbar = onColorToolbar,
    colorTabBar = colorTabBar,
    onColorTabBar = onColorTabBar,

    colorPhoneCall = colorPhoneCall,
    colorPhoneCallIcon = colorPhoneCallIcon,
    navigationBarColor = navigationBarColor,
)

/**
 * Dark counterpart of lightBlueColorPalette, with background and content colors swapped. It has no
 * navigationBarColor parameter, so that slot always follows the ColorNavBar setting and cannot be
 * overridden; textNormal still comes from ColorTabIcon.
 */
fun darkBlueColorPalette(
    primary: Color = blue200,
    primaryVariant: Color = blue700,
    brandDefault: Color = blue700,
    secondary: Color = Teal200,

    background: Color = Color.Black,
    surface: Color = Color.Black,

    onPrimary: Color = Color.Black,
    onSecondary: Color = Color.White,
    onBackground: Color = Color.White,
    onSurface: Color = Color.White,

    secondaryTextColor: Color = Color(4288848032),
    errorColor: Color = Color.Red,

    colorTabBar: Color = Color.Gray,
    colorToolbar: Color = Color.DarkGray,
    onColorToolbar: Color = Color.LightGray,
    onColorTabBar: Color = Color.White,

    colorPhoneCall: Color = Color.Gray,
    colorPhoneCallIcon: Color = Color.Gray,
    ) = ComposeApplicationColors(
    primary = primary,
    primaryVariant = primaryVariant,
    brandDefault = brandDefault,

    secondary = secondary,
    background = background,
    surface = surface,

    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onSurface = onSurface,
    onBackground = onBackground,

    textTitle = Color(4282137146),
    textNormal = Color(getColor(ESetting.ColorTabIcon)),
    textSecondary = secondaryTextColor,
    error = errorColor,

    colorToolbar = colorToolbar,
    onColorToolbar = onColorToolbar,
    colorTabBar = colorTabBar,
    onColorTabBar = onColorTabBar,

    colorPhoneCall = colorPhoneCall,
    colorPhoneCallIcon = colorPhoneCallIcon,
    navigationBarColor = Color(getColor(ESetting.ColorNavBar)),

)

/**
 * Branded light palette: primary follows the branding tint, and brandDefault and colorPhoneCall
 * decode their own settings. colorPhoneCallIcon is the contrast color of that same phone-call
 * setting. The toolbar uses ColorNavBar with its contrast color as content, and the tab bar takes
 * branding.toolbarBackColor with the ColorNavBar contrast as content. textNormal comes from
 * ColorTabNormal rather than ColorTabIcon.
 */
fun lightBrandedColorPalette(
    primary: Color = Color(branding.colorBrandTint.value),
    primaryVariant: Color = Purple700,
    brandDefault: Color = Color(
        Coloring.decodeColor(
            BriaGraph.settings.getStr(ESetting.ColorBrandDefault)
        )
    ),
    secondary: Color = Teal200,

    background: Color = Color.White,
    surface: Color = Color(4292730333),

    onPrimary: Color = Color.Black,
    onSecondary: Color = Color.Black,
    onBackground: Color = Color.Black,
    onSurface: Color = Color.Black,

    secondaryTextColor: Color = Color(4288848032),
    errorColor: Color = Color.Red,

    colorToolbar: Color = Color(getColor(ESetting.ColorNavBar)),
    onColorToolbar: Color = Color(getOnColor(ESetting.ColorNavBar)),
    colorTabBar: Color = Color(branding.toolbarBackColor.value),
    onColorTabBar: Color = Color(getOnColor(ESetting.ColorNavBar)),

    colorPhoneCall: Color = Color(
        Coloring.decodeColor(
            BriaGraph.settings.getStr(ESetting.ColorPhoneCall)
        )
    ),

    colorPhoneCallIcon: Color = Color(
        Coloring.getContrastColor(
            Coloring.decodeColor(
                BriaGraph.settings.getStr(ESetting.ColorPhoneCall)
            )
        )
    ),
    navigationBarColor: Color = Color(getColor(ESetting.ColorNavBar)),

) = ComposeApplicationColors(
    primary = primary,
    primaryVariant = primaryVariant,
    brandDefault = brandDefault,

    secondary = secondary,
    background = background,
    surface = surface,

    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onBackground = onBackground,
    onSurface = onSurface,

    textTitle = Color(4294046193),
    textNormal = Color(getColor(ESetting.ColorTabNormal)),
    textSecondary = secondaryTextColor,
    error = errorColor,

    colorToolbar = colorToolbar,
    onColorToolbar = onColorToolbar,
    colorTabBar = colorTabBar,
    onColorTabBar = onColorTabBar,

    colorPhoneCall = colorPhoneCall,
    colorPhoneCallIcon = colorPhoneCallIcon,
    navigationBarColor = navigationBarColor,
)

/**
 * Branded dark palette. For the toolbar and the tab bar it first checks whether the setting
 * decodes to white, gray or black. If so, the background becomes the fixed Color(4281018922) with
 * white content; otherwise it uses the setting and its contrast color. For example, a ColorTabBar
 * that Coloring reports as neutral gives colorTabBar = Color(4281018922) and onColorTabBar =
 * Color.White. navigationBarColor defaults to that same fixed value whatever the settings hold.
 */
fun darkBrandedColorPalette(
    primary: Color = Color(branding.colorBrandTint.value),
    primaryVariant: Color = Purple700,
    brandDefault: Color = Color(
        Coloring.decodeColor(
            BriaGraph.settings.getStr(ESetting.ColorBrandDefault)
        )
    ),
    secondary: Color = Teal200,

    background: Color =  Color(4279966491),
    surface: Color = Color(4281677109),

    onPrimary: Color = Color.White,
    onSecondary: Color = Color.White,
    onBackground: Color = Color.White,
    onSurface: Color = Color.White,

    secondaryTextColor: Color = Color(4288848032),
    errorColor: Color = Color.Red,

    colorToolbar: Color = if (
        getIsColorCloseToWhiteBlackOrGray(
            ESetting.ColorNavBar
        )
    )
        Color(4281018922) else Color(getColor(ESetting.ColorNavBar)),
    onColorToolbar: Color = if (
        getIsColorCloseToWhiteBlackOrGray(
            ESetting.ColorNavBar
        )
    )
        Color.White else Color(getOnColor(ESetting.ColorNavBar)),
    colorTabBar: Color = if (
        getIsColorCloseToWhiteBlackOrGray(
            ESetting.ColorTabBar
        )
    ) Color(4281018922) else Color(getColor(ESetting.ColorTabBar)),
    onColorTabBar: Color = if (
        getIsColorCloseToWhiteBlackOrGray(
            ESetting.ColorTabBar
        )
    ) Color.White else Color(getOnColor(ESetting.ColorTabBar)),

    colorPhoneCall: Color = Color(
        Coloring.decodeColor(
            BriaGraph.settings.getStr(ESetting.ColorPhoneCall)
        )
    ),

    colorPhoneCallIcon: Color = Color(
        Coloring.getContrastColor(
            Coloring.decodeColor(
                BriaGraph.settings.getStr(ESetting.ColorPhoneCall)
            )
        )
    ),
    navigationBarColor: Color = Color(4281018922),
) = ComposeApplicationColors(
    primary = primary,
    primaryVariant = primaryVariant,
    brandDefault = brandDefault,

    secondary = secondary,
    background = background,
    surface = surface,

    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onBackground = onBackground,
    onSurface = onSurface,

    textTitle = Color(4282137146),
    textNormal = Color(getColor(ESetting.ColorTabNormal)),
    textSecondary = secondaryTextColor,
    error = errorColor,

    colorToolbar = colorToolbar,
    onColorToolbar = onColorToolbar,
    colorTabBar = colorTabBar,
    onColorTabBar = onColorTabBar,

    colorPhoneCall = colorPhoneCall,
    colorPhoneCallIcon = colorPhoneCallIcon,
    navigationBarColor = navigationBarColor,
)

/**
 * True when Coloring classifies the decoded setting as white, gray or black; only
 * darkBrandedColorPalette calls it, to choose a fixed background.
 */
private fun getIsColorCloseToWhiteBlackOrGray(color: ESetting) =
    Coloring.getIsColorWhiteGrayOrBlack(
        Coloring.decodeColor(
            BriaGraph.settings.getStr(color)
        ))

/**
 * Contrast color of the decoded setting, used as the content color drawn on a surface of that
 * setting's color.
 */
private fun getOnColor(surfaceColor: ESetting) =
    Coloring.getContrastColor(
        Coloring.decodeColor(
            BriaGraph.settings.getStr(surfaceColor)
        ))

/**
 * Reads and decodes the setting string on every call with no caching, so a changed setting appears
 * in the next palette built.
 */
private fun getColor(color: ESetting) =
    Coloring.decodeColor(
        BriaGraph.settings.getStr(color)
    )
