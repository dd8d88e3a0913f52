package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.chatroom.MentionsSpanner

/** A mention marked in the text being written. */
typealias MentionSpan = MentionsSpanner.MentionInfo
