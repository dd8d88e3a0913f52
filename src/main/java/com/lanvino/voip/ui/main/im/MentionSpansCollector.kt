/*
 * Stores each emitted list of mention spans on the screen, replacing the previous list.
 */
package com.lanvino.voip.ui.main.im

import kotlinx.coroutines.flow.FlowCollector

private class MentionSpansCollector(private val screen: ConvScreen<*>) : FlowCollector<List<MentionSpan>> {
    override suspend fun emit(value: List<MentionSpan>) {
        screen.mMentionSpans = value
    }
}
