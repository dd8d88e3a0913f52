package com.lanvino.common.controller.im.storiodb.entities

/**
 * The status of a status id that names no known prefix or flag.
 */
class InvalidMessageStatus : MessageStatus(MessagePrefix.INVALID_PREFIX, MessageFlag.LOCAL, true)
