/*
 * Supplies the colours, text styles and spacings of the Compose screens. All 21 colours live in
 * one object, and each of its properties is snapshot state. ComposeBriaMaterialTheme recolours
 * every screen by copying a new pallet into that object with updateColors rather than providing a
 * new one. Typography and dimensions are immutable data classes provided through static
 * composition locals with defaults. ComposeApplicationTheme is the single read point for all
 * three.
 */
package com.lanvino.voip.composeui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val blue200 = Color(0xFF90CAF9)
val blue500 = Color(0xFF2196F3)
val blue700 = Color(0xFF1976D2)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

/**
 * The colours of the Compose screens. ComposeBriaMaterialTheme keeps one instance and updates its
 * values (updateColors), so every reader recomposes when the pallet or dark mode changes.
 */
class ComposeApplicationColors(
    primary: Color,
    primaryVariant: Color,
    brandDefault: Color,
    secondary: Color,
    background: Color,
    surface: Color,
    onPrimary: Color,
    onSecondary: Color,
    onBackground: Color,
    onSurface: Color,
    textTitle: Color,
    textNormal: Color,
    textSecondary: Color,
    error: Color,
    colorToolbar: Color,
    onColorToolbar: Color,
    colorTabBar: Color,
    onColorTabBar: Color,
    colorPhoneCall: Color,
    colorPhoneCallIcon: Color,
    navigationBarColor: Color,
) {
    // Each property is backed by mutableStateOf, so a composable that reads it recomposes when it
    // changes. The private setter leaves updateColors as the only writer.
    var primary by mutableStateOf(primary); private set
    var primaryVariant by mutableStateOf(primaryVariant); private set
    var brandDefault by mutableStateOf(brandDefault); private set
    var secondary by mutableStateOf(secondary); private set
    var background by mutableStateOf(background); private set
    var surface by mutableStateOf(surface); private set
    var onPrimary by mutableStateOf(onPrimary); private set
    var onSecondary by mutableStateOf(onSecondary); private set
    var onBackground by mutableStateOf(onBackground); private set
    var onSurface by mutableStateOf(onSurface); private set
    var textTitle by mutableStateOf(textTitle); private set
    var textNormal by mutableStateOf(textNormal); private set
    var textSecondary by mutableStateOf(textSecondary); private set
    var error by mutableStateOf(error); private set
    var colorToolbar by mutableStateOf(colorToolbar); private set
    var onColorToolbar by mutableStateOf(onColorToolbar); private set
    var colorTabBar by mutableStateOf(colorTabBar); private set
    var onColorTabBar by mutableStateOf(onColorTabBar); private set
    var colorPhoneCall by mutableStateOf(colorPhoneCall); private set
    var colorPhoneCallIcon by mutableStateOf(colorPhoneCallIcon); private set
    var navigationBarColor by mutableStateOf(navigationBarColor); private set

    /** The names the screens read: the same colours as error / textSecondary. */
    val errorColor: Color get() = error
    val secondaryTextColor: Color get() = textSecondary

    /** A second background (cards, expanded rows): the pallet's surface colour. */
    val backgroundSecondary: Color get() = surface
    val cardExpandedColor: Color get() = surface

    // Copies all 21 colours from other into this instance one by one and keeps the instance's
    // identity, so readers already holding it recompose through their state reads; other is only
    // read. A colour added to the constructor also needs its property and a line here, or it keeps
    // its first value across every update.
    fun updateColors(other: ComposeApplicationColors) {
        primary = other.primary
        primaryVariant = other.primaryVariant
        brandDefault = other.brandDefault
        secondary = other.secondary
        background = other.background
        surface = other.surface
        onPrimary = other.onPrimary
        onSecondary = other.onSecondary
        onBackground = other.onBackground
        onSurface = other.onSurface
        textTitle = other.textTitle
        textNormal = other.textNormal
        textSecondary = other.textSecondary
        error = other.error
        colorToolbar = other.colorToolbar
        onColorToolbar = other.onColorToolbar
        colorTabBar = other.colorTabBar
        onColorTabBar = other.onColorTabBar
        colorPhoneCall = other.colorPhoneCall
        colorPhoneCallIcon = other.colorPhoneCallIcon
        navigationBarColor = other.navigationBarColor
    }
}

/** The text styles of the Compose screens. */
data class ComposeAppTypography(
    val h1: TextStyle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold),
    val toolbarText: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
    val tabTitle: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium),
    val body: TextStyle = TextStyle(fontSize = 16.sp),
    val bodySubText: TextStyle = TextStyle(fontSize = 14.sp),
    val caption: TextStyle = TextStyle(fontSize = 12.sp),
    val iconSubText: TextStyle = TextStyle(fontSize = 10.sp),
)

/** The common spacings of the Compose screens. */
data class ComposeAppDimensions(
    val paddingSmall: Dp = 4.dp,
    val paddingMedium: Dp = 8.dp,
    val paddingLarge: Dp = 16.dp,
    val iconSize: Dp = 24.dp,
)

/**
 * With static locals, screens without a provider get these default instances, such as body at 16
 * sp and paddingLarge at 16 dp. A newly provided value recomposes the whole provided subtree
 * rather than tracking individual readers, which suits values that rarely change.
 */
val LocalTypography = staticCompositionLocalOf { ComposeAppTypography() }
val LocalDimensions = staticCompositionLocalOf { ComposeAppDimensions() }

/** What ComposeBriaMaterialTheme provides, read by the Compose screens. */
object ComposeApplicationTheme {
    /**
     * These read-only composable getters only read the current local value and create no state, so
     * any composable can use them. colors resolves LocalColors.current.
     */
    val colors: ComposeApplicationColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    val typography: ComposeAppTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current

    val dimensions: ComposeAppDimensions
        @Composable
        @ReadOnlyComposable
        get() = LocalDimensions.current
}
