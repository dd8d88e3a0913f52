/*
 * Turns XSI response bodies from a BroadWorks server into the model objects of the broadworks
 * object package, with one public function per response type. Each function builds an android.sax
 * element tree rooted at the expected root tag in the XSI namespace. It attaches end-text
 * listeners that copy element text into a result or scratch object, and only then hands the string
 * to Xml.parse, which fires those listeners synchronously. Repeated child elements are gathered by
 * filling a scratch object and appending a copy of it when the element closes. Every tree, scratch
 * object and result is local to one call, so calls share no state.
 */
package com.lanvino.common.util.broadworks.xml

import android.sax.Element
import android.sax.RootElement
import android.util.Xml
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer
import com.lanvino.common.util.broadworks.`object`.CallLogs
import com.lanvino.common.util.broadworks.`object`.CallLogsEntry
import com.lanvino.common.util.broadworks.`object`.CriteriaActivation
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb
import com.lanvino.common.util.broadworks.`object`.EnhancedCallLogs
import com.lanvino.common.util.broadworks.`object`.EnhancedCallLogsEntry
import com.lanvino.common.util.broadworks.`object`.Enterprise
import com.lanvino.common.util.broadworks.`object`.EnterpriseDirectory
import com.lanvino.common.util.broadworks.`object`.Entry
import com.lanvino.common.util.broadworks.`object`.ErrorInfo
import com.lanvino.common.util.broadworks.`object`.Location
import com.lanvino.common.util.broadworks.`object`.Locations
import com.lanvino.common.util.broadworks.`object`.Personal
import com.lanvino.common.util.broadworks.`object`.RemoteOffice
import com.lanvino.common.util.broadworks.`object`.Service
import com.lanvino.common.util.broadworks.`object`.SimRingLocation
import com.lanvino.common.util.broadworks.`object`.SimRingLocations
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal
import java.io.ByteArrayInputStream

/**
 * Holds no fields, so each call starts from fresh objects. Xml.parse can throw SAXException or
 * IOException, and no function here catches them, so malformed or unexpected XML reaches the
 * caller as an exception instead of a partial result.
 */
object XsiParser {

