/*
 * A sealed choice of avatar sources: a built-in default drawable (None), a built-in alternative
 * drawable (NoneBw), a URI string, or an in-memory bitmap. The companion factories turn a buddy, a
 * nullable URI or a nullable bitmap into a variant and fall back to None when there is no data.
 * toIconCompat maps each variant to the matching IconCompat.
 */
package com.lanvino.common.ui

import android.content.Context
import androidx.core.graphics.drawable.IconCompat
import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy

/**
 *
 * Presents different types of avatar to be loaded
 */
sealed class Avatar {

    object None : Avatar()

    object NoneBw : Avatar()

    data class Uri(val uri: String) : Avatar()

    data class Bitmap(val bitmap: android.graphics.Bitmap) : Avatar()

    fun toIconCompat(context: Context) = when (this) {
        is None -> IconCompat.createWithResource(context, R.drawable.default_avatar)
        is NoneBw -> IconCompat.createWithResource(context, R.drawable.more_broadband)
        is Uri -> IconCompat.createWithContentUri(uri)
        is Bitmap -> IconCompat.createWithBitmap(bitmap)
    }

    companion object {
        /**
         * The when has no else branch, so it must cover every Buddy subtype. Each buddy type hands
         * its own avatar field to the matching of overload, which applies the None fallback.
         */
        fun of(buddy: Buddy): Avatar {
            return when (buddy) {
                is XmppBuddy -> of(buddy.avatarIcon)
                is SipBuddy -> of(buddy.contact.photoUri)
            }
        }

        /**
         * Both null and the empty string give None, so a Uri variant never holds an empty string.
         */
        fun of(uri: String?) = if (uri == null || uri.isEmpty()) None else Uri(uri)

        fun of(bitmap: android.graphics.Bitmap?) =
            when (bitmap) {
                null -> None
                else -> Bitmap(bitmap)
            }
    }

}
