/*
 * Shows an Avatar as a circular image, either in Jetpack Compose or in a classic ImageView. The
 * composable picks a local drawable, a Coil async request or a direct bitmap image for each
 * variant. The ImageView extension loads through Glide, which it gets from getGlideSafe. A
 * CircleImageView, which draws itself as a circle, instead gets plain resource or bitmap calls,
 * after any pending Glide request for that view is cleared. The JvmName makes Java callers reach
 * these functions through the class AvatarKt.
 */
@file:JvmName("AvatarKt")

package com.lanvino.common.ui

import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lanvino.common.R
import com.lanvino.common.kotlin.ensure
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every branch sizes the image to the given size and clips it to CircleShape. The Uri branch shows
 * the default avatar while Coil loads, then crossfades to the result. The Uri and Bitmap branches
 * crop to fill the circle; the two drawable branches use the default content scale.
 */
@Composable
fun loadAvatarForCompose(
    avatar: Avatar,
    size: Dp
) {
    when (avatar) {
        is Avatar.None -> {
            // loadAvatar -> Avatar.None
            Image(
                painter = painterResource(R.drawable.default_avatar),
                contentDescription = "No avatar show default",
                modifier = Modifier.size(size).clip(CircleShape)
            )
        }
        is Avatar.NoneBw -> {
            // loadAvatar -> Avatar.NoneBw
            Image(
                painter = painterResource(R.drawable.more_broadband),
                contentDescription = "No avatar show default",
                modifier = Modifier.size(size).clip(CircleShape)
            )
        }
        is Avatar.Uri -> {
            // loadAvatar -> Avatar.Uri
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(avatar.uri)
                    .crossfade(true)
                    .build(),
                contentDescription = "Load Avatar from Uri",
                modifier = Modifier.size(size).clip(CircleShape),
                placeholder = painterResource(R.drawable.default_avatar), // Default
                contentScale = ContentScale.Crop
            )

        }
        is Avatar.Bitmap -> {
            // loadAvatar -> Avatar.Bitmap
            Image(
                bitmap = avatar.bitmap.asImageBitmap(),
                contentDescription = "Load Avatar from bitmap image",
                modifier = Modifier.size(size).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Loads avatar into image view, supports various types of avatars
 */
fun ImageView.loadAvatar(avatar: Avatar) {
    ensure

    // None and NoneBw are objects, so they are compared by equality. The other two variants carry
    // data and are matched by type.
    if (avatar == Avatar.None) {
        if (this is CircleImageView) {
            // Clearing the view's Glide request first stops an earlier load that is still running
            // from later replacing the resource set below, for example when a recycled view is
            // rebound.
            with(getGlideSafe(this)) {
                clear(this@loadAvatar)
            }
            setImageResource(R.drawable.default_avatar)
        } else {
            // A plain ImageView has no circular drawing of its own, so the drawable goes through
            // Glide with circleCrop.
            getGlideSafe(this)
                .load(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .circleCrop()
                .into(this)
        }
    } else if (avatar == Avatar.NoneBw) {
        if (this is CircleImageView) {
            with(getGlideSafe(this)) {
                clear(this@loadAvatar)
            }
            setImageResource(R.drawable.more_broadband)
        } else {
            getGlideSafe(this)
                .load(R.drawable.more_broadband)
                .placeholder(R.drawable.more_broadband)
                .circleCrop()
                .into(this)
        }
    } else if (avatar is Avatar.Uri) {
        // No circleCrop here, because CircleImageView already renders a circle. The default avatar
        // is shown while loading and replaces the image if the load fails.
        if (this is CircleImageView) {
            getGlideSafe(this)
                .load(avatar.uri)
                .placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(this)
        } else {
            getGlideSafe(this)
                .load(avatar.uri)
                .placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .circleCrop()
                .into(this)
        }
    } else if (avatar is Avatar.Bitmap) {
        // The bitmap is already in memory, so a CircleImageView gets it directly once any pending
        // Glide load is cleared.
        if (this is CircleImageView) {
            with(getGlideSafe(this)) {
                clear(this@loadAvatar)
            }
            setImageBitmap(avatar.bitmap)
        } else {
            getGlideSafe(this)
                .load(avatar.bitmap)
                .fallback(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .circleCrop()
                .into(this)
        }
    }
}
