package com.lanvino.voip.composeui.accessories.models

import com.lanvino.common.ui.Avatar

/** One chip of a SuggestionsChipLayout: a picked buddy, by its place in the selection. */
data class SuggestionModel(
    val id: Int,
    val name: String,
    val avatar: Avatar,
    val canBeDeleted: Boolean
)
