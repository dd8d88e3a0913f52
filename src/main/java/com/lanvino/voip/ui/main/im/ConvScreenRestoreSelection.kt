/*
 * After a 100 ms pause, reads a JSON list of messages saved under LIST_OF_SELECTED_IDS and toggles
 * their selection in the screen's adapter. If the key is absent, nothing changes.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.delay

internal suspend fun ConvScreen<*>.restoreSelection(stateBundle: Bundle) {
    // Wait briefly before restoring the selection
    delay(100L)
    if (!stateBundle.containsKey("LIST_OF_SELECTED_IDS"))
        return

    val type = object : TypeToken<List<IMessage>>() {}.type
    val json = stateBundle.getString("LIST_OF_SELECTED_IDS")
    val list = Gson().fromJson<List<IMessage>>(json, type)

    adapter.toggleSelectionByItemIds(list)
}
