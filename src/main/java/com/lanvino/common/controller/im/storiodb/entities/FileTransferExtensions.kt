/*
 * Stores file and image transfer states in one integer status on stored messages and list items,
 * and reads those states back for the UI. The mutators on InstantMessageData write a new low byte
 * onto the existing transfer-type prefix and reset fileTransferState. The list-item predicates
 * split the status into statusPrefix and statusWithoutPrefix, then use the pair to pick buttons,
 * progress bars, error text and status strings. Incoming checks compare the stripped value, so a
 * read status and an unread status land on the same code. getStatusDescription returns a name for
 * a full raw status, including plain message codes below 256.
 */
package com.lanvino.common.controller.im.storiodb.entities

import android.content.Context

import com.lanvino.common.R
import com.lanvino.common.controller.im.filetransfer.MessageInfo
import com.lanvino.common.uireusable.datatypes.MessageListItemData

import filenamehelper.getExtension

/*
 * File transfer related extensions for InstantMessageData and MessageListItemData.
 *
 * The upper byte of a status is the transfer type prefix (256/512 outgoing file/image,
 * 768/1024 incoming file/image); for incoming transfers the lowest bit is the read marker.
 */
private val listOfSupportedImageExtensions: List<String> = listOf("jpeg", "jpg", "gif", "png", "bmp")

/**
 * statusPrefix has no low bits, so OR-ing replaces the whole low byte: an outgoing file at 257
 * becomes 256|7 = 263, and an outgoing image at 513 becomes 519. fileTransferState is set to 100
 * here and to 0 in every other mutator below.
 */
fun InstantMessageData.moveToSentStatus() {
	fileTransferState = 100
	status = statusPrefix or 7
}

/**
 * An outgoing file becomes 266 and an outgoing image becomes 522, the codes that
 * isOutgoingFileNotExists and the outgoing status text treat as a missing file.
 */
fun InstantMessageData.moveToNotExists() {
	fileTransferState = 0
	status = statusPrefix or 10
}

/**
 * Gives 262 for files and 518 for images; the stripped value 6 shows error text on outgoing items.
 */
fun InstantMessageData.moveToFailToSend() {
	fileTransferState = 0
	status = statusPrefix or 6
}

/**
 * Unlike the other mutators, this one keeps the read bit: 771 (receiving, read) gives 768|1|4 =
 * 773, while 770 gives 772.
 */
fun InstantMessageData.moveToFailToReceive() {
	fileTransferState = 0
	status = statusPrefix or (status and 1) or 4
}

/**
 * Outgoing codes become 265 or 521, the only two statuses that isTransferRejectedByRecipient
 * accepts.
 */
fun InstantMessageData.moveToRemoteCancel() {
	fileTransferState = 0
	status = statusPrefix or 9
}

/**
 * Yields 267 or 523; the stripped value 11 shows outgoing error text.
 */
fun InstantMessageData.moveToUnknownError() {
	fileTransferState = 0
	status = statusPrefix or 11
}

val InstantMessageData.statusDescription: String
    get() = getStatusDescription(status)

/**
 * Keeps bits 8 to 15, so 771 gives 768; plain message codes below 256 give 0 and fail every
 * transfer check.
 */
val InstantMessageData.statusPrefix: Int
    get() = status and 0xff00

val InstantMessageData.isIncomingFT: Boolean
    get() = intArrayOf(768,
            1024).contains(statusPrefix)

val InstantMessageData.isOutgoingImage get() = statusPrefix == 512

val InstantMessageData.isTransfer
    get() = intArrayOf(
        768,
        1024,
        256,
        512)
        .contains(statusPrefix)

/**
 * An incoming transfer sets only bit 0 and keeps its state, so 770 becomes 771. Among other
 * statuses only plain code 10 changes, to 11, and every other status is left as it is.
 */
fun InstantMessageData.markRead() {
	if (isIncomingFT) {
		status = status or 1
	} else if (status == 10) {
		status = 11
	}
}

/**
 * Unread means bit 0 is clear, e.g. 774 is unread and 775 is read.
 */
fun InstantMessageData.isFileTransferUnread(): Boolean {
	return isIncomingFT && (status and 1) == 0
}

