package com.lanvino.voip.ui.main.im

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.chatroom.MentionsFinder
import com.lanvino.common.controller.im.chatroom.MentionsSpanner
import com.lanvino.common.controller.im.chatroom.WellKnowMention
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

open class ConvScreen<Presenter : ConvPresenter> : AbstractScreen<Presenter, ConversationScreenBinding>(),
    IMViewHolder.ResendHandler,
    IMViewHolder.JoinRoomHandler,
    IMViewHolder.ShareConferenceHandler,
    IMViewHolder.OpenFileHandler,
    IMViewHolder.MessageSelectedHandler,
    IMViewHolder.LinkClickedHandler,
    IMViewHolder.BuddyClickHandler,
    IMViewHolder.FileTransferHandler, ComposeDialogResult
{
    override fun getMenuId(): Int {
        return R.menu.chat_menu
    }

    override fun getPresenterClass(): Class<Presenter> {
        return ConvPresenter::class.java as Class<Presenter>
    }

    lateinit var adapter: ConvAdapter

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The result array can be empty when the request is interrupted, so nothing is handled.
        if (grantResults.size == 0) {
            return
        }
        // Only the first result decides the branch. Request 1002 goes on to check every result
        // below.
        val isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED

        if (isGranted) {
            when (requestCode) {
                117 -> presenter.handleSaveBuddy()
                // The picker opens on a later post, not inside the permission callback.
                134 -> post { showScreenForResult(EMainScreenList.CONTACT_PICKER) }
                136 -> presenter.handleSaveContact()
                131 -> adapter.notifyDataSetChanged()
                // This code matches the multi-permission request in snapAndSend.
                1002 -> {
                    // The camera starts only if every requested permission was granted.
                    for (grantResult in grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            return
                        }
                    }
                    Log.d("Permission(s) granted, starting camera activity.")
                    startCameraActivity()
                }
            }
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        Log.d("respondToIntent, requestCode=$requestCode resultCode=$resultCode")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The photo is read through the presenter-supplied output URI, so the result
                // intent is not used.
                501 -> {
                    Log.d("Photo taken.")
                    presenter.handlePhotoFromCamera()
                }

                // Each picked URI keeps its read grant before being handed on as a FileInfo.
                502 -> {
                    val fileInfos = ArrayList<FileInfo>()
                    for (i in 0 until data!!.clipData!!.itemCount) {
                        val uri = data.clipData!!.getItemAt(i).uri
                        // keep read access to the selected item
                        contentResolver.takePersistableUriPermission(
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        fileInfos.add(FileInfo.from(uri.toString()))
                    }

                    presenter.sendImages(fileInfos)
                }
            }
        }
    }

    private fun sendTextToClipboard(text: String) {
        val clipboard =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    }

    // Accepting keeps the compose text. Cancelling also clears the saved message and the compose
    // field.
    private fun editAcceptCancel(cancelEdit: Boolean) {
        presenter.setEditMode(false)
        presenter.editMsgId = -1L
        if (cancelEdit) {
            presenter.msgSelectedToEdit = ""
            binding.convComposeContainer.compose.setText("")
        }
        binding.convComposeContainer.invalidateActions()
    }

    fun snapAndSend() {
        if (permissionChecker.camera &&
            MediaStoreStorage.canContribute(permissionChecker)) {
            Log.d("Needed permissions granted")
            startCameraActivity()
        }
        else {
            // One explanation is added per missing permission, and they are shown together.
            var rationaleString = ""
            val permissionsNeeded = mutableSetOf<String>()
            if (!permissionChecker.camera) {
                permissionsNeeded.add(Manifest.permission.CAMERA)
                rationaleString += getString(R.string.tImgFromCameraPermMissingExpl)
            }
            // Storage write access is asked for only when the media store reports it is needed to
            // contribute.
            if (MediaStoreStorage.getNeedsWriteExternalStoragePermissionToContribute() &&
                !permissionChecker.writeExternalStorage) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                rationaleString += getString(R.string.tFileWritePermissionRequestExplanation)
            }
            requestMultiplePermissions(
                permissionsNeeded, 1002,
                rationaleString
            )
        }
    }

    private fun startCameraActivity() {
        Log.d("Starting camera activity.")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes the full image to this URI. The 501 result handler relies on it.
        val nextUriForCameraActivity = presenter.nextUriForCameraActivity
        intent.putExtra(MediaStore.EXTRA_OUTPUT, nextUriForCameraActivity)
        try {
            activity.startActivityForResult(intent, 501)
        } catch (e: ActivityNotFoundException) {
            Log.e("Activity not found.", e)
            toastLong(getString(R.string.tNoAppFoundThatCanTakePhoto))
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The screen-holder dialog is dismissed only when leaving from inside the call screen.
        if (isInsideCallScreen()) {
            dismissScreenHolderDialog()
        }
    }

    companion object {
        fun assignSpansIfMentionWithDisplayName(text: Editable, isChatRoom: () -> Boolean, getBuddyByDisplayName: (displayName: String) -> XmppBuddy?, spanForeColor: Int) {
            // At least three characters are needed: the @, one name character and a delimiter.
            if (!isChatRoom() || text.length < 3) {
                return
            }

            // Matching runs only once a delimiter has just been typed, and only the last @ in the
            // text is tried.
            if (MentionsFinder.isMentionDelimiter(text.last())) {
                val atTextStartIndex = text.lastIndexOf("@")
                if (atTextStartIndex >= 0 &&
                    (atTextStartIndex == 0 || MentionsFinder.isMentionDelimiter(text[atTextStartIndex - 1]))) { //starts a word
                    // @ located at a position where it can start a mention
                    val possibleNameToMentionStartIndex = atTextStartIndex + 1
                    // This includes the trailing delimiter, because the end index is the full text
                    // length.
                    val atDisplayName = text.subSequence(possibleNameToMentionStartIndex, text.length).toString()
                    val buddy = getBuddyByDisplayName(atDisplayName)
                    if (buddy != null) {
                        // Probes only the first character after the @, so a mention already
                        // spanned is never spanned a second time.
                        val spans = text.getSpans(possibleNameToMentionStartIndex, atTextStartIndex + 2, MentionsSpanner.MentionInfo::class.java)
                        if (spans.size == 0) {
                            val sipUri = buddy.key.jid.rawValue
                            val user = SipAddressUtils.getUser(sipUri)
                            // The span ends before the trailing delimiter, so the delimiter stays
                            // outside the mention.
                            MentionsSpanner.setSpans(
                                text as Spannable,
                                spanForeColor,
                                atTextStartIndex,
                                text.length - 1,
                                "@" + user
                            )
                        }
                        return
                    } else {
                        var wkMention: WellKnowMention? = null
                        for (wkTag in WellKnowMention.values()) {
                            // Both sides are trimmed, so a trailing whitespace delimiter still
                            // matches the tag.
                            if (wkTag.atText.trim().equals(("@" + atDisplayName).trim())) {
                                wkMention = wkTag
                                break
                            }
                        }
                        if (wkMention != null) {
                            val spans = text.getSpans(atTextStartIndex, atTextStartIndex + wkMention.atText.length, MentionsSpanner.MentionInfo::class.java)
                            if (spans.size == 0) {
                                MentionsSpanner.setSpans(
                                    text as Spannable,
                                    spanForeColor,
                                    atTextStartIndex,
                                    atTextStartIndex + wkMention.atText.length,
                                    wkMention.atText
                                )
                            }
                        }
                        return
                    }
                }
            }

        }

        fun prepareTextForTransferReplaceMentionSpansWithWireText(spannedText: Spanned): CharSequence {
            val spans = spannedText.getSpans(0, spannedText.length, MentionsSpanner.MentionInfo::class.java)
            // sort so the latter spans don't get affected by replacing former in text by using those start/end indexes
            val spansList = spans.sortedByDescending { spannedText.getSpanStart(it) }
            var finalText = spannedText.toString()
            for (s in spansList) {
                val sStart = spannedText.getSpanStart(s)
                val sEnd = spannedText.getSpanEnd(s)
                finalText = finalText.replaceRange(sStart, sEnd, s.wireText)
            }
            return finalText
        }

        // removes mention spans whose covered text no longer has the mention's length
        fun stripInvalidSpans(text: Editable) {
            val spans = text.getSpans(0, text.length, MentionsSpanner.MentionInfo::class.java)
            for (s in spans) {
                val sStart = text.getSpanStart(s)
                val sEnd = text.getSpanEnd(s)
                val sLength = sEnd - sStart
                // Once an edit changes the covered length, the span and all of its linked spans
                // are removed together, so no partial mention is left.
                if (sLength != s.length) {
                    for (sp in s.otherSpans + s) {
                        text.removeSpan(sp)
                    }
                }
            }
        }
    }

    class SelectConversation(val conversation: Conversation?)
}
