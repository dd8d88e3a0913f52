/*
 * Renders one function reference from a list, picked by index, as a lazy list row through DevItem.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlin.reflect.KFunction

internal class ItemsDevItem(
    val items: List<KFunction<*>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall inside items, or the list lookup throws.
        val item = items[index]
        DevItem(item)
    }
}