fun MessageListItemData.isFileTransferUnread(): Boolean {
    return isIncomingFT && (status and 1) == 0;
}

val MessageListItemData.isTransfer: Boolean
	get() = (intArrayOf(768,
				1024,
				256,
				512)
			.contains(statusPrefix))

val MessageListItemData.isIncomingFT: Boolean
	get() = (intArrayOf(768,
				1024)
			.contains(statusPrefix))

/**
 * 256 is the outgoing file prefix and 512 the outgoing image prefix.
 */
val MessageListItemData.isOutgoingFT: Boolean
	get() = (intArrayOf(256, 512)
			.contains(statusPrefix))

val MessageListItemData.isOutgoingFile get() = statusPrefix == 256

val MessageListItemData.isIncomingFile get() = statusPrefix == 768

val MessageListItemData.isOutgoingImage get() = statusPrefix == 512

val MessageListItemData.isIncomingImage get() = statusPrefix == 1024

/**
 * True when either the item's fileExtension or the extension taken from the attached file name
 * matches a listed type, ignoring case. A null message, fileInfo or name passes an empty string to
 * getExtension instead.
 */
val MessageListItemData.isImage: Boolean
    get() {
        return listOfSupportedImageExtensions.any {
            it.equals(fileExtension, ignoreCase = true) ||
                    it.equals(getExtension(this.message?.fileInfo?.name ?: ""), ignoreCase = true)
        }
    }

/**
 * Compares full statuses, so only 265 (file) and 521 (image) count.
 */
val MessageListItemData.isTransferRejectedByRecipient
	get() = ((isOutgoingFT || isOutgoingImage)
			&& (status == 265
			|| status == 521))

/**
 * Stripped 6 covers 774 and 775, and stripped 16 covers 1040 and 1041 as well as 784 and 785.
 */
val MessageListItemData.isIncomingReceived: Boolean
    get() {
        return isIncomingFT && (intArrayOf(
                6,
                16).contains(statusWithoutPrefix))
    }

/**
 * Matches 266 and 522.
 */
val MessageListItemData.isOutgoingFileNotExists: Boolean
    get() {
        return isOutgoingFT && (intArrayOf(10).contains(statusWithoutPrefix))
    }

val MessageListItemData.statusPrefix: Int
    get() = status and 0xff00

// Incoming statuses drop the read marker bit as well
val MessageListItemData.statusWithoutPrefix: Int
    get() = status and if (isIncomingFT) 254 else 255


/**
 * 1024 and 512 are the image prefixes; isFileTransfer below uses the file prefixes 768 and 256.
 */
val InstantMessageData.isImageTransfer
    get() = intArrayOf(
        1024,
        512).contains(statusPrefix)

val InstantMessageData.isFileTransfer
    get() = intArrayOf(
        768,
        256).contains(statusPrefix)

/**
 * Cancel is offered while an incoming transfer is receiving (stripped 2) or an outgoing one is
 * pending or sending (0 or 1), e.g. 771 or 257.
 */
fun MessageListItemData.showCancelButton() =
        (isIncomingFT && intArrayOf(2)
                .contains(statusWithoutPrefix))
                || (isOutgoingFT && intArrayOf(
                0,
                1)
                .contains(statusWithoutPrefix))

/**
 * Stripped 18 comes from 786 and 787, the show-info variants of the waiting prompt, so both prompt
 * states get the buttons.
 */
fun MessageListItemData.showAcceptDeclineButtons() =
        (isIncomingFT && listOf(
                0,
                18).contains(statusWithoutPrefix))

/**
 * The incoming condition is the same as in showAcceptDeclineButtons, so a waiting incoming
 * transfer shows the prompt buttons and an indeterminate bar together; an outgoing transfer shows
 * the bar only while pending.
 */
fun MessageListItemData.showIndeterminateProgressBar() =
        (isIncomingFT && listOf(
                0,
                18).contains(statusWithoutPrefix))
                || (isOutgoingFT && listOf(
                0).contains(statusWithoutPrefix))

/**
 * Determinate progress matches the active transfer states, incoming 2 and outgoing 1.
 */
fun MessageListItemData.showHorizontalProgressBar() =
        (isIncomingFT && listOf(2).contains(statusWithoutPrefix))
                || (isOutgoingFT && listOf(
                1).contains(statusWithoutPrefix))


