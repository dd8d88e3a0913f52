/*
 * The action kinds that a ComposeResult can report through its type field.
 */
package com.lanvino.voip.composeui

enum class ResultFromComposeType {
    JOIN_CONVERSATION_1_ON_1,
    FORWARD_SINGLE_MESSAGE_TO,
    FORWARD_MESSAGES_TO
}
