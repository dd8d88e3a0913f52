package com.lanvino.common.controller.im

/**
 * A SIP server as written in a domain setting or a buddy address: host and optional port.
 * Hosts compare without case, so "Example.com" and "example.com" are the same server.
 */
data class Server(val host: String, val port: Int? = null) {

    override fun toString(): String = if (port == null) host else "$host:$port"

    override fun equals(other: Any?): Boolean =
        other is Server && host.equals(other.host, ignoreCase = true) && port == other.port

    override fun hashCode(): Int = host.lowercase().hashCode() * 31 + (port ?: 0)

    companion object {
        /**
         * "example.com" and "example.com:5060" parse; an empty host or a port that is no
         * number gives null.
         */
        @JvmStatic
        fun tryCreateFromString(value: String?): Server? {
            val text = value?.trim()?.removePrefix("sip:")?.substringAfterLast('@') ?: return null
            val colon = text.lastIndexOf(':')
            val host = if (colon >= 0) text.substring(0, colon) else text
            if (host.isEmpty()) return null
            val port = if (colon >= 0) text.substring(colon + 1).toIntOrNull() ?: return null else null
            return Server(host, port)
        }
    }
}
