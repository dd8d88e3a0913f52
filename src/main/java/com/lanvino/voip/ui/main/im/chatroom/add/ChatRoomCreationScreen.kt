/*
 * Runs the form for creating a chat room and keeps its views in step with
 * ChatRoomCreationPresenter. Typing and the type switch push values to the presenter through
 * listeners set in onCreate. The presenter's flows, collected from onStart, push saving state,
 * errors, initials, colour, owner and members text back into the views. Save calls handleAccept,
 * and the presenter answers through onPresenterEvent with either a saved event or a toast. Members
 * are chosen on a picker screen opened with showScreenForResult, and the picker's result comes
 * back through onNewMessageObject.
 */
package com.lanvino.voip.ui.main.im.chatroom.add

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uireusable.afterChange
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ChatRoomConfScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import java.util.ArrayList

class ChatRoomCreationScreen : AbstractKotlinScreen<ChatRoomCreationPresenter, ChatRoomConfScreenBinding>() {

    /**
     * Every view property is a getter that reads from binding on each access, so none of them may
     * be used before the layout is inflated.
     */
    private val progressBar: ProgressBar
        get() = binding.chatRoomConfContent.chatRoomConfProgressBar

    val isPublicSwitch: Switch
        get() = binding.chatRoomConfContent.chatRoomConfType

    private val typeDescription: TextView
        get() = binding.chatRoomConfContent.chatRoomConfTypeDesc

    private val initials: TextView
        get() = binding.chatRoomConfContent.chatRoomConfInitials

    private val nameContainer: TextInputLayout
        get() = binding.chatRoomConfContent.chatRoomConfNameContainer

    val chatRoomName: EditText
        get() = binding.chatRoomConfContent.chatRoomConfName

    private val owner: TextInputEditText
        get() = binding.chatRoomConfContent.chatRoomConfOwner

    val btnAddMembers: ImageButton
        get() = binding.chatRoomConfContent.chatRoomConfMembersAdd

    private val membersContainer: TextInputLayout
        get() = binding.chatRoomConfContent.chatRoomConfMembersContainer

    private val members: EditText
        get() = binding.chatRoomConfContent.chatRoomConfMembers

    private val descriptionContainer: TextInputLayout
        get() = binding.chatRoomConfContent.chatRoomConfDescriptionContainer

    val description: EditText
        get() = binding.chatRoomConfContent.chatRoomConfDescription

    private val topicContainer: TextInputLayout
        get() = binding.chatRoomConfContent.chatRoomConfTopicContainer

    val topic: TextInputEditText
        get() = binding.chatRoomConfContent.chatRoomConfTopic

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ChatRoomConfScreenBinding {
        return ChatRoomConfScreenBinding.inflate(inflater)
    }

