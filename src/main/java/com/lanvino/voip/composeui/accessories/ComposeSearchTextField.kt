/*
 * Provides two stateless composables for a collapsible search bar: a button that toggles an
 * expanded flag, and a single-line text field for use while that flag is set. Neither one keeps
 * the text or the flag itself. The caller owns both and passes them back in, so each edit leaves
 * through textFieldNewText and returns as textFieldCurrentText on the next recomposition. The
 * field's close icon reports a collapse together with an empty value, while the Done key only
 * hides the keyboard.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp

import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The field shows only the value the caller passes in, so if textFieldNewText does not write into
 * the state behind textFieldCurrentText, typing leaves the field unchanged.
 */
@Composable
fun SearchTextField(
    iconSize: Dp,
    textFieldCurrentText: TextFieldValue,
    textFieldNewText: (TextFieldValue) -> Unit,
    setIsSearchExpanded: (Boolean) -> Unit
) {
    // remember keeps one FocusRequester across recompositions, which lets the instance attached
    // through the modifier below be the same one the effect asks for focus.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Focus the field once on entry when a software keyboard is available
    LaunchedEffect(Unit) {
        // When the controller is null, no focus request is made, so the field opens unfocused and
        // waits for a tap.
        val isKeyboardAvailable = keyboardController != null
        if(isKeyboardAvailable) {
            focusRequester.requestFocus()
        }
    }

    // onValueChange forwards every edit unchanged, including cursor and selection moves, because
    // the whole TextFieldValue is passed on rather than just its text.
    TextField(
        value = textFieldCurrentText,
        onValueChange = { textFieldNewText(it) },
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        enabled = true,
        readOnly = false,
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "Search icon",
                tint = ComposeApplicationTheme.colors.primary,
                modifier = Modifier.size(iconSize)
            )
        },
        trailingIcon = {
            IconButton(
                onClick = {
                    // Collapse the search and clear its text
                    setIsSearchExpanded(false)
                    textFieldNewText(TextFieldValue(""))
                },
            ) {
                // The close action's empty TextFieldValue carries the default selection at index
                // 0, so reopening the search starts with no text and the cursor at the start.
                Icon(
                    painter = painterResource(R.drawable.ic_close_24dp),
                    contentDescription = "Close Search",
                    tint = ComposeApplicationTheme.colors.onPrimary,
                    modifier = Modifier.size(iconSize)
                )
            }
        },
        isError = false,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
            }
        ),
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = ComposeApplicationTheme.colors.onBackground,
            backgroundColor = ComposeApplicationTheme.colors.background,
            cursorColor = ComposeApplicationTheme.colors.primary,
            focusedIndicatorColor = ComposeApplicationTheme.colors.primary,
            unfocusedIndicatorColor = ComposeApplicationTheme.colors.primary,
            disabledIndicatorColor = Color.Gray
        )
    )
}

/**
 * The button holds no state: a click sends the negated input, so false becomes true, and a second
 * click flips it back only if the caller has stored that result and passed it in again.
 */
@Composable
fun SearchExpandIconButton(
    isSearchExpanded: Boolean,
    iconSize: Dp,
    newValue: (Boolean) -> Unit
) {
    IconButton(
        onClick = {
            newValue(!isSearchExpanded)
        },
        modifier = Modifier,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_baseline_search_24),
            modifier = Modifier.size(iconSize),
            contentDescription = "Search button",
            tint = ComposeApplicationTheme.colors.onPrimary
        )
    }
}
