/*
 * Joins the chat-room ids and one-on-one ids into one set; both sets must be non-null or !!
 * throws.
 */
package com.lanvino.common.controller.im

object ConversationIdsUnion : Function1<Pair<Set<ConversationId.ChatRoomId>?, Set<ConversationId.OneOnOneId>?>, Set<ConversationId>> {

	operator override fun invoke(idsPair : Pair<Set<ConversationId.ChatRoomId>?, Set<ConversationId.OneOnOneId>?>) : Set<ConversationId> =
		idsPair.first!!.plus(idsPair.second!!)
}
