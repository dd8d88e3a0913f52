/*
 * Serves four request routes of a contact and presence API. Each route maps to a private method
 * that builds a Response. The contact route looks up an address and returns the contact's phones,
 * emails and presence as an XML object. The other three report, list or replace the user's own
 * presence. Presence values are translated both ways between the API's PresenceStatus and the
 * app's EPresenceStatus, with unmatched values falling back to offline. At construction a listener
 * built from the event handler is attached to the own-presence manager.
 */
package com.lanvino.common.briaapi.handlers.contacts

import android.Manifest
import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Header.StatusCode.BAD_REQUEST_400
import com.lanvino.common.briaapi.core.Header.StatusCode.OK_200
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceStatus
import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceType
import com.lanvino.common.briaapi.handlers.contacts.dtos.setpresance.SetPresenceRequest
import com.lanvino.common.briaapi.handlers.contacts.dtos.statuscontact.ContactRequest
import com.lanvino.common.briaapi.handlers.contacts.dtos.statuscontact.ContactResponse
import com.lanvino.common.briaapi.handlers.contacts.dtos.statuspresance.PresenceResponse
import com.lanvino.common.briaapi.handlers.contacts.dtos.statussupportedpresence.SupportedPresenceResponse
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.permission.PermissionChecker

import org.simpleframework.xml.core.Persister

/**
 * The lookup function receives the email field from the request, so the contact search is keyed by
 * whatever string the client sends in that field.
 */
