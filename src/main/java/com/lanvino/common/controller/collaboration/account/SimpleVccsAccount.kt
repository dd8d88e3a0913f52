package com.lanvino.common.controller.collaboration.account

/**
 * What a conference server account is made from: the server (webSocketUrl) and group, the
 * credentials, and the names shown to the other participants.
 */
data class SimpleVccsAccount(
        val groupName: String?,
        val username: String?,
        val password: String?,
        val displayName: String,
        val xmppUserName: String,
        val webSocketUrl: String?
)
