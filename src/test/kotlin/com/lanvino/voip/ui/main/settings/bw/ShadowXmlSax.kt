package com.lanvino.voip.ui.main.settings.bw

import android.util.Xml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xml.sax.ContentHandler
import org.xml.sax.InputSource
import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

/**
 * Robolectric has no native Expat behind android.util.Xml's SAX parsing (the XSI documents are parsed with it):
 * this shadow hands the document to the JDK's namespace-aware SAX parser, which reports the same events. The host's
 * part: robolectric.properties names it for the start and every test.
 */
@Implements(Xml::class)
class ShadowXmlSax {
    companion object {
        private fun reader(handler: ContentHandler) = SAXParserFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null)
            .apply { isNamespaceAware = true }.newSAXParser().xmlReader.apply { contentHandler = handler }

        @JvmStatic
        @Implementation
        fun parse(input: InputStream, encoding: Xml.Encoding, handler: ContentHandler) =
            reader(handler).parse(InputSource(input).apply { this.encoding = encoding.name.replace('_', '-') })

        @JvmStatic
        @Implementation
        fun parse(xml: String, handler: ContentHandler) = reader(handler).parse(InputSource(StringReader(xml)))
    }
}
