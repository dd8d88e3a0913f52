/*
 * Specializes the conversation list for the Genband presenter and turns a friend-picker result
 * into a move to the Genband conversation screen, passing the picked buddy IDs and the
 * conversation type. The buddy picker is opened as a result screen with request code 4, and the
 * add-buddy menu item is removed from the menu the base class builds.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.view.Menu;

import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.voip.ui.main.misc.EMainScreenList;

import java.util.ArrayList;

/**
 * UI representation of a list of active conversations
 */
public class GenbandConversationListScreen extends ConversationListScreen<GenbandConversationListPresenter> {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = GenbandConversationListScreen.class.getSimpleName();

    @Override
    public Class<GenbandConversationListPresenter> getPresenterClass() {
        return (GenbandConversationListPresenter.class);
    }

    @Override
    public String getTitle() {
        return (super.getTitle());
    }

    @Override
    public void onNewMessage(Bundle inArgs, IScreenEnum formScreen) {
        super.onNewMessage(inArgs, formScreen);

        // Only results coming from the friend picker are forwarded; messages from any other screen
        // get just the base handling above.
        if (formScreen.equals(EMainScreenList.FRIEND_PICKER)) {
            //Pass the picked buddies from the friend picker on to the Genband conversation screen.
            ArrayList<String> contactIds = inArgs.getStringArrayList("BUDDY_IDS");
            int type = inArgs.getInt("CONVERSATION_TYPE");
            // A new bundle carries only these two keys, so the conversation screen gets the type
            // and IDs without the rest of the picker's arguments.
            Bundle b = new Bundle();
            b.putInt("CONVERSATION_TYPE", type);
            b.putStringArrayList("BUDDY_IDS", contactIds);
            getCoordinator().flow(b).goTo(EMainScreenList.GENBAND_CONVERSATION);
        }
    }

    @Override
    public void onPresenterEvent(PresenterEvent event) {
        super.onPresenterEvent(event);
    }

    @Override
    protected void showBuddyPicker(Bundle extras) {
        // The extras argument is not forwarded; the picker only receives the request code.
        showScreenForResult(EMainScreenList.FRIEND_PICKER, 4);
    }

    @Override
    public void updateMenuItems(final Menu inMenu, final String inHelpId) {
        super.updateMenuItems(inMenu, inHelpId);
        // This runs after the base call so that the add-buddy entry set up by the base menu logic
        // is stripped afterwards.
        inMenu.removeItem(com.lanvino.voip.R.id.chat_option_add_buddy);
    }

}
