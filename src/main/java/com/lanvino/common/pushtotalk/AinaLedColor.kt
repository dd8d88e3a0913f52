package com.lanvino.common.pushtotalk

import com.lanvino.common.pushtotalk.PttConversations.PttSession
import com.lanvino.common.pushtotalk.aina.IAinaPttVoiceResponder

/**
 * The voice responder's LED for the session: off with none, yellow while one is being set up or
 * the dialog waits, red while this device talks, green while the other side talks or the floor
 * is free.
 */
fun getAinaLedColor(session: PttSession): IAinaPttVoiceResponder.Led =
    when (session) {
        PttSession.None -> IAinaPttVoiceResponder.Led.OFF
        is PttSession.Some.Tentative -> IAinaPttVoiceResponder.Led.YELLOW
        is PttSession.Some.Ongoing -> when (session.state) {
            PttSession.Some.Ongoing.State.Idle,
            PttSession.Some.Ongoing.State.Initiated,
            PttSession.Some.Ongoing.State.Ending -> IAinaPttVoiceResponder.Led.YELLOW
            PttSession.Some.Ongoing.State.Active -> IAinaPttVoiceResponder.Led.GREEN
            PttSession.Some.Ongoing.State.Talking ->
                if (session.isLocalUserTalking()) IAinaPttVoiceResponder.Led.RED else IAinaPttVoiceResponder.Led.GREEN
        }
    }
