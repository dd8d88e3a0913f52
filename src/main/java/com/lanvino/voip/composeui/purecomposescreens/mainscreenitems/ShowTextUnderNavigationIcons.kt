/*
 * Defines three constants, each holding a readable label in showName.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

enum class ShowTextUnderNavigationIcons(val showName: String) {
    SHOW_ALL_TIME("Show all time"),
    WHEN_SELECTED("When selected"),
    NEVER("Never")
}
