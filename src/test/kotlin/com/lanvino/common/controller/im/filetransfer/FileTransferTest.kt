package com.lanvino.common.controller.im.filetransfer

import androidx.core.content.FileProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.MessageFlag
import com.lanvino.common.controller.im.storiodb.entities.isIncomingFT
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingImage
import com.lanvino.common.controller.im.storiodb.entities.isWaitingForUserPrompt
import com.lanvino.common.controller.im.storiodb.entities.statusWithoutPrefix
import com.lanvino.common.controller.phone.clearFileProviderRoots
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * XMPP file transfer between two local accounts: hana sends a file, ivo is asked, and the file
 * arrives when he accepts it; a file he rejects is not received and hana's side is told; a picture
 * from the gallery (a content URI) goes out as an image.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class FileTransferTest {
    private val hana = "XMPP|hana@127.0.0.1|ivo@127.0.0.1"
    private val ivo = "XMPP|ivo@127.0.0.1|hana@127.0.0.1"

    @Before
    fun start() {
        BriaGraph.chatApi // (with the file transfer API) follows the accounts' registration, as the program's start makes it
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")
    }

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    private fun send(name: String, body: String) {
        val file = File(ImTestAccounts.app.cacheDir, name).apply { writeText(body) }
        BriaGraph.fileTransfer.sendFiles(listOf(FileInfo.FilePath(file.path)), conversation()).subscribe()
    }

    private fun conversation(): ImConversationData {
        BriaGraph.chatApi.initImConversation(Participant(hana))
        return BriaGraph.imData.getConversationByParticipants(hana)!!
    }

    private fun last(key: String): InstantMessageData? =
        BriaGraph.imData.getConversationByParticipants(key)?.let { BriaGraph.imData.getLastMessageForConversation(it.id) }

    private fun offered(): InstantMessageData {
        assertTrue("ivo is asked to take the file", waitFor {
            last(ivo)?.let { it.isIncomingFT && it.isWaitingForUserPrompt() } == true
        })
        return last(ivo)!!
    }

    private fun acceptAndCheck(body: String) {
        BriaGraph.fileTransfer.acceptMessage(offered())

        assertTrue("the file is received", waitFor { last(ivo)?.statusWithoutPrefix == MessageFlag.INCOMING_FT_RECEIVED.flagId })
        assertEquals(body, File(last(ivo)!!.filePath).readText())
        assertTrue("hana's side shows it sent", waitFor { last(hana)?.statusWithoutPrefix == MessageFlag.OUT_FT_SENT.flagId })
    }

    @Test
    fun anAcceptedFileArrives() {
        send("notes.txt", "the notes")
        acceptAndCheck("the notes")
    }

    @Test
    fun aGalleryPictureGoesAsAnImage() {
        // A content URI, as the gallery hands over: the app's FileProvider answers its name and size.
        clearFileProviderRoots()
        val file = File(ImTestAccounts.app.cacheDir, "photo.png").apply { writeText("picture bytes") }
        val uri = FileProvider.getUriForFile(ImTestAccounts.app, FileInfo.getFileProviderAuthority(ImTestAccounts.app), file)
        // Robolectric can't close a provider's file descriptor on JDK 17 (java.io not opened): the stream is handed over directly
        shadowOf(ImTestAccounts.app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        BriaGraph.fileTransfer.sendImagesAsSingleTransfer(listOf(FileInfo.ContentUri(uri)), conversation()).subscribe()

        acceptAndCheck("picture bytes")
        assertTrue("hana's message is an image", last(hana)!!.isOutgoingImage)
    }

    @Test
    fun aRejectedFileIsNotReceived() {
        send("secret.txt", "not for ivo")
        BriaGraph.fileTransfer.rejectMessage(offered())

        assertTrue("ivo's message shows it declined", waitFor {
            last(ivo)?.statusWithoutPrefix in setOf(MessageFlag.INCOMING_FT_REJECTED.flagId, MessageFlag.INCOMING_FT_LOCAL_CANCEL.flagId)
        })
        assertTrue("hana's side is told", waitFor { last(hana)?.statusWithoutPrefix == MessageFlag.OUT_FT_REMOTE_CANCEL.flagId })
    }
}
