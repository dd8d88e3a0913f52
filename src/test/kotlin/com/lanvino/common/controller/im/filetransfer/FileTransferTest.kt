package com.lanvino.common.controller.im.filetransfer

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.MessageFlag
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * XMPP file transfer between two local accounts: hana sends a file, ivo is asked, and the file
 * arrives when he accepts it; a file he rejects is not received and hana's side is told.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class FileTransferTest {
    private val hana = "XMPP|hana@127.0.0.1|ivo@127.0.0.1"
    private val ivo = "XMPP|ivo@127.0.0.1|hana@127.0.0.1"

    @Before
    fun start() {
        BriaGraph.chatApi // follows the accounts' registration, as the program's start makes it
        BriaGraph.fileTransfer
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")
    }

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    private fun send(name: String, body: String) {
        BriaGraph.chatApi.initImConversation(Participant(hana))
        val conversation = BriaGraph.imData.getConversationByParticipants(hana)!!
        val file = File(ImTestAccounts.app.cacheDir, name).apply { writeText(body) }
        BriaGraph.fileTransfer.sendFiles(listOf(FileInfo.FilePath(file.path)), conversation).subscribe()
    }

    private fun last(key: String): InstantMessageData? =
        BriaGraph.imData.getConversationByParticipants(key)?.let { BriaGraph.imData.getLastMessageForConversation(it.id) }

    private fun offered(): InstantMessageData {
        assertTrue("ivo is asked to take the file", waitFor {
            last(ivo)?.let { it.isIncoming && it.status == MessageFlag.INCOMING_FT_WAITING_FOR_USER_PROMPT.flagId } == true
        })
        return last(ivo)!!
    }

    @Test
    fun anAcceptedFileArrives() {
        send("notes.txt", "the notes")
        BriaGraph.fileTransfer.acceptMessage(offered())

        assertTrue("the file is received", waitFor { last(ivo)?.status == MessageFlag.INCOMING_FT_RECEIVED.flagId })
        assertEquals("the notes", File(last(ivo)!!.filePath).readText())
        assertTrue("hana's side shows it sent", waitFor { last(hana)?.status == MessageFlag.OUT_FT_SENT.flagId })
    }

    @Test
    fun aRejectedFileIsNotReceived() {
        send("secret.txt", "not for ivo")
        BriaGraph.fileTransfer.rejectMessage(offered())

        assertTrue("ivo's message shows the rejection", waitFor { last(ivo)?.status == MessageFlag.INCOMING_FT_REJECTED.flagId })
        assertTrue("hana's side is told", waitFor { last(hana)?.status == MessageFlag.OUT_FT_REMOTE_CANCEL.flagId })
    }
}
