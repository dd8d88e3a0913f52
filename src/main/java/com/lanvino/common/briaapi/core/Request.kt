package com.lanvino.common.briaapi.core

/**
 * A request a client of the control API sent: its header and, when it has one, its XML body.
 */
class Request(val header: Header, val body: Body?) {

    class Body(val xml: String)

    companion object {
        /** The request in a message's text; null when the text is no request. */
        fun parse(text: String): Request? {
            val normalized = text.replace("\r\n", "\n")
            val split = normalized.indexOf("\n\n")
            val headerText = if (split < 0) normalized else normalized.substring(0, split)
            val header = Header.Parser.parse(headerText) ?: return null
            if (header.method == null) return null
            val bodyText = if (split < 0) "" else normalized.substring(split + 2).trim()
            return Request(header, if (bodyText.isEmpty()) null else Body(bodyText))
        }
    }
}
