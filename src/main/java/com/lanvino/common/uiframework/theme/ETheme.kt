/*
 * Names the two themes that can actually be in effect: light or dark.
 */
package com.lanvino.common.uiframework.theme

enum class ETheme {
    Light,
    Dark
}