class ContactsHandler(
    eventHandler: EventHandler,
    private val findContactByNumber: (String) -> FindContactResult?,
    private val permissionChecker: PermissionChecker,
    private val context: Context,
    private val ownPresenceManager: OwnPresenceManager,
    private val presenceStatuses: PresenceStatuses

) : HandlerBase(eventHandler) {

    /**
     * Each path is paired with the method that answers it; the supportedPresence route ignores the
     * request entirely.
     */
    override val routes: List<Route> = mutableListOf(
        Route("/status/contact") { msg -> statusContact(msg) },
        Route("/status/presence") { msg -> getPresence(msg) },
        Route("/status/supportedPresence") { getSupportedPresence() },
        Route("/setPresence") { msg -> setPresence(msg) }
    )


    /**
     * Kept in a field so the handler holds its own reference to the listener it attaches below.
     */
    private val mOwnPresenceManagerObserver = OwnPresenceListener(eventHandler)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the observer
     * field above is already set here; moving this block above it would attach null.
     */
    init {
        ownPresenceManager.observable.attachWeakObserver(mOwnPresenceManagerObserver)
    }

    /**
     * Returns 400 if the body is missing, if READ_CONTACTS is not granted, if no contact matches,
     * if the match is LDAP or voicemail, or if a local match has no sipBuddy; only local and XMPP
     * matches produce 200.
     */
    private fun statusContact(request: Request): Response {
        if (request.body == null) return Response(Header(statusCode = BAD_REQUEST_400), null)

        if (!permissionChecker.isPermissionGranted(Manifest.permission.READ_CONTACTS))
            return Response(Header(statusCode = BAD_REQUEST_400), null)

        // Persister.read throws on malformed XML, and nothing here catches it, so such a body
        // escapes to the caller instead of becoming a 400.
        val email = Persister().read(ContactRequest::class.java, request.body.xml).email

        val findContactResult = findContactByNumber.invoke(email)
        return when (findContactResult) {
            null,
            is FindContactResult.Ldap,
            is FindContactResult.VoiceMail ->
                Response(Header(statusCode = BAD_REQUEST_400), null)
            is FindContactResult.LocalContact -> {
                // A local contact with no sipBuddy is rejected as well.
                val localContact = findContactResult.sipBuddy
                    ?: return Response(Header(statusCode = BAD_REQUEST_400), null)
                val phoneFax = ArrayList<String>()
                val phoneHome = ArrayList<String>()
                val phoneMobile = ArrayList<String>()
                val phoneOther = ArrayList<String>()
                val phoneOffice = ArrayList<String>()
                val phonePager = ArrayList<String>()
                // Empty numbers are dropped, then each number goes into one bucket by its Android
                // phone type. Work fax and home fax both land in fax, and any other type, such as
                // TYPE_MAIN, lands in other.
                localContact.contact.phones.filter { it.number.isNotEmpty() }.forEach {
                    when (it.subType) {
                        Phone.TYPE_HOME -> {
                            phoneHome.add(it.number)
                        }
                        Phone.TYPE_MOBILE -> {
                            phoneMobile.add(it.number)
                        }
                        Phone.TYPE_WORK -> {
                            phoneOffice.add(it.number)
                        }
                        Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME -> {
                            phoneFax.add(it.number)
                        }
                        Phone.TYPE_PAGER -> {
                            phonePager.add(it.number)
                        }
                        else -> {
                            phoneOther.add(it.number)
                        }
                    }
                }

                // Null addresses are removed first, then the filter below removes empty ones.
                val emailAddresses = localContact.contact.emails.mapNotNull { it.email }
                val filterEmails = emailAddresses.filter { it.isNotEmpty() }

                val softPhones = localContact.contact.softphones.map { it.number }.filter { it.isNotEmpty() }

                // This same formatted key is passed twice, as the fourth argument and as sipUri.
                val sipUri = localContact.key.formattedAsEmailAddress
                val status = getPresenceStatus(localContact.presence.status)
                val note = localContact.presence.getPresenceNote(context)

                // The arguments are positional and must follow ContactXml's constructor order; the
                // url list is always empty for local contacts.
                val xml = ContactResponse.ContactXml(filterEmails,
                    phoneFax,
                    phoneHome,
                    localContact.key.formattedAsEmailAddress,
                    phoneMobile,
                    phoneOther,
                    softPhones,
                    ArrayList(),
                    phoneOffice,
                    phonePager,
                    status,
                    note,
                    sipUri,
                    PresenceType.sip)
                Response(Header(statusCode = OK_200), Response.Body(ContactResponse(xml)))
            }
            is FindContactResult.Xmpp -> {

                // Unlike the local branch, no empty-number or empty-email filtering is applied to
                // vCard data.
                val xmppBuddy = findContactResult.buddy

                val phoneFax = ArrayList<String>()
                val phoneHome = ArrayList<String>()
                val phoneMobile = ArrayList<String>()
                val phoneOther = ArrayList<String>()
                val phoneOffice = ArrayList<String>()
                val phonePager = ArrayList<String>()
                // Types are checked in the order Work, Cell, Fax, Home, Pager, and the first match
                // wins. A number tagged both Cell and Work therefore goes only to office, and one
                // with none of these types goes to other.
                xmppBuddy.vCard.phoneList.forEach {
                    when {
                        it.phoneTypes.contains(VCardPhoneNumber.Type.Work) -> {
                            phoneOffice.add(it.number)
                        }
                        it.phoneTypes.contains(VCardPhoneNumber.Type.Cell) -> {
                            phoneMobile.add(it.number)
                        }
                        it.phoneTypes.contains(VCardPhoneNumber.Type.Fax) -> {
                            phoneFax.add(it.number)
                        }
                        it.phoneTypes.contains(VCardPhoneNumber.Type.Home) -> {
                            phoneHome.add(it.number)
                        }
                        it.phoneTypes.contains(VCardPhoneNumber.Type.PagerVCard) -> {
                            phonePager.add(it.number)
                        }
                        else -> {
                            phoneOther.add(it.number)
                        }
                    }
                }
                val emailAddresses = xmppBuddy.vCard.emails.map { it.emailAddress }
                // The vCard holds at most one softphone and one url, so each of these lists has
                // zero or one element.
                val softPhones = listOfNotNull(xmppBuddy.vCard.softphone).filter { it.isNotEmpty() }
                val urls = listOfNotNull(xmppBuddy.vCard.url).filter { it.isNotEmpty() }
                // The JID raw value fills both the fourth argument and the sipUri position, and
                // the presence type is xmpp.
                val xml = ContactResponse.ContactXml(emailAddresses,
                    phoneFax,
                    phoneHome, xmppBuddy.key.jid.rawValue,
                    phoneMobile,
                    phoneOther,
                    softPhones,
                    urls,
                    phoneOffice,
                    phonePager,
                    getPresenceStatus(xmppBuddy.presence.status),
                    xmppBuddy.presence.getPresenceNote(context),
                    xmppBuddy.key.jid.rawValue,
                    PresenceType.xmpp)
                Response(Header(statusCode = OK_200), Response.Body(ContactResponse(xml)))
            }
        }
    }


    /**
     * EPresenceStatus.Offline and any other value without a listed counterpart all become offline.
     */
    private fun getPresenceStatus(presenceStatus: EPresenceStatus): PresenceStatus {
        return when (presenceStatus) {
            EPresenceStatus.Available -> PresenceStatus.available
            EPresenceStatus.Busy -> PresenceStatus.busy
            EPresenceStatus.DoNotDisturb -> PresenceStatus.doNotDisturb
            EPresenceStatus.Away -> PresenceStatus.away
            EPresenceStatus.Idle -> PresenceStatus.idle
            EPresenceStatus.OnThePhone -> PresenceStatus.onThePhone
            else -> PresenceStatus.offline
        }
    }

    /**
     * A null status, as from a request that omits it, falls through to Offline, just like any
     * unlisted value.
     */
    private fun getEPresenceStatus(presenceStatus: PresenceStatus?): EPresenceStatus {
        return when (presenceStatus) {
            PresenceStatus.available -> EPresenceStatus.Available
            PresenceStatus.busy -> EPresenceStatus.Busy
            PresenceStatus.doNotDisturb -> EPresenceStatus.DoNotDisturb
            PresenceStatus.away -> EPresenceStatus.Away
            PresenceStatus.idle -> EPresenceStatus.Idle
            PresenceStatus.onThePhone -> EPresenceStatus.OnThePhone
            else -> EPresenceStatus.Offline
        }
    }

    /**
     * A body must be present, but its content is never read; the reply always describes the user's
     * own current presence.
     */
    private fun getPresence(request: Request): Response {
        val responseHeader = Header(statusCode = OK_200)

        if (request.body == null) {
            val header = Header(statusCode = BAD_REQUEST_400)
            return Response(header, null)
        }

        val presenceStatus = getPresenceStatus(ownPresenceManager.presence.status)
        // The note comes from realPresenceNote here, whereas the contact route uses
        // getPresenceNote(context).
        val presenceText = ownPresenceManager.presence.realPresenceNote

        val presenceResponse = PresenceResponse(presenceStatus, presenceText)

        return Response(responseHeader, Response.Body(presenceResponse))
    }

    private fun getSupportedPresence(): Response {
        val responseHeader = Header(statusCode = OK_200)

        // Every configured status is mapped in list order, so statuses without an API counterpart
        // all become offline. For example, Offline plus one unmapped status yields offline twice.
        val supportedStatuses = ArrayList<PresenceStatus>()
        presenceStatuses.list.forEach {
            supportedStatuses.add(getPresenceStatus(it))
        }
        val supportedPresenceResponse = SupportedPresenceResponse(supportedStatuses)

        return Response(responseHeader, Response.Body(supportedPresenceResponse))
    }

    private fun setPresence(request: Request): Response {


        if (request.body == null) {
            return Response(Header(statusCode = BAD_REQUEST_400), null)
        }

        // Each field is read from its own parse of the same body; a malformed body throws out of
        // this method.
        val presenceStatus = Persister().read(SetPresenceRequest::class.java, request.body.xml).presenceStatus
        val presenceText = Persister().read(SetPresenceRequest::class.java, request.body.xml).presenceText

        // A missing status becomes Offline through getEPresenceStatus, and the text is passed
        // through unchanged, even if null.
        val newPresence = OwnPresence(getEPresenceStatus(presenceStatus), presenceText)
        // The presence is updated and saved before replying, and the reply is 200 without any
        // result being checked.
        ownPresenceManager.updateAndSavePresence(newPresence)
        return Response(Header(statusCode = OK_200), null)
    }
}
