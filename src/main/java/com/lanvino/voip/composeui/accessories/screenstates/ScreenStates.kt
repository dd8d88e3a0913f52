/*
 * Provides full-width placeholder screens, each a top-aligned, centred column with a spinner or
 * icon above a centred message. The public screens share three private pieces: StateColumn does
 * the layout, StateIcon draws a 48.dp tinted icon, and StateText adds a 12.dp gap and then the
 * message.
 */
package com.lanvino.voip.composeui.accessories.screenstates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/*
 * The states a Compose screen shows instead of its content: loading, an error, a note, a success.
 * The callers name their message differently (msg, message, stringResource, customErrorMessage):
 * each state takes all these names.
 */

@Composable
fun LoadingScreen(stringResource: String = stringResource(id = R.string.tLoading)) {
    // The spinner takes the icon's place, and the default message is the app's loading string.
    StateColumn {
        CircularProgressIndicator(color = ComposeApplicationTheme.colors.primary)
        StateText(stringResource)
    }
}

/**
 * Only customErrorMessage is shown. It defaults to stringResource, which defaults to msg, so
 * ErrorScreen(msg = "a") shows "a" and ErrorScreen(msg = "a", stringResource = "b") shows "b".
 * With no argument it shows an empty message under the warning icon.
 */
@Composable
fun ErrorScreen(msg: String = "", stringResource: String = msg, customErrorMessage: String = stringResource) {
    StateColumn {
        StateIcon(Icons.Default.Warning, ComposeApplicationTheme.colors.errorColor)
        StateText(customErrorMessage)
    }
}

/**
 * Here the chain runs the other way: msg is shown, defaulting to message, which defaults to
 * stringResource. So InfoScreen(stringResource = "a") shows "a", and message or msg override it.
 * The icon and tint can be swapped for other notes.
 */
@Composable
fun InfoScreen(
    stringResource: String = "",
    message: String = stringResource,
    msg: String = message,
    icon: ImageVector = Icons.Default.Info,
    color: Color = ComposeApplicationTheme.colors.primary,
) {
    StateColumn {
        StateIcon(icon, color)
        StateText(msg)
    }
}

/**
 * Takes its message by one name only and has no default.
 */
@Composable
fun SuccessScreen(stringResource: String) {
    StateColumn {
        StateIcon(Icons.Default.CheckCircle, ComposeApplicationTheme.colors.primary)
        StateText(stringResource)
    }
}

@Composable
private fun StateColumn(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) { content() }
}

@Composable
private fun StateIcon(icon: ImageVector, color: Color) {
    Icon(imageVector = icon, contentDescription = null, tint = color, modifier = Modifier.size(48.dp))
}

/**
 * The spacer goes before the text, so it separates the icon or spinner from the message. Every
 * state uses this, so the gap is the same on all of them.
 */
@Composable
private fun StateText(text: String) {
    Spacer(modifier = Modifier.height(12.dp))
    Text(
        text = text,
        color = ComposeApplicationTheme.colors.onBackground,
        style = ComposeApplicationTheme.typography.body,
        textAlign = TextAlign.Center
    )
}
