/*
 * Checks a chat room's name, description and topic against length and character rules, and returns
 * the result as a ValidationResult. Every broken rule is collected instead of stopping at the
 * first one. Each failure pairs the offending property reference with a localized message taken
 * from the given Context, so callers can attach each message to the right field.
 */
package com.lanvino.common.controller.im.chatroom

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.validation.ValidationFailure
import com.lanvino.common.validation.ValidationResult

internal object ChatRoomFieldValidator {

    private const val MAX_ROOM_NAME_SIZE = 40
    private const val MAX_ROOM_DESCRIPTION_SIZE = 140
    private const val MAX_ROOM_TOPIC_SIZE = 140
    /**
     * Any one of these characters anywhere in the name rejects it; the description and topic are
     * not checked for them.
     */
    private const val INVALID_CHARS = "\"&'/:<>@"

    fun validate(chatRoom: ChatRoom, context: Context): ValidationResult<ChatRoom> {
        val failures = mutableListOf<ValidationFailure>()

        if(chatRoom.name.isBlank()) {
            failures.add(
                ValidationFailure(
                    ChatRoom::name,
                    context.getString(R.string.tChatRoomEmptyError)
                )
            )
        }

        // The limit is inclusive: a 40-character name passes and a 41-character one fails. A
        // single name can collect this failure and the invalid-character failure together.
        if(chatRoom.name.length > MAX_ROOM_NAME_SIZE) {
            failures.add(
                ValidationFailure(
                    ChatRoom::name,
                    context.getString(R.string.tChatRoomNameTooLong, MAX_ROOM_NAME_SIZE)
                )
            )
        }

        if(chatRoom.name.any { it in INVALID_CHARS }) {
            failures.add(
                ValidationFailure(
                    ChatRoom::name,
                    context.getString(R.string.tFieldValueIsInvalid)
                )
            )
        }

        if(chatRoom.description.length > MAX_ROOM_DESCRIPTION_SIZE) {
            failures.add(
                ValidationFailure(
                    ChatRoom::description,
                    context.getString(R.string.tChatRoomDescriptionTooLong, MAX_ROOM_DESCRIPTION_SIZE)
                )
            )
        }

        if(chatRoom.topic.length > MAX_ROOM_TOPIC_SIZE) {
            failures.add(
                ValidationFailure(
                    ChatRoom::topic,
                    context.getString(R.string.tChatRoomTopicTooLong, MAX_ROOM_TOPIC_SIZE)
                )
            )
        }

        // An empty failure list means every check passed.
        return ValidationResult<ChatRoom>(failures)
    }

}
