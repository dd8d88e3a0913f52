/*
 * Builds the XML body that changes one BroadWorks service setting, choosing the root element by
 * the runtime type of the object and writing the object's fields as child elements in the XSI
 * namespace. The element helper wraps its block in matching start and end tags. The text helper
 * writes a leaf element only when the value is neither null nor an empty string, so unset fields
 * are left out of the document. Any object outside the eight handled types throws
 * IllegalArgumentException, and the finished document comes back as a string.
 */
package com.lanvino.common.util.broadworks.xml

import android.util.Xml
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb
import com.lanvino.common.util.broadworks.`object`.RemoteOffice
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal
import org.xmlpull.v1.XmlSerializer
import java.io.StringWriter

/**
 * The XSI documents the app sends to change a service: the same elements XsiParser reads, in
 * the XSI namespace.
 */
object XsiSerializer {

    fun serialize(obj: Any): String {
        val writer = StringWriter()
        val xml = Xml.newSerializer()
        xml.setOutput(writer)
        // The enum name "UTF_8" becomes "UTF-8" for the XML declaration; a null standalone leaves
        // that attribute out.
        xml.startDocument(XsiNames.XML_ENCODING.name.replace('_', '-'), null)
        // Binding the XSI namespace as the default, right before the root's first startTag, lets
        // every element be written without a prefix.
        xml.setPrefix("", XsiNames.XSI_NAMESPACE)
        when (obj) {
            is BroadWorksAnywhere -> xml.element("BroadWorksAnywhere") {
                text("alertAllLocationsForClickToDialCalls", obj.alertAllLocationsForClickToDialCalls)
            }
            is BroadWorksAnywhereLocation -> xml.element("BroadWorksAnywhereLocation") {
                text("phoneNumber", obj.phoneNumber)
                text("description", obj.description)
                text("active", obj.active)
                text("outboundAlternateNumber", obj.outboundAlternateNumber)
                text("broadworksCallControl", obj.broadworksCallControl)
                text("useDiversionInhibitor", obj.useDiversionInhibitor)
                text("answerConfirmationRequired", obj.answerConfirmationRequired)
            }
            is CallForwardingAlways -> xml.element("CallForwardingAlways") {
                text("active", obj.active)
                text("forwardToPhoneNumber", obj.forwardToPhoneNumber)
                text("ringSplash", obj.ringSplash)
            }
            is CallForwardingBusy -> xml.element("CallForwardingBusy") {
                text("active", obj.active)
                text("forwardToPhoneNumber", obj.forwardToPhoneNumber)
            }
            is CallForwardingNoAnswer -> xml.element("CallForwardingNoAnswer") {
                text("active", obj.active)
                text("forwardToPhoneNumber", obj.forwardToPhoneNumber)
                text("numberOfRings", obj.numberOfRings)
            }
            is DoNotDisturb -> xml.element("DoNotDisturb") {
                text("active", obj.active)
                text("ringSplash", obj.ringSplash)
            }
            is RemoteOffice -> xml.element("RemoteOffice") {
                text("active", obj.active)
                text("remoteOfficeNumber", obj.remoteOfficeNumber)
            }
            is SimultaneousRingPersonal -> xml.element("SimultaneousRingPersonal") {
                text("active", obj.active)
                text("incomingCalls", obj.incomingCalls)
                // The wrapper element is written even when the list has no locations, so it can be
                // sent empty.
                element("simRingLocations") {
                    for (location in obj.simRingLocations.simRinglocationList) {
                        element("simRingLocation") {
                            text("address", location.address)
                            text("answerConfirmationRequired", location.answerConfirmationRequired)
                        }
                    }
                }
            }
            else -> throw IllegalArgumentException("No XSI document for " + obj.javaClass.name)
        }
        // endDocument closes any tags still open and flushes the serializer, so the writer is read
        // only after it.
        xml.endDocument()
        return writer.toString()
    }

    /**
     * Child elements appear in the order the body writes them, and end tags use the same namespace
     * as their start tags.
     */
    private fun XmlSerializer.element(name: String, body: XmlSerializer.() -> Unit) {
        startTag(XsiNames.XSI_NAMESPACE, name)
        body()
        endTag(XsiNames.XSI_NAMESPACE, name)
    }

    private fun XmlSerializer.text(name: String, value: Any?) {
        // Only null and "" are skipped, so a false or 0 value is still written; for example, a
        // blank description gives no description element.
        if (value == null || (value is String && value.isEmpty())) return
        // With one argument, text here is the XmlSerializer member, which writes escaped character
        // data; other values are written through toString.
        element(name) { text(value.toString()) }
    }
}
