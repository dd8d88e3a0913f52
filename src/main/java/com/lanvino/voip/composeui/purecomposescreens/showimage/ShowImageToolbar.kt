/*
 * Draws the top bar of an image preview screen, with a back button and title on the left and two
 * share buttons on the right. Going back and sharing inside the app are left to the lambdas the
 * caller passes in. The outer share button sends the image path through shareImage to a system
 * chooser, or shows an error toast when the path is null or empty. Icon sizes come from the view
 * model and colours come from the theme.
 */
package com.lanvino.voip.composeui.purecomposescreens.showimage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.common.modules.android.toastLong
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * pathAsString is read only when the outer share icon is clicked, so a null or empty path still
 * draws the full bar.
 */
@Composable
fun ShowImageToolbar(
    pathAsString: String?,
    viewModel: ComposeMainViewModel,
    shareImageInsideApp: () -> Unit,
    navigateBack: () -> Unit
) {
    // The context is read during composition because the onClick lambdas run outside it and cannot
    // read LocalContext; they need it for strings, the toast and starting the chooser.
    val context = LocalContext.current

    // SpaceBetween pushes the two inner rows to opposite ends, and the end padding keeps the last
    // icon away from the edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeApplicationTheme.colors.background)
            .padding(end = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = {
                    Log.d("", "ShowImageToolbar: back clicked")
                    navigateBack()
                },
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = stringResource(id = R.string.tGoUp),
                    modifier = Modifier.size(viewModel.iconSizeStateFlow),
                    tint = ComposeApplicationTheme.colors.onPrimary
                )
            }
            Text(
                text = stringResource(id = R.string.tImagePreview),
                color = ComposeApplicationTheme.colors.onBackground,
                textAlign = TextAlign.Center,
                style = ComposeApplicationTheme.typography.toolbarText,
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // This button passes the action straight to the caller without checking the path,
            // unlike the button after it.
            IconButton(
                onClick = {
                    shareImageInsideApp()
                }
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowForward,
                    contentDescription = stringResource(id = R.string.tShare),
                    modifier = Modifier.size(viewModel.iconSizeStateFlow),
                    tint = ComposeApplicationTheme.colors.onPrimary
                )
            }
            IconButton(
                onClick = {
                    if (!pathAsString.isNullOrEmpty()) {
                        shareImage(context, pathAsString)
                    } else {
                        // getString is used instead of stringResource because this runs in a click
                        // callback, not in composition.
                        val string = context.getString(R.string.tErrorLoadingImage)
                        toastLong(context, string)
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Default.Share,
                    contentDescription = stringResource(id = R.string.tShare),
                    modifier = Modifier.size(viewModel.iconSizeStateFlow),
                    tint = ComposeApplicationTheme.colors.onPrimary
                )
            }
        }
    }

}

/**
 * The string is parsed without checking that it names an existing image, so any non-empty value
 * produces an intent.
 */
private fun shareImage(context: Context, pathAsString: String) {
    val share = Intent(Intent.ACTION_SEND).apply {
        putExtra("ACTION_SEND_VALID", true)
        // The wildcard image type lets the chooser offer any app that accepts images.
        type = "image/*"
        putExtra(
            Intent.EXTRA_STREAM, Uri.parse(pathAsString)
        )
    }
    // createChooser makes the user pick a target each time, and the wrapped intent is started as a
    // one-element array through startActivities.
    context.startActivities(arrayOf(Intent.createChooser(share, context.getString(R.string.tShare))))
}
