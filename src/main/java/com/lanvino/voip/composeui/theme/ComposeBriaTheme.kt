/*
 * Picks a light or dark color set for the chosen palette, writes it into one remembered colors
 * object, and exposes that object, the dimensions and the typography to the content through
 * composition locals. Only BLUE and BRIA_BRANDING are matched by name, and every other palette
 * falls back to the branded sets.
 */
package com.lanvino.voip.composeui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember

/**
 * Lists all six ColorPallet entries in their declaration order.
 */
val listOfPossibleColorSchemes = listOf(
    ColorPallet.ORANGE,
    ColorPallet.GREEN,
    ColorPallet.BLUE,
    ColorPallet.PURPLE,
    ColorPallet.BRIA_BRANDING,
    ColorPallet.NONE,
)

@Composable
fun ComposeBriaMaterialTheme(
    colors: ComposeApplicationColors = ComposeApplicationTheme.colors,
    pallet: ColorPallet = ColorPallet.BRIA_BRANDING,
    darkTheme: Boolean = false,
    typography: ComposeAppTypography =  ComposeApplicationTheme.typography,
    dimensions: ComposeAppDimensions =  ComposeApplicationTheme.dimensions,
    content: @Composable () -> Unit
) {

    // For example, ORANGE with darkTheme true reaches the else branch and yields
    // darkBrandedColorPalette().
    val themeColors = when (pallet) {
        ColorPallet.BLUE -> {
            if (darkTheme) darkBlueColorPalette() else lightBlueColorPalette()
        }

        ColorPallet.BRIA_BRANDING -> {
            if (darkTheme) darkBrandedColorPalette() else lightBrandedColorPalette()
        }

        else -> { // Default color pallet
            if (darkTheme) darkBrandedColorPalette() else lightBrandedColorPalette()
        }
    }

    // The remembered instance is kept and only its colors are updated
    val lastColors = remember {colors}
        .apply{
            // The colors argument is read only on first composition, and later arguments are
            // ignored by remember.
            updateColors(themeColors)
        }


    // Composables inside content read these values through LocalColors, LocalDimensions and
    // LocalTypography.
    CompositionLocalProvider(
        LocalColors provides lastColors,
        LocalDimensions provides dimensions,
        LocalTypography provides typography
    ) {
        content()
    }

}