    /**
     * Returns one Service per service element under the root, in document order. If the document
     * has no service elements, the list comes back empty.
     */
    fun parseAvailableServices(stringServices: String): ArrayList<Service> {
        val serviceList = arrayListOf<Service>()
        // This single scratch Service serves every service element and is never replaced. Each
        // snapshot therefore holds whatever name and uri were last written into it.
        val service = Service()

        val root = RootElement("http://schema.broadsoft.com/xsi", "Services")
        val elService = root.getChild("http://schema.broadsoft.com/xsi", "service")

        // android.sax matches by exact path. This listener fires only for a name element directly
        // inside service directly inside Services, and name elements anywhere else are ignored.
        elService.getChild("http://schema.broadsoft.com/xsi", "name").setEndTextElementListener {
            service.name = it
        }

        elService.getChild("http://schema.broadsoft.com/xsi", "uri").setEndTextElementListener {
            service.uri = it
        }

        // The copy is required because the scratch instance is reused. Adding it directly would
        // put the same object into the list once per service, and every element would then show
        // the last service's values.
        elService.setEndElementListener {
            val myClone = service.copy()
            serviceList.add(myClone)
        }

        // The listeners above must be registered before this call, because they only fire while
        // Xml.parse walks the document. The list is complete once this returns.
        Xml.parse(ByteArrayInputStream(stringServices.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return serviceList
    }

    /**
     * Reads the top-level alert flag and the list of locations. Elements that are absent leave the
     * defaults set by the BroadWorksAnywhere constructor.
     */
    fun parseBroadWorksAnywhere(stringBroadWorksAnywhere: String): BroadWorksAnywhere {
        val broadWorksAnywhere = BroadWorksAnywhere()

        val root = RootElement("http://schema.broadsoft.com/xsi", "BroadWorksAnywhere")
        // Kotlin's toBoolean gives true only for "true" in any letter case. So "TRUE" becomes
        // true, while "1", "yes" and an empty body all become false.
        root.getChild("http://schema.broadsoft.com/xsi", "alertAllLocationsForClickToDialCalls").setEndTextElementListener {
            broadWorksAnywhere.alertAllLocationsForClickToDialCalls = it.toBoolean()
        }

        // Locations
        val locationsObj = Locations().also { broadWorksAnywhere.locations = it }
        // The Locations object is attached to the result before parsing and filled in place. The
        // result therefore has a Locations with an empty list even when the response has no
        // locations element.
        val locationsRoot = root.getChild("http://schema.broadsoft.com/xsi", "locations")
        // This scratch location is replaced after every location element. Each one is snapshotted
        // into the list when its closing tag is reached.
        var locationObj = Location()
        val locationRoot = locationsRoot.getChild("http://schema.broadsoft.com/xsi", "location")

        locationRoot.getChild("http://schema.broadsoft.com/xsi", "locationUri").setEndTextElementListener {
            locationObj.locationUri = it
        }

        locationRoot.getChild("http://schema.broadsoft.com/xsi", "phoneNumber").setEndTextElementListener {
            locationObj.phoneNumber = it
        }

        locationRoot.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener {
            locationObj.active = it.toBoolean()
        }

        locationRoot.getChild("http://schema.broadsoft.com/xsi", "description").setEndTextElementListener {
            locationObj.description = it
        }

        // The copy is appended first, then the scratch is replaced. Replacing it means the next
        // location starts from Location defaults instead of the previous location's values.
        // Because the listeners read the var locationObj each time they run, they write into the
        // new instance.
        locationRoot.setEndElementListener {
            locationsObj.locationList.add(locationObj.copy())
            locationObj = Location()
        }
        // Parsing starts only after the whole listener tree is in place. Results are read from the
        // objects the closures captured.
        Xml.parse(ByteArrayInputStream(stringBroadWorksAnywhere.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return broadWorksAnywhere
    }

    /**
     * Fills a single location record, including its optional criteriaActivation block. Fields
     * whose elements are absent keep the defaults set by the BroadWorksAnywhereLocation
     * constructor.
     */
    fun parseBroadWorksAnywhereLocation(stringBroadWorksAnywhereLocation: String): BroadWorksAnywhereLocation {
        val broadWorksAnywhereLocation = BroadWorksAnywhereLocation()

        val root = RootElement("http://schema.broadsoft.com/xsi", "BroadWorksAnywhereLocation")

        root.getChild("http://schema.broadsoft.com/xsi", "phoneNumber").setEndTextElementListener {
            broadWorksAnywhereLocation.phoneNumber = it
        }

        root.getChild("http://schema.broadsoft.com/xsi", "description").setEndTextElementListener {
            broadWorksAnywhereLocation.description = it
        }

        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener {
            broadWorksAnywhereLocation.active = it.toBoolean()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "outboundAlternateNumber").setEndTextElementListener {
            broadWorksAnywhereLocation.outboundAlternateNumber = it
        }

        root.getChild("http://schema.broadsoft.com/xsi", "broadworksCallControl").setEndTextElementListener {
            broadWorksAnywhereLocation.broadworksCallControl = it.toBoolean()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "useDiversionInhibitor").setEndTextElementListener {
            broadWorksAnywhereLocation.useDiversionInhibitor = it.toBoolean()
        }

        // Unlike the location list in parseBroadWorksAnywhere, this flag sits directly under the
        // root, so no copying is involved.
        root.getChild("http://schema.broadsoft.com/xsi", "answerConfirmationRequired").setEndTextElementListener { broadWorksAnywhereLocation.answerConfirmationRequired = it.toBoolean() }

        // A single CriteriaActivation is created up front but attached to the result only when a
        // criteriaActivation element closes. Without that element the result keeps its constructor
        // default. If the element repeats, all of them write into this same instance and the last
        // values win.
        val criteriaActivation = CriteriaActivation()
        val criteriaActivationRoot = root.getChild("http://schema.broadsoft.com/xsi", "criteriaActivation")

        // Matches only criteriaName inside criteriaActivation. Text of same-named elements at
        // other depths is not picked up.
        criteriaActivationRoot.getChild("http://schema.broadsoft.com/xsi", "criteriaName").setEndTextElementListener { criteriaActivation.criteriaName = it }

        criteriaActivationRoot.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener { criteriaActivation.active = it.toBoolean() }

        criteriaActivationRoot.getChild("http://schema.broadsoft.com/xsi", "uri").setEndTextElementListener { criteriaActivation.uri = it }

        criteriaActivationRoot.setEndElementListener {
            broadWorksAnywhereLocation.criteriaActivation = criteriaActivation
        }

        // All the listeners write into broadWorksAnywhereLocation or criteriaActivation, which
        // were created before this call. The returned object is fully populated when parse
        // returns.
        Xml.parse(ByteArrayInputStream(stringBroadWorksAnywhereLocation.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return broadWorksAnywhereLocation
    }

    /**
     * Reads a flat record with three fields directly under the root. Boolean fields follow the
     * toBoolean rule, so only "true" in any case sets them.
     */
    fun parseCallForwardingAlways(stringCallForwardingAlways: String): CallForwardingAlways {
        val callForwardingAlways = CallForwardingAlways()

        val root = RootElement("http://schema.broadsoft.com/xsi", "CallForwardingAlways")
        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener {
            callForwardingAlways.active = it.toBoolean()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "forwardToPhoneNumber").setEndTextElementListener {
            callForwardingAlways.forwardToPhoneNumber = it
        }

        root.getChild("http://schema.broadsoft.com/xsi", "ringSplash").setEndTextElementListener {
            callForwardingAlways.ringSplash = it.toBoolean()
        }

        // Any element under the root that has no listener is skipped by android.sax, so extra
        // server fields do not cause errors.
        Xml.parse(ByteArrayInputStream(stringCallForwardingAlways.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return callForwardingAlways
    }

    /**
     * Works like parseCallForwardingAlways but has no ringSplash field. It reads only the active
     * flag and the target number.
     */
    fun parseCallForwardingBusy(stringCallForwardingBusy: String): CallForwardingBusy {
        val callForwardingBusy = CallForwardingBusy()

        val root = RootElement("http://schema.broadsoft.com/xsi", "CallForwardingBusy")
        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener { callForwardingBusy.active = it.toBoolean() }

        root.getChild("http://schema.broadsoft.com/xsi", "forwardToPhoneNumber").setEndTextElementListener { callForwardingBusy.forwardToPhoneNumber = it }

        Xml.parse(ByteArrayInputStream(stringCallForwardingBusy.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return callForwardingBusy
    }

    /**
     * Reads the active flag, the target number and the ring count from a flat document.
     */
    fun parseCallForwardingNoAnswer(stringCallForwardingNoAnswer: String): CallForwardingNoAnswer {
        val callForwardingNoAnswer = CallForwardingNoAnswer()

        val root = RootElement("http://schema.broadsoft.com/xsi", "CallForwardingNoAnswer")
        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener { callForwardingNoAnswer.active = it.toBoolean() }

        root.getChild("http://schema.broadsoft.com/xsi", "forwardToPhoneNumber").setEndTextElementListener { callForwardingNoAnswer.forwardToPhoneNumber = it }

        // numberOfRings is stored as the raw text and not converted to a number. A value such as
        // "3" stays the string "3", and non-numeric text cannot make this parse fail.
        root.getChild("http://schema.broadsoft.com/xsi", "numberOfRings").setEndTextElementListener { callForwardingNoAnswer.numberOfRings = it }

        Xml.parse(ByteArrayInputStream(stringCallForwardingNoAnswer.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return callForwardingNoAnswer
    }

    /**
     * Reads two boolean flags. A missing element leaves the DoNotDisturb default, and any text
     * other than "true" in any case gives false.
     */
    fun parseDoNotDisturb(stringDoNotDisturb: String): DoNotDisturb {
        val doNotDisturb = DoNotDisturb()

        val root = RootElement("http://schema.broadsoft.com/xsi", "DoNotDisturb")
        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener {
            doNotDisturb.active = it.toBoolean()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "ringSplash").setEndTextElementListener {
            doNotDisturb.ringSplash = it.toBoolean()
        }

        Xml.parse(ByteArrayInputStream(stringDoNotDisturb.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return doNotDisturb
    }

    /**
     * Reads the active flag and the remote office number. The number is kept as text exactly as
     * the server sent it.
     */
    fun parseRemoteOffice(stringRemoteOffice: String): RemoteOffice {
        val remoteOffice = RemoteOffice()

        val root = RootElement("http://schema.broadsoft.com/xsi", "RemoteOffice")
        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener {
            remoteOffice.active = it.toBoolean()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "remoteOfficeNumber").setEndTextElementListener {
            remoteOffice.remoteOfficeNumber = it
        }

        Xml.parse(ByteArrayInputStream(stringRemoteOffice.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return remoteOffice
    }

    /**
     * Reads the active flag, the incomingCalls text and a list of simultaneous-ring locations.
     */
    fun parseSimultaneousRingPersonal(stringSimultaneousRingPersonal: String): SimultaneousRingPersonal {
        val simRingPersonal = SimultaneousRingPersonal()

        val root = RootElement("http://schema.broadsoft.com/xsi", "SimultaneousRingPersonal")
        root.getChild("http://schema.broadsoft.com/xsi", "active").setEndTextElementListener {
            simRingPersonal.active = it.toBoolean()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "incomingCalls").setEndTextElementListener {
            simRingPersonal.incomingCalls = it
        }

        // SimRingLocations
        val simRingLocationsObj = SimRingLocations().also { simRingPersonal.simRingLocations = it }
        // The SimRingLocations object is attached to the result before parsing, so the returned
        // object always carries it. With no simRingLocation elements its list is empty.
        val simRingLocationsRoot = root.getChild("http://schema.broadsoft.com/xsi", "simRingLocations")
        // Declared as val and never replaced. Every simRingLocation element writes into this one
        // instance, and each snapshot holds the latest address and confirmation flag set so far.
        val simRingLocationObj = SimRingLocation()
        val simRingLocationRoot = simRingLocationsRoot.getChild("http://schema.broadsoft.com/xsi", "simRingLocation")

        simRingLocationRoot.getChild("http://schema.broadsoft.com/xsi", "address").setEndTextElementListener {
            simRingLocationObj.address = it
        }

        simRingLocationRoot.getChild("http://schema.broadsoft.com/xsi", "answerConfirmationRequired").setEndTextElementListener { simRingLocationObj.answerConfirmationRequired = it.toBoolean() }

        // Appends a copy of the scratch each time a simRingLocation element closes, so each list
        // element is a distinct object.
        simRingLocationRoot.setEndElementListener {
            simRingLocationsObj.simRinglocationList.add(simRingLocationObj.copy())
        }

        Xml.parse(ByteArrayInputStream(stringSimultaneousRingPersonal.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return simRingPersonal
    }

    /**
     * Builds placed, received and missed lists from the same entry layout. Each list is attached
     * to the result before parsing and filled in place by the helper's listeners.
     */
    fun parseBasicCallLogs(stringCallLogs: String): CallLogs {
        val logs = CallLogs()

        val root = RootElement("http://schema.broadsoft.com/xsi", "CallLogs")

        // Placed
        val placed = arrayListOf<CallLogsEntry>()
        // The list is assigned before parsing. Entries added later by the listeners are then
        // visible through logs.placed without any step after parsing.
        logs.placed = placed
        val elCallLogsEntries = root.getChild("http://schema.broadsoft.com/xsi", "placed")
        // Only registers listeners under the placed element. No entries exist until Xml.parse runs
        // below.
        parseBasicCallLogSection(placed, elCallLogsEntries)

        // Received
        val received = arrayListOf<CallLogsEntry>()
        logs.received = received
        val elReceivedCallLogsEntries = root.getChild("http://schema.broadsoft.com/xsi", "received")
        // Separate helper calls give each section its own scratch entry and list. An entry under
        // received can never land in placed.
        parseBasicCallLogSection(received, elReceivedCallLogsEntries)

        // Missed
        val missed = arrayListOf<CallLogsEntry>()
        logs.missed = missed
        val elMissedCallLogsEntries = root.getChild("http://schema.broadsoft.com/xsi", "missed")
        parseBasicCallLogSection(missed, elMissedCallLogsEntries)

        // byteInputStream encodes the string as UTF-8 by default, and getContentHandler is the
        // same handler the other functions read through the contentHandler property.
        Xml.parse(stringCallLogs.byteInputStream(), XsiNames.XML_ENCODING, root.getContentHandler())
        return logs
    }

    /**
     * This registers listeners on the given section element and does no parsing itself. It must be
     * called before Xml.parse runs on the root that owns this section. A fresh scratch entry
     * serves each callLogsEntry in the section, and a copy is appended at each closing tag.
     */
    private fun parseBasicCallLogSection(basicCallLogsEntries: ArrayList<CallLogsEntry>, elCallLogsEntries: Element) {
        // Declared as var so the end listener can swap in a fresh entry. Every text listener below
        // reads this variable when it fires, not when it is registered.
        var callLogsEntryObj = CallLogsEntry()
        val elCallLogsEntry = elCallLogsEntries.getChild("http://schema.broadsoft.com/xsi", "callLogsEntry")

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "countryCode").setEndTextElementListener {
            callLogsEntryObj.countryCode = it
        }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "phoneNumber").setEndTextElementListener {
            callLogsEntryObj.phoneNumber = it
        }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "name").setEndTextElementListener {
            callLogsEntryObj.name = it
        }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "time").setEndTextElementListener {
            callLogsEntryObj.time = it
        }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callLogId").setEndTextElementListener {
            callLogsEntryObj.callLogId = it
        }

        // Snapshot, then reset. A copy goes into the section's list, and the next callLogsEntry
        // starts from CallLogsEntry defaults so an absent field is not carried over from the
        // previous call.
        elCallLogsEntry.setEndElementListener {
            basicCallLogsEntries.add(callLogsEntryObj.copy())
            callLogsEntryObj = CallLogsEntry()
        }
    }

    /**
     * Reads the paging fields and the placed, received and missed sections, each made of
     * enhancedCallLogsExtendedEntry elements.
     */
    fun parseEnhancedCallLogs(stringEnhancedCallLogs: String): EnhancedCallLogs {
        val enhancedCallLogs = EnhancedCallLogs()

        val root = RootElement("http://schema.broadsoft.com/xsi", "EnhancedCallLogs")

        root.getChild("http://schema.broadsoft.com/xsi", "startIndex").setEndTextElementListener {
            // toInt throws NumberFormatException on empty or non-numeric text. That exception
            // escapes Xml.parse and the whole result is lost, whereas text such as "20" gives 20.
            enhancedCallLogs.startIndex = it.toInt()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "numberOfRecords").setEndTextElementListener {
            enhancedCallLogs.numberOfRecords = it.toInt()
        }

        // Placed
        val placed = arrayListOf<EnhancedCallLogsEntry>()
        enhancedCallLogs.placed = placed
        val elEnhancedCallLogsEntries = root.getChild("http://schema.broadsoft.com/xsi", "placed")
        // Wiring follows the basic call logs: attach the list, then register the section
        // listeners, then parse once at the end.
        parseEnhancedCallLogSection(placed, elEnhancedCallLogsEntries)

        // Received
        val received = arrayListOf<EnhancedCallLogsEntry>()
        enhancedCallLogs.received = received
        val elReceivedEnhancedCallLogsEntries = root.getChild("http://schema.broadsoft.com/xsi", "received")
        parseEnhancedCallLogSection(received, elReceivedEnhancedCallLogsEntries)

        // Missed
        val missed = arrayListOf<EnhancedCallLogsEntry>()
        enhancedCallLogs.missed = missed
        val elMissedEnhancedCallLogsEntries = root.getChild("http://schema.broadsoft.com/xsi", "missed")
        parseEnhancedCallLogSection(missed, elMissedEnhancedCallLogsEntries)

        // Encodes with UTF-8 through byteInputStream, then parses once so all three sections fill
        // in a single pass.
        Xml.parse(stringEnhancedCallLogs.byteInputStream(), XsiNames.XML_ENCODING, root.contentHandler)
        return enhancedCallLogs
    }

    /**
     * Registers listeners for one section and does no parsing itself. It must be called before
     * Xml.parse runs on the owning root. A fresh scratch entry serves each
     * enhancedCallLogsExtendedEntry, and a copy is appended when that element closes.
     */
    private fun parseEnhancedCallLogSection(enhancedCallLogsEntries: ArrayList<EnhancedCallLogsEntry>, elCallLogsEntries: Element) {
        var callLogsEntryObj = EnhancedCallLogsEntry()
        // The entry element name here is enhancedCallLogsExtendedEntry, not callLogsEntry. Entries
        // with any other tag under the section are ignored.
        val elCallLogsEntry = elCallLogsEntries.getChild("http://schema.broadsoft.com/xsi", "enhancedCallLogsExtendedEntry")

        // Every field below is stored as raw text with no conversion, so none of them can make the
        // parse throw.
        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "countryCode").setEndTextElementListener { callLogsEntryObj.countryCode = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callLogId").setEndTextElementListener { callLogsEntryObj.callLogId = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callId").setEndTextElementListener { callLogsEntryObj.callId = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "subscriberType").setEndTextElementListener { callLogsEntryObj.subscriberType = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "dialedNumber").setEndTextElementListener { callLogsEntryObj.dialedNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "calledNumber").setEndTextElementListener { callLogsEntryObj.calledNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callingAssertedNumber").setEndTextElementListener { callLogsEntryObj.callingAssertedNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callingPresentationNumber").setEndTextElementListener { callLogsEntryObj.callingPresentationNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callingPresentationNumberSource").setEndTextElementListener { callLogsEntryObj.callingPresentationNumberSource = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callingPresentationName").setEndTextElementListener { callLogsEntryObj.callingPresentationName = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callingPresentationIndicator").setEndTextElementListener { callLogsEntryObj.callingPresentationIndicator = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "calledGroupId").setEndTextElementListener { callLogsEntryObj.calledGroupId = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "connectedNumber").setEndTextElementListener { callLogsEntryObj.connectedNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "connectedName").setEndTextElementListener { callLogsEntryObj.connectedName = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "connectedPresentationIndicator").setEndTextElementListener { callLogsEntryObj.connectedPresentationIndicator = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "typeOfNetwork").setEndTextElementListener { callLogsEntryObj.typeOfNetwork = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callCategory").setEndTextElementListener { callLogsEntryObj.callCategory = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "basicCallType").setEndTextElementListener { callLogsEntryObj.basicCallType = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "time").setEndTextElementListener { callLogsEntryObj.time = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "startTime").setEndTextElementListener { callLogsEntryObj.startTime = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "answerTime").setEndTextElementListener { callLogsEntryObj.answerTime = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "releaseTime").setEndTextElementListener { callLogsEntryObj.releaseTime = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "detachedTime").setEndTextElementListener { callLogsEntryObj.detachedTime = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "serviceInvocationDisposition").setEndTextElementListener { callLogsEntryObj.serviceInvocationDisposition = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "serviceInvocationDialedNumber").setEndTextElementListener { callLogsEntryObj.serviceInvocationDialedNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "serviceInvocationCalledNumber").setEndTextElementListener { callLogsEntryObj.serviceInvocationCalledNumber = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "serviceInvocationBasicCallType").setEndTextElementListener { callLogsEntryObj.serviceInvocationBasicCallType = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "serviceInvocationCalledDirectoryName").setEndTextElementListener { callLogsEntryObj.serviceInvocationCalledDirectoryName = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "serviceInvocationCalledGroupId").setEndTextElementListener { callLogsEntryObj.serviceInvocationCalledGroupId = it }

        elCallLogsEntry.getChild("http://schema.broadsoft.com/xsi", "callAuthorizationCode").setEndTextElementListener { callLogsEntryObj.callAuthorizationCode = it }

        // Appends a copy and then replaces the scratch. Together these keep each list element
        // independent and stop values leaking from one entry into the next.
        elCallLogsEntry.setEndElementListener {
            enhancedCallLogsEntries.add(callLogsEntryObj.copy())
            callLogsEntryObj = EnhancedCallLogsEntry()
        }
    }


    /**
     * Reads three paging counters and the entry list of a personal directory page.
     */
    fun parsePersonal(stringPersonal: String): Personal {
        val personalObj = Personal()

        val root = RootElement("http://schema.broadsoft.com/xsi", "Personal")
        root.getChild("http://schema.broadsoft.com/xsi", "startIndex").setEndTextElementListener {
            // Converted with toInt, so any of these three counters holding non-numeric or empty
            // text aborts the parse with NumberFormatException.
            personalObj.startIndex = it.toInt()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "numberOfRecords").setEndTextElementListener {
            personalObj.numberOfRecords = it.toInt()
        }

        root.getChild("http://schema.broadsoft.com/xsi", "totalAvailableRecords").setEndTextElementListener {
            personalObj.totalAvailableRecords = it.toInt()
        }

        // This scratch Entry is never replaced. Each entry element updates the same instance, and
        // each snapshot holds the most recent name and number set on it.
        val entry = Entry()
        val entryRoot = root.getChild("http://schema.broadsoft.com/xsi", "entry")

        entryRoot.getChild("http://schema.broadsoft.com/xsi", "name").setEndTextElementListener {
            entry.name = it
        }

        entryRoot.getChild("http://schema.broadsoft.com/xsi", "number").setEndTextElementListener {
            entry.number = it
        }

        // The copy keeps earlier list elements from changing when the scratch is overwritten by
        // the next entry.
        entryRoot.setEndElementListener {
            personalObj.entryList.add(entry.copy())
        }

        Xml.parse(ByteArrayInputStream(stringPersonal.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return personalObj
    }

    /**
     * Reads paging counters and the directory contacts, including the nested additionalDetails
     * block of each contact.
     */
    fun parseEnterprise(stringEnterprise: String): Enterprise {
        val enterpriseObj = Enterprise()

        val root = RootElement("http://schema.broadsoft.com/xsi", "Enterprise")
        root.getChild("http://schema.broadsoft.com/xsi", "startIndex").setEndTextElementListener {
            // The null check skips assignment when no text is delivered. Non-numeric text still
            // reaches toInt and throws NumberFormatException.
            it?.let {
                enterpriseObj.startIndex = it.toInt()
            }
        }

        root.getChild("http://schema.broadsoft.com/xsi", "numberOfRecords").setEndTextElementListener {
            it?.let {
                enterpriseObj.numberOfRecords = it.toInt()
            }
        }

        root.getChild("http://schema.broadsoft.com/xsi", "totalAvailableRecords").setEndTextElementListener {
            it?.let {
                enterpriseObj.totalAvailableRecords = it.toInt()
            }
        }

        // Enterprise directory
        val enterpriseDirectory = EnterpriseDirectory().also {
            enterpriseObj.enterpriseDirectory = it
        }
        // The EnterpriseDirectory is attached to the result before parsing. The returned
        // Enterprise therefore has a directory with an empty contact list even when no
        // directoryDetails elements appear.
        val enterpriseDirectoryRoot = root.getChild("http://schema.broadsoft.com/xsi", "enterpriseDirectory")
        // Declared as var and replaced after each directoryDetails element. The listeners,
        // including the nested additionalDetails ones, read the variable when they fire, so they
        // write into the current contact.
        var broadworksContacts = BroadworksContact()
        val contactRoot = enterpriseDirectoryRoot.getChild("http://schema.broadsoft.com/xsi", "directoryDetails")

        contactRoot.getChild("http://schema.broadsoft.com/xsi", "userId").setEndTextElementListener {
            broadworksContacts.userId = it
        }

        contactRoot.getChild("http://schema.broadsoft.com/xsi", "firstName").setEndTextElementListener {
            // Names go through setter methods while the other fields use property assignment.
            // Either way, the value lands in the current scratch contact.
            broadworksContacts.setFirstName(it)
        }

        contactRoot.getChild("http://schema.broadsoft.com/xsi", "lastName").setEndTextElementListener {
            broadworksContacts.setLastName(it)
        }

        contactRoot.getChild("http://schema.broadsoft.com/xsi", "groupId").setEndTextElementListener {
            broadworksContacts.groupId = it
        }

        contactRoot.getChild("http://schema.broadsoft.com/xsi", "number").setEndTextElementListener {
            broadworksContacts.number = it
        }

        contactRoot.getChild("http://schema.broadsoft.com/xsi", "extension").setEndTextElementListener {
            broadworksContacts.extension = it
        }

        // These listeners match only under enterpriseDirectory, then directoryDetails, then
        // additionalDetails. A field such as mobileNumber placed directly under directoryDetails
        // is not read.
        val additionalDetailsRoot = contactRoot.getChild("http://schema.broadsoft.com/xsi", "additionalDetails")

        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "impId").setEndTextElementListener {
            broadworksContacts.impId = it
        }

        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "bridgeId").setEndTextElementListener {
            broadworksContacts.bridgeId = it
        }

        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "roomId").setEndTextElementListener {
            broadworksContacts.roomId = it
        }

        // The element is emailAddress but it is stored in the email property.
        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "emailAddress").setEndTextElementListener {
            broadworksContacts.email = it
        }

        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "zip").setEndTextElementListener {
            broadworksContacts.zip = it
        }

        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "location").setEndTextElementListener {
            broadworksContacts.location = it
        }

        additionalDetailsRoot.getChild("http://schema.broadsoft.com/xsi", "mobileNumber").setEndTextElementListener {
            broadworksContacts.mobileNumber = it
        }

        // Fires at the end of each directoryDetails element, after all its nested
        // additionalDetails text has been delivered. The snapshot then holds the complete contact,
        // and the reset keeps fields from carrying into the next one.
        contactRoot.setEndElementListener {
            enterpriseDirectory.broadworksContactList.add(broadworksContacts.copy())
            broadworksContacts = BroadworksContact()
        }
        // end enterprise directory

        Xml.parse(ByteArrayInputStream(stringEnterprise.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return enterpriseObj
    }

    /**
     * Reads the summary, summaryEnglish and errorCode of an ErrorInfo body. All three are stored
     * as plain text, and errorCode is not converted to a number.
     */
    fun parseErrorInfo(stringErrorInfo: String): ErrorInfo {
        val errorInfo = ErrorInfo()

        val root = RootElement("http://schema.broadsoft.com/xsi", "ErrorInfo")
        root.getChild("http://schema.broadsoft.com/xsi", "summary").setEndTextElementListener {
            errorInfo.summary = it
        }

        root.getChild("http://schema.broadsoft.com/xsi", "summaryEnglish").setEndTextElementListener {
            errorInfo.summaryEnglish = it
        }

        root.getChild("http://schema.broadsoft.com/xsi", "errorCode").setEndTextElementListener {
            errorInfo.errorCode = it
        }

        // Parses with the same shared encoding constant as the other functions. Elements absent
        // from the response leave the ErrorInfo defaults in place.
        Xml.parse(ByteArrayInputStream(stringErrorInfo.toByteArray()), XsiNames.XML_ENCODING, root.contentHandler)
        return errorInfo
    }
}
