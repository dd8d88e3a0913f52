/*
 * Wraps a screen as a no-argument function that calls its sendMessage.
 */
package com.lanvino.voip.ui.main.im

private class ConvScreenSendMessage(private val receiver: ConvScreen<*>) : () -> Unit {
    override fun invoke() = receiver.sendMessage()
}
