package com.lanvino.common.controller.presence

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lanvino.common.controller.contacts.buddy.Buddies

/**
 * Presence of buddies, the item's unique identifier being the buddy key.
 */
class BuddyPresenceMatcher(private val context: Context, private val buddies: Buddies) : IPresenceMatcher {
    override fun getPresenceResources(uniqueIdentifier: String): Pair<Drawable, String> =
        resourcesOf(context, buddies.getBuddyByNewKey(uniqueIdentifier)?.presence)
}

/**
 * The icon and note of a presence; none gives the Unknown icon and no text.
 */
internal fun resourcesOf(context: Context, presence: BuddyPresence?): Pair<Drawable, String> {
    val status = presence?.status ?: EPresenceStatus.Unknown
    val icon = ContextCompat.getDrawable(context, status.iconResourceId)!!
    return icon to (presence?.getPresenceNote(context) ?: "")
}
