/*
 * Draws a round avatar with an optional check mark and an optional presence icon. There are three
 * overloads, and all of them end in the bitmap form. The Avatar form turns the avatar into a
 * bitmap or null. The short form passes its flags to the Avatar form with the default 40.dp size
 * and no selection.
 */
package com.lanvino.voip.composeui.accessories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanvino.common.ui.Avatar
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * A buddy's round avatar with its presence icon at the lower right; a picked buddy shows a check
 * mark over the avatar.
 */
@Composable
fun AvatarIconWithPresenceStatus(
    avatar: Avatar,
    showPresenceStatus: Boolean,
    presenceStatus: Int,
    isSelected: Boolean = false,
    size: Dp = 40.dp,
) {
    val context = LocalContext.current
    // Remembered per avatar, so the image is decoded once and again only when a different avatar
    // is passed, not on each recomposition. Avatar kinds other than Bitmap and Uri give null,
    // which shows the default image.
    val bitmap = remember(avatar) {
        when (avatar) {
            is Avatar.Bitmap -> avatar.bitmap
            is Avatar.Uri -> runCatching {
                // A Uri avatar is first opened as a content URI. If that throws, finds no stream
                // or fails to decode, the string is read as a file path instead. A failure there
                // too leaves null, so the default image shows.
                context.contentResolver.openInputStream(android.net.Uri.parse(avatar.uri))?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull() ?: BitmapFactory.decodeFile(avatar.uri)
            else -> null
        }
    }
    AvatarIconWithPresenceStatus(size, bitmap, showPresenceStatus, presenceStatus, isSelected)
}

/** The room members' form: [status] tells whether the presence icon shows. */
@Composable
fun AvatarIconWithPresenceStatus(avatar: Avatar, status: Boolean, presenceIcon: Int) {
    AvatarIconWithPresenceStatus(avatar = avatar, showPresenceStatus = status, presenceStatus = presenceIcon)
}

/** The call history's form: the avatar as a bitmap (none: the default avatar). */
@Composable
fun AvatarIconWithPresenceStatus(
    size: Dp,
    imageBitmap: Bitmap?,
    isPresenceVisible: Boolean,
    presenceId: Int,
    isSelected: Boolean = false,
) {
    // Every layer sits in a Box of the given size, and later children draw over earlier ones:
    // avatar, then check mark, then presence icon.
    Box(modifier = Modifier.size(size)) {
        val imageModifier = Modifier.size(size).clip(CircleShape)
        if (imageBitmap != null) {
            // Crop fills the circle without distorting a non-square bitmap.
            Image(bitmap = imageBitmap.asImageBitmap(), contentDescription = null, modifier = imageModifier, contentScale = ContentScale.Crop)
        } else {
            Image(painter = painterResource(id = R.drawable.default_avatar), contentDescription = null, modifier = imageModifier)
        }
        if (isSelected) {
            // The check mark is half the avatar's size and centred, on a circle of the background
            // colour so it stays readable over a photo: a 40.dp avatar gives a 20.dp mark.
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = ComposeApplicationTheme.colors.primary,
                modifier = Modifier.size(size / 2).align(Alignment.Center).background(ComposeApplicationTheme.colors.background, CircleShape)
            )
        }
        // A presence id of 0 is treated as no icon, since painterResource needs a real drawable
        // id. The icon is a third of the size (about 13.3.dp at 40.dp) and sits at the lower
        // right.
        if (isPresenceVisible && presenceId != 0) {
            Image(
                painter = painterResource(id = presenceId),
                contentDescription = null,
                modifier = Modifier.size(size / 3).align(Alignment.BottomEnd)
            )
        }
    }
}
