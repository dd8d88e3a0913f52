/*
 * Shows a buddy's numbers as a radio list and reports taps to the caller. The view model loads the
 * numbers whenever the key changes. The screen reads the view model's StateFlow and marks the row
 * equal to the number the caller passes back.
 */
package com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Lists the numbers of a buddy with a radio button each; a click hands the number to
 * setSelectedNumber (the caller keeps the selection and shows it as currentlySelectedNumber).
 */
@Composable
fun ChoseNumberOfBuddyScreen(
    buddyKey: XmppChatParticipantKey,
    fullscreen: Boolean,
    currentlySelectedNumber: String?,
    model: ChoseNumberOfBuddyViewModel,
    setSelectedNumber: (String?) -> Unit,
) {
    // Keyed on buddyKey, so the numbers load on the first composition and again only when a
    // different buddy is shown, not on recomposition.
    LaunchedEffect(buddyKey) { model.loadNumbers(buddyKey) }
    val numbers by model.numbers.collectAsState()
    // With fullscreen the column fills the whole space; otherwise it is full width and only as
    // tall as its rows.
    Column(if (fullscreen) Modifier.fillMaxSize() else Modifier.fillMaxWidth()) {
        // numbers starts empty, so this message shows until loadNumbers has set the list, and it
        // stays when the buddy has no numbers.
        if (numbers.isEmpty()) {
            Text(
                stringResource(R.string.tBuddyHasNoNumbers),
                color = ComposeApplicationTheme.colors.onBackground,
                modifier = Modifier.padding(16.dp),
            )
        }
        numbers.forEach { number ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { setSelectedNumber(number) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row and its radio button both call setSelectedNumber with the same number,
                // so a tap on either does the same. A null currentlySelectedNumber marks no row,
                // and equal numbers would all be marked.
                RadioButton(selected = number == currentlySelectedNumber, onClick = { setSelectedNumber(number) })
                Text(number, style = ComposeApplicationTheme.typography.body, color = ComposeApplicationTheme.colors.onBackground)
            }
        }
    }
}
