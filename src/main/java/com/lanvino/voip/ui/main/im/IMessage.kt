package com.lanvino.voip.ui.main.im

/** A message of the conversation list as a saved selection names it: by its id. */
typealias IMessage = Long
