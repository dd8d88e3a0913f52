/*
 * Wraps a presenter as a function that reads editModeVisible anew on each call.
 */
package com.lanvino.voip.ui.main.im

private class EditModeVisibleGetter(private val receiver: ConvPresenter) : () -> Boolean {
    override fun invoke() = receiver.editModeVisible
}
