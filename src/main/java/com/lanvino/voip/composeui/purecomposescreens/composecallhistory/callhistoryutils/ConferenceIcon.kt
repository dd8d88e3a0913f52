/*
 * Draws one icon as a composable function object, choosing the conference drawable when the
 * constructor flag is true and the outline call drawable otherwise, tinted with the theme's
 * onBackground color.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Provides the conference icon for a conference entry, otherwise the call icon.
 */
class ConferenceIcon(private val isConference: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke(){
        // The content description is an empty string, not null, so the icon carries no descriptive
        // text.
        Icon(
            painter = painterResource(
                id = if (isConference) R.drawable.ic_conference
                else R.drawable.ic_outline_call_24
            ),
            contentDescription = "",
            tint = ComposeApplicationTheme.colors.onBackground
        )
    }
}
