package com.lanvino.common.controller.ssm

/** What changed about the server-side messages: whether an announcement is waiting to be read. */
data class SsmUpdate(val hasUnreadAnnouncement: Boolean)
