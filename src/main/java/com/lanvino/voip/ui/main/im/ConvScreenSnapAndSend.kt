/*
 * Wraps a screen as a no-argument function that calls its snapAndSend.
 */
package com.lanvino.voip.ui.main.im

private class ConvScreenSnapAndSend(private val receiver: ConvScreen<*>) : () -> Unit {
    override fun invoke() = receiver.snapAndSend()
}
