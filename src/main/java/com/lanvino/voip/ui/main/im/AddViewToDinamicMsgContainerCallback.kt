package com.lanvino.voip.ui.main.im

/**
 * A no-op implementation (singleton) of the callback function.
 */
object AddViewToDinamicMsgContainerCallback : () -> Unit {
    /**
     * Empty body: invoking it has no effect, so callers need no null check.
     */
    override fun invoke() { }

}
