/*
 * Maps every change that the IM database's conversation DAO tracks to GenericSignal, so
 * subscribers learn only that conversations changed, not which.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.storiodb.ImDatabase
import com.lanvino.common.rx.GenericSignal
import org.reactivestreams.Publisher

object OneOnOneConversationChangesSignals : Function1<ImDatabase, Publisher<out GenericSignal>> {

	operator override fun invoke(it : ImDatabase) : Publisher<out GenericSignal> =
		it.conversationDao
				.trackAllConversationChanges()
				.map { GenericSignal }
}
