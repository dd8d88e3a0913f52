/*
 * Marks every message in a batch that is not yet read as READ and passes only those messages to
 * provider.imData.chatRepo.markRead. Messages that were already read are left out.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState

internal class SetVisibleMessagesHandler(private val  provider:InstantMessageDataProvider) :
    (List<Message>) -> Unit {
    override fun invoke(messsages: List<Message>) {
        val newMessages = messsages
                    .filter {
                        it.readState != MessageReadState.READ
                    }.map {
                        // Sets the state on the same Message objects, so the entries in the
                        // caller's list change as well.
                        it.readState= MessageReadState.READ
                        it
                    }
        provider.imData.chatRepo.markRead(newMessages)
    }
}
