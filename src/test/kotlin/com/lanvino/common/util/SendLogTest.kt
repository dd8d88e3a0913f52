/*
 * Sends the app's logs to a local HTTP server started on a free port for each test, then checks
 * what arrived: the query, the Basic authorization header, and a zip body holding the regular log
 * file. The handler stores the request in fields and answers with the status field, which a test
 * may set before sending. send() starts the upload, then idles the main looper and polls until the
 * observer records an outcome or twenty seconds pass.
 */
package com.lanvino.common.util

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.util.Base64
import java.util.zip.ZipInputStream

/** Sending the logs to the customer's log server: the app's log files go up zipped in one POST. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SendLogTest {

    /**
     * Written by the server's handler thread and read by the test after the observer has reported.
     */
    private lateinit var server: HttpServer
    private var status = 200
    private var body = ByteArray(0)
    private var query = ""
    private var authorization = ""

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which send() reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/logs") { exchange ->
            query = exchange.requestURI.rawQuery ?: ""
            authorization = exchange.requestHeaders.getFirst("Authorization") ?: ""
            body = exchange.requestBody.readBytes()
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Turns each end callback into a string the tests can match; archive creation is not an end,
     * so it leaves result null and the polling goes on.
     */
    private class Outcome : ISendLogObserver {
        var result: String? = null
        override fun onSendLogArchiveCreated() {}
        override fun onSendLogArchiveCreationFailed() { result = "archive failed" }
        override fun onSendLogSuccess(logReference: String) { result = "sent $logReference" }
        override fun onSendLogFailed() { result = "failed" }
        override fun onSendLogFailed(reason: String) { result = "failed: $reason" }
        override fun onSendLogCanceled() { result = "canceled" }
    }

    private fun send(): String {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        val outcome = Outcome()
        val sendLog = SendLog(app, "alice", "example.com", "test-agent", true, true, false)
        sendLog.setObserver(outcome)
        sendLog.setParams4SimplifiedLog("http://127.0.0.1:${server.address.port}/logs", "", "alice", "uploader", "secret")
        assertTrue(sendLog.sendLog())
        // Idling the main looper lets callbacks posted there reach the observer, and the short
        // sleeps leave time for the upload thread.
        val end = System.currentTimeMillis() + 20_000
        while (outcome.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return outcome.result ?: "no answer"
    }

    @Test
    fun logsReachTheCustomerServerZipped() {
        Log.i("SendLogTest", "a line to find in the sent log")

        val result = send()

        assertTrue(result, result.startsWith("sent "))
        val token = result.removePrefix("sent ")
        // The reference given to the success callback is expected to equal the token sent in the
        // query, with the user and domain passed to SendLog.
        assertTrue(query, query.contains("token=$token") && query.contains("user=alice") && query.contains("domain=example.com"))
        // The header is the user name and password given to setParams4SimplifiedLog, joined by a
        // colon and Base64 encoded.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("uploader:secret".toByteArray()), authorization)
        val entries = mutableMapOf<String, String>()
        ZipInputStream(ByteArrayInputStream(body)).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entries[it.name] = zip.readBytes().decodeToString() }
        }
        assertTrue(entries.keys.toString(), entries[Log.getFileName()]!!.contains("a line to find in the sent log"))
    }

    @Test
    fun aRefusingServerEndsInFailureWithItsStatus() {
        status = 503

        val result = send()

        // A 503 answer must end in onSendLogFailed(reason), with the status in the reason.
        assertTrue(result, result.startsWith("failed: ") && result.contains("503"))
    }
}
