/*
 * Lists the theme choices a user can pick, each paired with its display string resource and the
 * AppCompat night mode it applies.
 */
package com.lanvino.common.uiframework.theme

import androidx.appcompat.app.AppCompatDelegate
import com.lanvino.common.R

enum class ESelectedTheme(
    val stringRes: Int,
    val nightMode: Int,
) {
    Light(R.string.tThemeLight, AppCompatDelegate.MODE_NIGHT_NO),
    Dark(R.string.tThemeDark, AppCompatDelegate.MODE_NIGHT_YES),
    SystemDefault(R.string.tThemeSystemDefault, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
}
