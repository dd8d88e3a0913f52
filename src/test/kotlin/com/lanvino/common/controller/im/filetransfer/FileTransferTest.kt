package com.lanvino.common.controller.im.filetransfer

import android.net.Uri
import android.provider.OpenableColumns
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
import org.robolectric.fakes.BaseCursor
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
        // The gallery hands over a media content URI; the device's media provider is played by the shadow resolver
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(ImTestAccounts.app.contentResolver).run {
            registerInputStreamSupplier(uri) { "picture bytes".byteInputStream() }
            setCursor(uri, object : BaseCursor() {
                override fun moveToFirst() = true
                override fun getColumnIndex(columnName: String) = if (columnName == OpenableColumns.DISPLAY_NAME) 0 else 1
                override fun getString(columnIndex: Int) = "photo.png"
                override fun getLong(columnIndex: Int) = 13L
                override fun close() {}
            })
        }
        org.robolectric.shadows.ShadowLog.stream = System.out
        try { val fi = FileInfo.ContentUri(uri); println("DEBUG fi ${fi.name} ${fi.size} ${fi.exists}") } catch (e: Throwable) { e.printStackTrace(System.out) }
        try { println("DEBUG stream " + String(BriaGraph.getContentResolver().openInputStream(uri)!!.readBytes())) } catch (e: Throwable) { e.printStackTrace(System.out) }
        BriaGraph.fileTransfer.sendImagesAsSingleTransfer(listOf(FileInfo.ContentUri(uri)), conversation()).subscribe({ println("DEBUG sent $it") }, { it.printStackTrace(System.out) })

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
