/*
 * Wraps a presenter as a function that reads quickResponsesMenuItemVisible on each call.
 */
package com.lanvino.voip.ui.main.im

private class QuickResponsesMenuItemVisibleGetter(private val receiver: ConvPresenter) : () -> Boolean {
    override fun invoke() = receiver.quickResponsesMenuItemVisible
}
