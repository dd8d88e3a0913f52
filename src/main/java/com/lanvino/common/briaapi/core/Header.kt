package com.lanvino.common.briaapi.core

/**
 * The header of a control API message. A request or event starts with its method and path
 * ("POST /status/account"), a response with its status ("200 OK"); a "Transaction-ID" line ties a
 * response to its request. The header ends with an empty line; the XML body, if any, follows.
 */
data class Header(
    val method: Method? = null,
    val path: String? = null,
    val statusCode: StatusCode? = null,
    val transactionId: String? = null
) {
    enum class Method { GET, POST, PUT, DELETE }

    enum class StatusCode(val code: Int, val reason: String) {
        OK_200(200, "OK"),
        BAD_REQUEST_400(400, "Bad Request"),
        FORBIDDEN_403(403, "Forbidden"),
        NOT_FOUND_404(404, "Not Found"),
        INTERNAL_SERVER_ERROR_500(500, "Internal Server Error"),
        SERVICE_UNAVAILABLE_503(503, "Service Unavailable")
    }

    object Parser {
        private const val TRANSACTION_ID = "Transaction-ID"

        fun format(header: Header): String {
            val text = StringBuilder()
            if (header.statusCode != null) {
                text.append(header.statusCode.code).append(' ').append(header.statusCode.reason)
            } else {
                text.append(header.method ?: Method.GET).append(' ').append(header.path ?: "/")
            }
            text.append('\n')
            if (header.transactionId != null) {
                text.append(TRANSACTION_ID).append(": ").append(header.transactionId).append('\n')
            }
            return text.toString()
        }

        /** The header of a message's text (the part before the first empty line); null when it is none. */
        fun parse(text: String): Header? {
            val lines = text.lines()
            val start = lines.firstOrNull()?.trim()?.split(Regex("\\s+")) ?: return null
            val transactionId = lines.drop(1).map { it.trim() }.takeWhile { it.isNotEmpty() }
                .firstOrNull { it.startsWith("$TRANSACTION_ID:", ignoreCase = true) }
                ?.substringAfter(':')?.trim()
            val method = Method.values().firstOrNull { it.name == start[0] }
            if (method != null) {
                if (start.size != 2 || !start[1].startsWith("/")) return null
                return Header(method, start[1], null, transactionId)
            }
            val statusCode = StatusCode.values().firstOrNull { it.code.toString() == start[0] } ?: return null
            return Header(statusCode = statusCode, transactionId = transactionId)
        }
    }
}
