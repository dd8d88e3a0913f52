/*
 * Turns an event into text: the header formatted by Header.Parser, then, when a body exists, a
 * newline and the event written as XML by Persister.
 */
package com.lanvino.common.briaapi.core

import com.lanvino.common.briaapi.handlers.Event
import java.io.StringWriter
import org.simpleframework.xml.core.Persister

data class ApiEvent(val header: Header, val body: Body?) {

    fun format(): String {
        val headerText = Header.Parser.format(header)
        // With no body, the output is the header alone, with no trailing newline.
        return if (body != null) {
            headerText + "\n" + body.serialize()
        } else {
            headerText
        }
    }


    class Body(val data: Event) {
        fun serialize(): String {
            val out = StringWriter()
            Persister().write(data, out)
            return out.toString()
        }
    }
}
