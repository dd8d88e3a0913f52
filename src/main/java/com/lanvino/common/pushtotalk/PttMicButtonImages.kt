package com.lanvino.common.pushtotalk

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.lanvino.common.ui.Avatar

/**
 * What the microphone button shows: the icon of the session's state, with the other party's
 * avatar in the halo around it.
 */
data class PttMicButtonImages(val micIcon: Int, val avatar: Avatar) {

    fun assignImagesToButtons(halo: ImageView, button: ImageView, glide: RequestManager) {
        button.setImageResource(micIcon)
        when (avatar) {
            Avatar.None, Avatar.NoneBw -> {
                glide.clear(halo)
                halo.setImageDrawable(null)
            }
            is Avatar.Uri -> glide.load(avatar.uri).circleCrop().into(halo)
            is Avatar.Bitmap -> glide.load(avatar.bitmap).circleCrop().into(halo)
        }
    }
}