    override fun getPresenterClass(): Class<ChatRoomCreationPresenter> = ChatRoomCreationPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar = binding.toolbarLeft.screenToolbarLeft
        // The add-members click listener is attached from a coroutine on scope rather than
        // directly in onCreate.
        scope.launch {
            btnAddMembers.setOnClickListener { addMembers() }
        }
        // What is typed goes to the presenter's view model as it changes.
        chatRoomName.afterChange { presenter.onNameChanged(it.toString()) }
        description.afterChange { presenter.onDescriptionChanged(it.toString()) }
        topic.afterChange { presenter.onTopicChanged(it.toString()) }
        // The presenter receives the raw checked state, and the text under the switch then comes
        // back through the typeDescription flow.
        isPublicSwitch.setOnCheckedChangeListener { _, checked -> presenter.onTypeChanged(checked) }

    }

    override fun recolorViews(b: Branding) {
        super.recolorViews(b)
        b.colorProgressBar(progressBar, ESetting.ColorBrandTint)
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // While a save runs the progress bar shows and every input is disabled; when isSaving
        // turns false both are reversed.
        collectOnStart(presenter.isSaving) {
            progressBar.setVisible(it)
            enableAllInputFields(!it)
        }
        collectOnStart(presenter.typeDescription) {
            typeDescription.text = it
        }
        collectOnStart(presenter.initials) {
            initials.text = it
        }
        collectOnStart(presenter.roomColor) {
            initials.setBackgroundColor(it)
        }
        // The error flows feed TextInputLayout.error, where a null value clears the shown error.
        collectOnStart(presenter.roomNameError) {
            nameContainer.error = it
        }
        // Owner and members are only written from the presenter and have no change listeners here,
        // so setting their text does not echo back into the view model.
        collectOnStart(presenter.owner) {
            owner.setText(it)
        }
        collectOnStart(presenter.membersVisible) {
            // The members field and its add button are shown and hidden together.
            membersContainer.setVisible(it)
            btnAddMembers.setVisible(it)
        }
        collectOnStart(presenter.membersText) {
            members.setText(it)
        }
        collectOnStart(presenter.descriptionError) {
            descriptionContainer.error = it
        }
        collectOnStart(presenter.topicError) {
            topicContainer.error = it
        }
    }

    override fun onDestroy(isFinishing: Boolean) {
        // The screen unsubscribes from the presenter before the base class tears it down.
        presenter.unsubscribe(this)
        super.onDestroy(isFinishing)
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putBoolean(STATE_SAVED, true)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mi_edit_save -> {
                presenter.handleAccept()
            }
            R.id.mi_edit_discard -> {
                coordinator.flow().goBack()
            }
            else -> {}
        }
        // The base handler still runs for every item, and its result is what gets returned.
        return super.onMenuItemClick(item)
    }

    override fun updateMenuItems(menu: Menu, key: String?) {
        super.updateMenuItems(menu, key)
        // When the screen is hosted in a dialog, the discard item is removed from the menu.
        if (isInsideDialog()) {
            menu.removeItem(R.id.mi_edit_discard)
        }
    }

    fun addMembers() {
        val buddiesToPick = Bundle().apply {
            putStringArrayList(
                "CHAT_ROOM_MEMBERS", ArrayList<String>()
            )
        }
        // Each invited entry is cast to Buddy and turned into a key, so the picker opens with
        // current invites preselected; for example, two invited buddies give a list of two keys.
        val invitedMembers = presenter.viewModel.invited
            .map {
                BuddyKeyUtils.getNewBuddyKey(it as Buddy)
            }

        // put a list of invited members
        buddiesToPick.putStringArrayList(
            "INITIALLY_SELECTED_BUDDIES", ArrayList(invitedMembers)
        )
        // How the picker is presented is decided in createDialogForResult, and its result arrives
        // in onNewMessageObject.
        showScreenForResult(EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN, buddiesToPick)
    }

    // result from buddy picker with list of selected members
    override fun onNewMessageObject(obj: Any, whichScreen: IScreenEnum) {
        // Results from the members picker are cast to ChatRoomMembersPickerScreen.Result and
        // handed to the presenter; results from any other screen go to the base class.
        if (whichScreen === EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            val result = obj as ChatRoomMembersPickerScreen.Result
            presenter.updatedInvitedMembers(result.buddies)
        } else {
            super.onNewMessageObject(obj, whichScreen)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The event type is cast to ChatRoomCreationPresenter.Events before the when runs.
        val evt = event.type as ChatRoomCreationPresenter.Events
        Log.d(TAG, "OnPresenterEvent ${evt}")
        ensure {
            when (evt) {
                is ChatRoomCreationPresenter.Events.ChatRoomSaved -> {
                    // When the screen is in a dialog, the dialog is dismissed first, then the flow
                    // moves to the conversation using the bundle carried by the event.
                    if (isInsideDialog()) {
                        dismissScreenHolderDialog()
                    }

                    coordinator.flow(evt.bundle).goTo(EMainScreenList.CONVERSATION)
                }
                is ChatRoomCreationPresenter.Events.Toast -> {
                    // The keyboard is hidden before the snack message is shown.
                    hideKeyboard()
                    showSnack(evt.text)
                }
            }
        }
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {

        if (whichScreen === EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            // Outside tablet mode the picker opens as a plain holder dialog with style 4 and the
            // request bundle.
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(activity)
                    .screen(whichScreen)
                    .style(4)
                    .bundle(data)
                    .build()
            }
            // In tablet mode the picker pops up anchored to the toolbar's conversation_list_new
            // view at the bottom, with arrow and background in the presenter's toolbar colour.
            val color = Coloring.decodeColor(presenter.toolbarColor)
            return ScreenHolderDialog.builder(activity).screen(whichScreen)
                .anchorView(getToolbar()!!.findViewById(R.id.conversation_list_new))
                .gravity(Gravity.BOTTOM)
                .arrowColor(color)
                .backgroundColor(color)
                .bundle(data)
                .build()
        }
        // Any other screen gets the default dialog from the base class.
        return super.createDialogForResult(whichScreen, data)
    }

    override fun getMenuId(): Int = R.menu.edit_menu


    // Screen title
    override fun getTitle(): String? {
        return getString(R.string.tCreatChatRoom)
    }

    // Back closes the screen instead of going to the parent
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
       // Returning true marks back as handled, so willGoToParent is ignored and no parent
       // navigation follows.
       dismissScreen()
        return true
    }

    // Up navigation
    override fun onUpNavigationClicked(v: View) {
        dismissScreen()
    }

    /**
     * Back and up both close through here: a hosting dialog is dismissed, otherwise the flow goes
     * to the conversation list.
     */
    private fun dismissScreen() {
        if (isInsideDialog()) {
            // we are inside dialog
            dismissScreenHolderDialog()
        } else {
            coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
        }
    }


    /**
     * The members field is toggled too, although it is filled only from the presenter and the
     * picker.
     */
    private fun enableAllInputFields(enable: Boolean) {
        isPublicSwitch.isEnabled = enable
        chatRoomName.isEnabled = enable
        members.isEnabled = enable
        btnAddMembers.isEnabled = enable
        description.isEnabled = enable
        topic.isEnabled = enable
    }

    private companion object {
        /**
         * TAG is the log tag used in onPresenterEvent, and STATE_SAVED is the key written into the
         * saved state bundle.
         */
        private const val TAG = "ChatRoomCreationScreen"
        private const val STATE_SAVED = "ChatRoomCreationScreen.STATE_SAVED"
    }
}
