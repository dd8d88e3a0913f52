package com.lanvino.common.controller.collaboration.rx.entities

/**
 * The parts of a conference link: where its server is and which conference of which group it
 * names. original is the link as it was given.
 */
data class LinkInfo(
        val webSocketUrl: String,
        val original: String,
        val serverName: String,
        val portNumber: Int,
        val groupName: String,
        val conferenceCode: String
)
