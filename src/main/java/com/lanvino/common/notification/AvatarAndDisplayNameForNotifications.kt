package com.lanvino.common.notification

import android.graphics.Bitmap

/**
 * How a conversation is shown on its notification: the other party's picture (null: none) and
 * name.
 */
data class AvatarAndDisplayNameForNotifications(val avatar: Bitmap?, val displayName: String)
