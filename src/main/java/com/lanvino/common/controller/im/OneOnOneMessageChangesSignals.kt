/*
 * Maps every change that the IM database's message DAO tracks to GenericSignal, so subscribers
 * learn only that messages changed, not which.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.storiodb.ImDatabase
import com.lanvino.common.rx.GenericSignal
import org.reactivestreams.Publisher

object OneOnOneMessageChangesSignals : Function1<ImDatabase, Publisher<out GenericSignal>> {

	operator override fun invoke(it : ImDatabase) : Publisher<out GenericSignal> =
		it.messageDao
				.trackAllMessageChanges()
				.map { GenericSignal }
}
