package com.lanvino.common.pushtotalk

import com.lanvino.common.ui.Avatar

/**
 * The other party of a push-to-talk session as the contacts know it: the address to call for a
 * two-way call (null when unknown) and the avatar.
 */
data class PttContactData(val sipUri: String?, val avatar: Avatar)
