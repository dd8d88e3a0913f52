/*
 * Parses XML from a string, a stream or an InputSource into a DOM Document. The first two
 * overloads wrap their input and delegate to the third, which builds a new factory for each call,
 * parses and normalizes the root.
 */
package com.lanvino.common.util

import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.xml.sax.InputSource

object XmlUtils {
    fun createXmlDocument(xml: String): Document {
        val inputSource = InputSource(StringReader(xml))
        return createXmlDocument(inputSource)
    }

    fun createXmlDocument(xml: InputStream): Document {
        val inputSource = InputSource(xml)
        return createXmlDocument(inputSource)
    }

    fun createXmlDocument(inputSource: InputSource): Document {
        val factory = DocumentBuilderFactory.newInstance()
        // Do not resolve external entities; not every parser supports these features
        runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        // Ignoring element-content whitespace only takes effect when the parser validates against
        // a DTD.
        factory.isIgnoringElementContentWhitespace = true
        val builder = factory.newDocumentBuilder()
        // Malformed XML throws from parse; nothing here catches it.
        val doc = builder.parse(inputSource)
        // Merges adjacent text nodes under the root element.
        doc.documentElement.normalize()
        return doc
    }
}
