package com.lanvino.voip.ui.main.im

/** A category of the extended emoji picker; a null or empty tag stands for all emojis. */
data class CategoryItem(val tag: String?)
