/*
 * Shows one image full screen, decoded from a content uri or a file path taken from a bundle. It
 * falls back to an error screen when nothing can be decoded.
 */
package com.lanvino.voip.composeui.purecomposescreens.showimage

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The image of a conversation message, full size: the start bundle's "CONVERSATION_IMAGE_PREVIEW_URI"
 * (a content uri or a file path); one that can't be read shows an error.
 */
@Composable
fun ShowImage(bundle: Bundle?) {
    val context = LocalContext.current
    // A missing bundle or key yields an empty path, which decodes to no bitmap, so the error
    // screen shows.
    val pathOrUri = bundle?.getString("CONVERSATION_IMAGE_PREVIEW_URI", "").orEmpty()
    // Decoding runs during composition and runs again only when the string changes. Any thrown
    // exception, a null stream and undecodable data all end as a null bitmap.
    val bitmap = remember(pathOrUri) {
        runCatching {
            if (pathOrUri.contains("://")) {
                context.contentResolver.openInputStream(Uri.parse(pathOrUri))?.use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(pathOrUri)
            }
        }.getOrNull()
    }
    Box(modifier = Modifier.fillMaxSize().background(ComposeApplicationTheme.colors.background), contentAlignment = Alignment.Center) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = stringResource(R.string.tImagePreview),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        } else {
            ErrorScreen(msg = stringResource(R.string.tErrorLoadingImage))
        }
    }
}
