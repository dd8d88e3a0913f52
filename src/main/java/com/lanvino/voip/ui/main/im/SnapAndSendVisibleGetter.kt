/*
 * Wraps a presenter as a function that reads snapAndSendVisible on each call.
 */
package com.lanvino.voip.ui.main.im

private class SnapAndSendVisibleGetter(private val receiver: ConvPresenter) : () -> Boolean {
    override fun invoke() = receiver.snapAndSendVisible
}
