package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A small XSI server on 127.0.0.1 for the tests: it keeps one XSI document per service of one user, answers GETs
 * (Basic authorization required) with it and stores what a PUT sends; the service list names the services it holds.
 * [failPuts] makes PUTs answer 400 with an XSI ErrorInfo.
 */
class LocalXsiServer(private val user: String, private val password: String) {
    data class Request(val method: String, val path: String, val body: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val requests = CopyOnWriteArrayList<Request>()
    /** Service name (as the service list gives it) -> XSI document name. */
    val services = LinkedHashMap<String, String>()
    /** XSI document name (services/X or directories/X) -> document. */
    val documents = HashMap<String, String>()
    @Volatile var failPuts = false

    val url get() = "http://127.0.0.1:" + server.address.port

    fun service(name: String, document: String, xml: String) {
        services[name] = document
        documents["services/$document"] = xml
    }

    /** A Do Not Disturb service (off) and an enterprise directory of Bob Baker (2001) and Carol Cook (2002). */
    fun dndAndDirectory() {
        service("Do Not Disturb", "DoNotDisturb", "<DoNotDisturb xmlns=\"$NS\"><active>false</active><ringSplash>false</ringSplash></DoNotDisturb>")
        documents["directories/Enterprise"] = "<Enterprise xmlns=\"$NS\"><startIndex>1</startIndex><numberOfRecords>2</numberOfRecords>" +
            "<totalAvailableRecords>2</totalAvailableRecords><enterpriseDirectory>" +
            "<directoryDetails><userId>bob@127.0.0.1</userId><firstName>Bob</firstName><lastName>Baker</lastName><number>2001</number></directoryDetails>" +
            "<directoryDetails><userId>carol@127.0.0.1</userId><firstName>Carol</firstName><lastName>Cook</lastName><number>2002</number></directoryDetails>" +
            "</enterpriseDirectory></Enterprise>"
    }

    /** The BroadWorks settings as provisioning sets them, at this server as [user] with [password]. */
    fun provision(password: String = this.password) = BriaGraph.settings.startTransaction().apply {
        set(ESetting.FeatureBroadWorks, true)
        set(ESetting.BroadWorksEnabled, true)
        set(ESetting.BroadWorksEnterpriseDirectoryEnabled, true)
        set(ESetting.BroadWorksXsiServer, url)
        set(ESetting.BroadWorksXsiUsername, user)
        set(ESetting.BroadWorksXsiPassword, password)
    }.commitUpdates()

    fun start() = apply {
        server.createContext("/com.broadsoft.xsi-actions/v2.0/user/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/com.broadsoft.xsi-actions/v2.0/user/")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add(Request(exchange.requestMethod, exchange.requestURI.toString(), body))
            val auth = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
            val name = path.removePrefix("$user/").trimEnd('/')
            val (code, answer) = when {
                !path.startsWith("$user/") -> 404 to ""
                exchange.requestMethod == "GET" && exchange.requestHeaders.getFirst("Authorization") != auth -> 401 to ""
                exchange.requestMethod == "GET" && name == "services" -> 200 to serviceList()
                exchange.requestMethod == "GET" -> documents[name]?.let { 200 to it } ?: (404 to "")
                exchange.requestMethod == "PUT" && failPuts -> 400 to ERROR
                exchange.requestMethod == "PUT" && documents.containsKey(name) -> { documents[name] = body; 200 to "" }
                else -> 404 to ""
            }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun serviceList() = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Services xmlns=\"$NS\">" +
        services.entries.joinToString("") { "<service><name>${it.key}</name><uri>/v2.0/user/$user/services/${it.value}</uri></service>" } +
        "</Services>"

    companion object {
        const val NS = "http://schema.broadsoft.com/xsi"
        const val ERROR = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ErrorInfo xmlns=\"$NS\"><summary>[Error 4410] Not allowed</summary>" +
            "<summaryEnglish>[Error 4410] Not allowed</summaryEnglish><errorCode>4410</errorCode></ErrorInfo>"
    }
}
