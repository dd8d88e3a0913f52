/*
 * The two app visibility states reported by BackgroundOrForegroundObservable.
 */
package com.lanvino.common.modules.android

enum class BackgroundOrForegroundState {
    Foreground,
    Background
}
