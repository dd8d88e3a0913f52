package com.lanvino.common.briaapi.core

import org.simpleframework.xml.core.Persister
import java.io.StringWriter

/**
 * A handler's answer to a request: a status header and, when there is one, a body — an XML
 * document of its data object, or a plain text (e.g. why a request was refused).
 */
data class Response(val header: Header, val body: Body?) {

    class Body(val data: Any) {
        fun serialize(): String {
            if (data is String) return data
            val out = StringWriter()
            Persister().write(data, out)
            return out.toString()
        }
    }

    fun format(): String {
        val headerText = Header.Parser.format(header)
        return if (body != null) headerText + "\n" + body.serialize() else headerText
    }
}
