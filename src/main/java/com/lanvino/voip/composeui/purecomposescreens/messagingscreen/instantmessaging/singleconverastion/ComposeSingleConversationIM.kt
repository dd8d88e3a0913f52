/*
 * Composable screen that renders a single fixed Material Text string and takes no arguments.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.instantmessaging.singleconverastion

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeSingleConversationIM() {
    Text("Here we need to implement single Conversation between users")
}
