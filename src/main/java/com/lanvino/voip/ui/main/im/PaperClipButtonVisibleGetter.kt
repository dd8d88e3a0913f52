/*
 * Wraps a presenter as a function that reads paperClipButtonVisible on each call.
 */
package com.lanvino.voip.ui.main.im

private class PaperClipButtonVisibleGetter(private val receiver: ConvPresenter) : () -> Boolean {
    override fun invoke() = receiver.paperClipButtonVisible
}