fun MessageListItemData.showProgressBar() =
        showHorizontalProgressBar() || showIndeterminateProgressBar()

/**
 * Outgoing success is only stripped 7, the code that moveToSentStatus writes.
 */
fun MessageListItemData.transferSuccessfullyFinished() = (isIncomingFT && listOf(
        16,
        6).contains(statusWithoutPrefix))
        || (isOutgoingFT && statusWithoutPrefix == 7)

/**
 * Incoming 8, 10, 12 and 14 come from the rejected, local cancel, remote cancel and unknown error
 * codes 777 to 783. The outgoing set covers the failed, cancelled, missing file and unknown error
 * codes.
 */
fun MessageListItemData.isErrorTextVisible() = (isIncomingFT && intArrayOf(4,
        8,
        8,
        10,
        12,
        14)
        .contains(statusWithoutPrefix))
        || (isOutgoingFT && intArrayOf(2,
        3,
        6,
        8,
        9,
        10,
        11)
        .contains(statusWithoutPrefix))

/**
 * Chooses by direction first and then by stripped code. Any code not listed, and any item that is
 * not a transfer, gives an empty string.
 */
fun MessageListItemData.getStatusText(context: Context) =
        if (isIncomingFT) {
            when (statusWithoutPrefix) {
                0,
                18 ->
                    context.getString(R.string.tWaitingStatus)
                2 ->
                    context.getString(R.string.tTransferringStatus)
                6,
                16 ->
                    context.getString(R.string.tTransferComplete)
                4 ->
                    context.getString(R.string.tTransferFailed)
                8,
                10,
                12 ->
                    context.getString(R.string.tTransferDeclined)
                14 ->
                    context.getString(R.string.tTransferFailed)
                else -> ""
            }
        } else if (isOutgoingFT) {
            when (statusWithoutPrefix) {
                0 ->
                    context.getString(R.string.tWaitingStatus)
                1 ->
                    context.getString(R.string.tTransferringStatus)
                2,
                3,
                6 ->
                    context.getString(R.string.tTransferFailed)
                7 ->
                    context.getString(R.string.tTransferComplete)
                8,
                9 ->
                    context.getString(R.string.tTransferDeclined)
                // tFileDoesNotExist takes a format argument, filled here with an empty string.
                10 ->
                    context.getString(R.string.tFileDoesNotExist, "")
                else -> ""
            }

        } else {
            ""
        }

/**
 * Uses the same rule as showAcceptDeclineButtons, applied to stored messages.
 */
fun InstantMessageData.isWaitingForUserPrompt(): Boolean {
    return (isIncomingFT
            && intArrayOf(0,
            18).contains(statusWithoutPrefix))
}

// Incoming statuses drop the read marker bit as well
val InstantMessageData.statusWithoutPrefix: Int
    get() = status and if (isIncomingFT) 254 else 255

/**
 * Sending counts only for outgoing transfers and receiving only for incoming ones.
 */
val InstantMessageData.isInProgress get() = (isTransfer && !isIncomingFT && isOutgoingTransferSending) || (isIncomingFT && isIncomingReceiving)

/**
 * Checks no direction, but an incoming stripped value is always even and so never 1. Plain message
 * status 1 does match, which is why isInProgress also requires isTransfer.
 */
val InstantMessageData.isOutgoingTransferSending get() = statusWithoutPrefix == 1

/**
 * Also checks no direction: outgoing 258 strips to 2, so callers pair this with isIncomingFT, as
 * isInProgress does.
 */
val InstantMessageData.isIncomingReceiving get() = statusWithoutPrefix == 2

val InstantMessageData.isIncomingReceived
    get() = isIncomingFT && (statusWithoutPrefix == 6
        || statusWithoutPrefix == 16)

/**
 * This status exposes intValue, which is passed to the shared lookup.
 */
val MessageInfo.statusDescription: String
    get() = getStatusDescription(status.intValue)

/**
 * Looks up the full status, prefix and read bit included, so 770 and 771 get different names.
 * Codes without an entry, such as 260 or 776, give "UNKNOWN_STATUS".
 */
