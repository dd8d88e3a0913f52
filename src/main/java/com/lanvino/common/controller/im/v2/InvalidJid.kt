package com.lanvino.common.controller.im.v2

/**
 * Stands for a jid that is not known (yet) or could not be parsed. Its parts are empty, so its
 * fullJid is "" and all InvalidJids are equal.
 */
class InvalidJid : Jid("", "", "")
