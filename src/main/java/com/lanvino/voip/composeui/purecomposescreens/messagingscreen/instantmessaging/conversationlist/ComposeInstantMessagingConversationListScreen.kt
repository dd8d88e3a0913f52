/*
 * Composable screen that shows one fixed Material Text string, with no parameters or state.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.instantmessaging.conversationlist

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeInstantMessagingConversationListScreen(){
    Text("Here we need to implement list of  Conversations between users")
}