internal fun getStatusDescription(status: Int): String {
    return when (status) {
        20 -> "LOCAL"
        1 -> "OUTGOING_PENDING"
        2 -> "OUTGOING_SENT"
        3 -> "OUTGOING_SENDING_FAILED"
        4 -> "OUTGOING_DELIVERED"
        5 -> "OUTGOING_NOT_DELIVERED"
        6 -> "OUTGOING_SEEN"
        7 -> "OUTGOING_EDIT"
        8 -> "OUTGOING_RETRACT"
        10 -> "INCOMING_UNREAD"
        11 -> "INCOMING_READ"
        12 -> "INCOMING_COLLAB_UNREAD"
        13 -> "INCOMING_EDIT"
        14 -> "INCOMING_RETRACT"
        256 -> "OUTGOING_FT_PENDING"
        257 -> "OUTGOING_FT_SENDING"
        258 -> "OUTGOING_FT_FAIL_TO_SEND_ONCE"
        259 -> "OUTGOING_FT_FAIL_TO_SEND_TWICE"
        262 -> "OUTGOING_FT_FAIL_TO_SEND"
        263 -> "OUTGOING_FT_SENT"
        264 -> "OUTGOING_FT_LOCAL_CANCEL"
        265 -> "OUTGOING_FT_REMOTE_CANCEL"
        266 -> "OUTGOING_FT_NOT_EXISTS"
        267 -> "OUTGOING_FT_UNKNOWN_ERROR"
        512 -> "OUTGOING_IMAGE_TRANSFER_PENDING"
        513 -> "OUTGOING_IMAGE_TRANSFER_SENDING"
        514 -> "OUTGOING_IMAGE_TRANSFER_FAIL_TO_SENT_ONCE"
        515 -> "OUTGOING_IMAGE_TRANSFER_FAIL_TO_SENT_TWICE"
        518 -> "OUTGOING_IMAGE_TRANSFER_FAIL_TO_SEND"
        519 -> "OUTGOING_IMAGE_TRANSFER_SENT"
        520 -> "OUTGOING_IMAGE_TRANSFER_LOCAL_CANCEL"
        521 -> "OUTGOING_IMAGE_TRANSFER_REMOTE_CANCEL"
        522 -> "OUTGOING_IMAGE_TRANSFER_NOT_EXISTS"
        523 -> "OUTGOING_IMAGE_TRANSFER_UNKNOWN_ERROR"
        768 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_UNREAD"
        769 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_READ"
        770 -> "INCOMING_FT_RECEIVING_UNREAD"
        771 -> "INCOMING_FT_RECEIVING_READ"
        772 -> "INCOMING_FT_FAILED_TO_RECEIVE_UNREAD"
        773 -> "INCOMING_FT_FAILED_TO_RECEIVE_READ"
        774 -> "INCOMING_FT_RECEIVED_UNREAD"
        775 -> "INCOMING_FT_RECEIVED_READ"
        1040 -> "INCOMING_IMAGE_TRANSFER_RECEIVED_UNREAD"
        1041 -> "INCOMING_IMAGE_TRANSFER_RECEIVED_READ"
        777 -> "INCOMING_FT_REJECTED_READ"
        778 -> "INCOMING_FT_LOCAL_CANCEL_UNREAD"
        779 -> "INCOMING_FT_LOCAL_CANCEL_READ"
        780 -> "INCOMING_FT_REMOTE_CANCEL_UNREAD"
        781 -> "INCOMING_FT_REMOTE_CANCEL_READ"
        782 -> "INCOMING_FT_UNKNOWN_ERROR_UNREAD"
        783 -> "INCOMING_FT_UNKNOWN_ERROR_READ"
        784 -> "INCOMING_FT_RECEIVED_CHECKED_UNREAD"
        785 -> "INCOMING_FT_RECEIVED_CHECKED_READ"
        786 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_UNREAD"
        787 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_READ"
        else -> "UNKNOWN_STATUS"
    }
}

/** Function forms of the two properties above (the media tap actions call them so). */
@JvmName("isOutgoingFTOf")
fun isOutgoingFT(item: MessageListItemData): Boolean = item.isOutgoingFT

@JvmName("isIncomingReceivedOf")
fun isIncomingReceived(item: MessageListItemData): Boolean = item.isIncomingReceived
