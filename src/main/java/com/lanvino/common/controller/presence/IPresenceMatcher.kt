package com.lanvino.common.controller.presence

import android.graphics.drawable.Drawable

/**
 * Finds the presence icon and text to show for a list item.
 */
interface IPresenceMatcher {
    /**
     * The icon and the text of the item's presence; an item without presence gives the Unknown
     * (transparent) icon and an empty text.
     */
    fun getPresenceResources(uniqueIdentifier: String): Pair<Drawable, String>
}

/**
 * An adapter that shows presence through a matcher handed to it.
 */
interface IPresenceMatcherAdapter {
    fun setPresenceMatcher(iPresenceMatcher: IPresenceMatcher?)
}
