package com.lanvino.voip.ui.main.im

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.storiodb.entities.isImage
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.modules.DevFlags
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.ComposeResult
import com.lanvino.voip.composeui.ResultFromComposeType
import com.lanvino.voip.composeui.composedialog.ComposeDialogCreator
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.composeui.composedialog.ComposeDialogSize
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlin.random.Random

/**
 * Conversation screen. It receives the message-row callbacks from IMViewHolder and, through
 * ComposeDialogResult, the buddies picked in the compose dialog.
 */
open class ConvScreen<Presenter : ConvPresenter> : AbstractScreen<Presenter, ConversationScreenBinding>(),
    IMViewHolder.ResendHandler,
    IMViewHolder.JoinRoomHandler,
    IMViewHolder.ShareConferenceHandler,
    IMViewHolder.OpenFileHandler,
    IMViewHolder.MessageSelectedHandler,
    IMViewHolder.LinkClickedHandler,
    IMViewHolder.BuddyClickHandler,
    IMViewHolder.FileTransferHandler,
    ComposeDialogResult
{
    lateinit var adapter: ConvAdapter
    private lateinit var dividerItemDecoration: DividerItemDecoration
    // -1 means no message is selected.
    private var selectedMessageId: Long = -1
    // -1 means no message; getMessageWithId then finds nothing, and the single-message forward
    // paths open no picker.
    private var lastLongClickedItemId: Long = -1

    // Kept as one instance so fetchSyncedMsgsEnd can remove exactly this pending callback.
    private val mRunnableImSyncLoadComplete = Runnable { fetchSyncedMsgsEnd() }

    open fun openForwardToDialog() {
        // Saves the draft before leaving the screen, so the compose text is not lost.
        saveComposedText()
        val bundle = Bundle()
        bundle.putString("ACTION", "FORWARD_MESSAGES")
        if (!presenter.type.isSMS) {
            if(DevFlags.allowJetpackCompose) {
                // File transfers may go to one buddy only; plain messages may go to up to 10.
                if (presenter.dataProvider.selectedFileTransferMessages.isNotEmpty()) {
                    //limit this to only one buddy
                    bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 1)
                } else {
                    //up to 10 buddies
                    bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 10)
                }
                bundle.putInt("composeStartsWithScreen", 35)
                bundle.putBoolean("SHARING_MULTIPLE_MESSAGES", presenter.selectedMessagesCount > 1)

                //force recreation
                bundle.putInt("composeStartingScreenId", Random.nextInt())

                // Phones push a full screen. Other devices show a dialog that reports back to this
                // screen through composeDialogResult.
                if (AndroidUtils.Screen.isPhone(activity)) {
                    coordinator.flow()
                        .withBundle(bundle)
                        .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
                } else {
                    ComposeDialogCreator.showComposeDialog(
                        activity,
                        coordinator,
                        ComposeScreens.ComposeAddMembersScreen.route,
                        bundle,
                        this
                    )
                }
            } else {
                // In the picker without Compose, only transfers are capped; other messages have no
                // limit set.
                if (presenter.dataProvider.selectedFileTransferMessages.isNotEmpty()) {
                    bundle.putInt("max_number_of_choices", 1)
                }
                showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
            }
        } else {
            showScreenForResult(EMainScreenList.SMS_PICKER, bundle)
        }
    }

    open fun openForwardMessageToDialog() {
        saveComposedText()
        val bundle = Bundle()
        bundle.putString("ACTION", "FORWARD_MESSAGE")
        if (!presenter.type.isSMS) {

            if(DevFlags.allowJetpackCompose) {

                // Uses the id stored by share or open. If that message no longer exists, nothing
                // is shown, while the SMS branch always opens its picker.
                val item = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)

                if (item != null) {

                    if (item.isTransfer()) {
                        //limit this to only one buddy
                        bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 1)
                    } else {
                        //up to 10 buddies
                        bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 10)
                    }
                    bundle.putInt("composeStartsWithScreen", 35)
                    bundle.putBoolean("SHARING_MULTIPLE_MESSAGES", false)

                    //force recreation
                    bundle.putInt("composeStartingScreenId", Random.nextInt())

                    if (AndroidUtils.Screen.isPhone(activity)) {
                        coordinator.flow()
                            .withBundle(bundle)
                            .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
                    } else {
                        ComposeDialogCreator.showComposeDialog(
                            activity,
                            coordinator,
                            ComposeScreens.ComposeAddMembersScreen.route,
                            bundle,
                            this
                        )
                    }
                }

            } else {

                val item = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)

                if (item != null) {
                    if (item.isTransfer()) {
                        bundle.putInt("max_number_of_choices", 1)
                    }
                    showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
                }
            }
        } else {
            showScreenForResult(EMainScreenList.SMS_PICKER, bundle)
        }
    }

    private fun setInputText(text: Editable?) {
        if (!TextUtils.isEmpty(text)) {
            binding.convComposeContainer.compose.setText(text)
            // Puts the caret after the restored text. A null text takes the else branch, so the
            // fallback of 0 is never reached here.
            binding.convComposeContainer.compose.setSelection(text?.length ?: 0)
        } else {
            binding.convComposeContainer.compose.setText("")
        }
    }

    private fun setExpandedParticipantsPanelVisibility(visible: Boolean) {
        binding.convParticipantsPanelExpandedParticipants.setVisible(visible)
        binding.convParticipantsPanelCondensedParticipants.setVisible(!visible)
    }

    private fun updateSwipeRefresh() {
        // Each pull-to-refresh pages in older messages. The spinner is then cleared at once.
        binding.convSwipeRefresh.setOnRefreshListener {
            Log.d("onRefresh load more messages")
            adapter.loadMoreMessages()
        }
        binding.convSwipeRefresh.isRefreshing = false
    }

    private fun fetchSyncedMsgsStart() {
        // Posted to the view's queue rather than set directly.
        binding.convSwipeRefresh.post {
            binding.convSwipeRefresh.isRefreshing = true
        }
        // Fallback: if no sync-complete signal ends the spinner, it stops after 5000 ms.
        mHandler.postDelayed(mRunnableImSyncLoadComplete, 5000)
    }

    private fun fetchSyncedMsgsEnd() {
        // Cancels the pending timeout, so an early finish is not followed by a second one. This is
        // harmless when the timeout itself is what calls this.
        mHandler.removeCallbacks(mRunnableImSyncLoadComplete)
        binding.convSwipeRefresh.isRefreshing = false
    }

    override fun resend(item: MessageListItemData) = presenter.resendMessage(item)

    override fun join(item: MessageListItemData) {
        if (presenter.chatRoomEnabled) {
            presenter.joinRoom(item.roomInviteJid)
        } else {
            toastShort(getString(R.string.tCannotJoinChatRoomWhileOptionChatRoomsDisabled))
        }
    }

    override fun share(item: MessageListItemData) {

        // Remembered so a later forward result knows which message it refers to.
        lastLongClickedItemId = item.id

        if(DevFlags.allowJetpackCompose && !presenter.type.isSMS) {

            // 2 is only a capacity hint; the bundle grows to hold the three keys.
            val bundle = Bundle(2)

            bundle.putInt("composeStartsWithScreen", 35)
            bundle.putBoolean("SHARING_MULTIPLE_MESSAGES", false)

            //force recreation
            bundle.putInt("composeStartingScreenId", Random.nextInt())

            if (AndroidUtils.Screen.isPhone(activity)) {
                coordinator.flow()
                    .withBundle(bundle)
                    .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
            } else {
                ComposeDialogCreator.showComposeDialog(
                    activity,
                    coordinator,
                    ComposeScreens.ComposeAddMembersScreen.route,
                    bundle,
                    this
                )
            }

        } else {
            val bundle = Bundle()
            bundle.putString("ACTION", "FORWARD_MESSAGE")
            if (presenter.type.isSMS) {
                showScreenForResult(EMainScreenList.SMS_PICKER, bundle)
            } else {
                showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
            }
        }
    }

    override fun composeDialogResult(bundle: Bundle) {
        Log.d("READING RESULT IN CONVERSATION SCREEN composeDialogResult bundle: $bundle")
        handleComposeHolderResultBundle(bundle)
    }

    private fun handleComposeHolderResultBundle(bundle: Bundle?) {
        // A null bundle, or one without a result, is ignored.
        if (bundle?.containsKey("ComposeResult") == true) {
            val result =
                bundle.getParcelable<ComposeResult>("ComposeResult")
            if (result != null) {
                when (result.type) {
                    ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO -> {
                        result.pickedBuddies?.let {
                            presenter.forwardSelectedMessages(it.listOfBuddies)
                        }
                    }

                    ResultFromComposeType.FORWARD_MESSAGES_TO -> {
                        result.pickedBuddies?.let {
                            presenter.forwardMessageAtPosition(it.listOfBuddies, lastLongClickedItemId)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun open(item: MessageListItemData) {
        if (item.isImage()) {

            // Stored so actions taken from the preview can refer to this message.
            lastLongClickedItemId = item.id

            val bundle = Bundle()
            bundle.putInt("composeStartsWithScreen", 38)

            // fall back to the message's file info, then to an error marker
            var pathOrUriAsString = item.fileInfo?.pathOrUriAsString

            // Tries the item's own file info first, then the one on its message. The marker string
            // stands in when neither exists, so the preview gets a value instead of null.
            if (pathOrUriAsString == null) {
                pathOrUriAsString = item.message?.fileInfo?.pathOrUriAsString
            }
            if (pathOrUriAsString == null) {
                pathOrUriAsString = "CONVERSATION_IMAGE_PREVIEW_URI_ERROR"
            }
            bundle.putString("CONVERSATION_IMAGE_PREVIEW_URI", pathOrUriAsString)


            ComposeDialogCreator.showComposeDialog(
                activity,
                coordinator,
                ComposeScreens.ComposeShowImage.route,
                bundle,
                this,
                ComposeDialogSize.FULL_SCREEN
            )
        } else {
            val fileInfo = item.fileInfo
            if (fileInfo != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                when (fileInfo) {
                    is FileInfo.FilePath -> {
                        val uri = FileProvider.getUriForFile(activity as Context, FileInfo.getFileProviderAuthority(activity), fileInfo.file)
                        // An APK gets the package-archive MIME type so a package installer can
                        // handle it. Other files rely on the URI alone.
                        if (fileInfo.extension == "apk") {
                            intent.setDataAndType(uri, "application/vnd.android.package-archive")
                        } else {
                            intent.data = uri
                        }
                    }
                    is FileInfo.ContentUri -> {
                        val uri = fileInfo.uri
                        intent.data = uri
                    }
                }
                // Lets the receiving app read the content URI. NEW_TASK is set so the viewer is
                // started as its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // No app may be able to view this file type; a toast is shown instead of crashing.
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    toastLong(R.string.tNoHandlerForFile)
                }
            } else {
                toastLong(R.string.tNotFound)
            }
        }
    }

    override fun goTo(item: MessageListItemData) {
        selectedMessageId = item.id
        binding.convSearchView.close()
        updateRecyclerViewVisibility()
        binding.convRecyclerView.removeItemDecoration(dividerItemDecoration)
    }

    override fun imSelected(address: String) {
        presenter.userWantsToChatWith(address)
    }

    override fun emailSelected(address: String) {
        val i = Intent(Intent.ACTION_SENDTO)
        i.data = Uri.fromParts("mailto", address, null)
        // Checks for a mail client before starting, instead of relying on an exception.
        if (AndroidUtils.canHandleIntent(i, activity)) {
            activity.startActivity(i)
        } else {
            toastLong(R.string.tInvalidEmailClient)
        }
    }

    override fun audioCallSelected(address: String) {
        presenter.userWantsToAudioCall(address)
    }

    override fun videoCallSelected(address: String) {
        presenter.userWantsToVideoCall(address)
    }

    override fun buddyClicked(buddy: XmppBuddy) {
        val bundle = ContactDisplayScreen.bundleForRosterContact(buddy.buddyKey)
        coordinator.flow(bundle).goTo(EMainScreenList.CONTACT_DISPLAY)
    }

    override fun accept(messageListItemData: MessageListItemData) {
        presenter.acceptIncomingFileClicked(messageListItemData)
    }

    override fun retry(item: MessageListItemData) {
        presenter.retryFileTransfer(item)
    }

    override fun reject(item: MessageListItemData) {
        presenter.rejectFileTransfer(item)
    }

    // Returns true only when both contacts permissions are already granted. Otherwise it returns
    // false, and the caller must wait for the result that comes back with permissionCode.
    private fun checkOrRequestContactsPermission(permissionCode: Int): Boolean {
        if (checkPermission(Manifest.permission.WRITE_CONTACTS) && checkPermission(Manifest.permission.READ_CONTACTS)) return true
        // On Q and lower, if either permission was set to never ask, only a toast is shown. On
        // newer versions the request is always made.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS) || isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
        }
        requestMultiplePermissions(setOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS), permissionCode, getString(R.string.tPermissionContacts))
        return false
    }
}
