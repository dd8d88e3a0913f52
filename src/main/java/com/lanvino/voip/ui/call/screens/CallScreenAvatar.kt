package com.lanvino.voip.ui.call.screens

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanvino.common.ui.Avatar
import com.lanvino.voip.R

/**
 * The picture of the other party of a call: the contact's photo, or the default avatar.
 */
class CallScreenAvatar(val avatar: Avatar) {

    fun loadInto(imageView: ImageView) {
        when (avatar) {
            is Avatar.Uri -> Glide.with(imageView).load(avatar.uri).circleCrop()
                .placeholder(R.drawable.default_avatar).into(imageView)
            is Avatar.Bitmap -> Glide.with(imageView).load(avatar.bitmap).circleCrop().into(imageView)
            else -> imageView.setImageResource(R.drawable.default_avatar)
        }
    }

    override fun equals(other: Any?): Boolean = other is CallScreenAvatar && other.avatar == avatar

    override fun hashCode(): Int = avatar.hashCode()
}
