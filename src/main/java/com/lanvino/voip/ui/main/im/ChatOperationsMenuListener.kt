/*
 * Routes a tapped item from a conversation's popup menu, by its id, to a presenter action or to a
 * confirmation dialog for that conversation. An id that matches no branch does nothing.
 */
package com.lanvino.voip.ui.main.im

import android.view.MenuItem

import com.lanvino.common.controller.im.toBundle
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.voip.R

internal class ChatOperationsMenuListener(
        private val item: ConversationListItemData,
        private val screen: ConversationListScreen<*>
) : (MenuItem) -> Unit {

    override fun invoke(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.chat_option_add_buddy -> screen.presenter.handleSaveBuddy(item)

            R.id.chat_option_add_contact -> screen.presenter.handleSaveContact(item)

            R.id.chat_option_add_to_existing ->
                screen.presenter.addContactDataToExistingContactSaga()
                        .conversationSelectedAndPopupItemClicked(item)

            R.id.chat_option_delete_im,
            R.id.chat_option_delete_sms,
            R.id.chat_option_delete_group_chat,
            R.id.chat_option_delete_chat_room -> {
                // All four delete options share one dialog. The bundle carries the conversation
                // id, and only the chat-room delete adds its own confirmation text under
                // KEY_MESSAGE_ID.
                val bundle = item.getConversationId().toBundle()
                if (menuItem.itemId == R.id.chat_option_delete_chat_room) {
                    bundle.putInt("KEY_MESSAGE_ID", R.string.tChatRoomAreYouSureYouWantToDeleteThisRoom)
                }
                screen.showDialog(851970, bundle)
            }

            // Leaving a chat room calls the presenter directly, with no confirmation dialog.
            R.id.chat_option_leave_chat_room -> screen.presenter.deleteSession(item)
        }
    }
}
