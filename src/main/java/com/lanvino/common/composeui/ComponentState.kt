package com.lanvino.common.composeui

/** Whether the side indexer's thumb is held down (the letter box shows) or let go. */
enum class ComponentState {
    Pressed,
    Released
}
