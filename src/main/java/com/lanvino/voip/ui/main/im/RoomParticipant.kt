package com.lanvino.voip.ui.main.im

/** An occupant of a chat room as the conversation shows it: address, nickname and whether present. */
data class RoomParticipant(val remoteAddress: String, val nickname: String, val isOffline: Boolean)
