package com.lanvino.voip.ui.login

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/**
 * A provisioning server on this machine (at [url]) for a test's run (`@get:Rule`): keeps each login request's body
 * and answers it with [answer]'s XML.
 */
class LocalProvisioningServer(answer: (String) -> String = { WELCOME }) : ExternalResource() {
    val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/provisioning") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add(body)
            val bytes = answer(body).toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val base = "http://127.0.0.1:${server.address.port}"
    val url = "$base/provisioning"

    override fun after() = server.stop(0)

    companion object {
        const val WELCOME = """<?xml version="1.0" encoding="UTF-8"?><cpc_mobile><message success="1">Welcome</message></cpc_mobile>"""
    }
}

/** The login activity, started and settled. */
fun startLoginActivity(): LoginActivity =
    Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
