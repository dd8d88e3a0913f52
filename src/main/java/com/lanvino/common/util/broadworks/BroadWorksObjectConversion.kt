/*
 * Converts objects parsed from BroadWorks responses into the app's own types: directory entries
 * into Contact objects, basic and enhanced call logs into CallLogEntity maps, and enterprise
 * directories into plain lists. Each call-log converter walks the placed, received and missed
 * lists in that order, tagging them OUTGOING, INCOMING and MISSED. It stores each entity under its
 * numeric id, so a later entry with an equal id replaces an earlier one. The basic path may take a
 * missing caller name from the module's cached directory, and the enhanced path also computes a
 * duration. The object keeps no state between calls.
 */
package com.lanvino.common.util.broadworks

import android.content.Context
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.getPhones
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.common.util.broadworks.`object`.CallLogs
import com.lanvino.common.util.broadworks.`object`.CallLogsEntry
import com.lanvino.common.util.broadworks.`object`.EnhancedCallLogs
import com.lanvino.common.util.broadworks.`object`.EnhancedCallLogsEntry
import com.lanvino.common.util.broadworks.`object`.Enterprise
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object BroadWorksObjectConversion {
    /**
     * The contact's extension as a softphone address: with the account's domain unless it has
     * one already.
     */
    private fun getExtensionWithDomain(broadworksContact: BroadworksContact, account: Account): String {
        val extension = broadworksContact.getExtension()
        val domain = account.data.getStr(EAccountSetting.Domain).orEmpty()
        // Extension 1001 with domain D gives 1001@D; an extension that already contains @, or an
        // empty domain, leaves it unchanged.
        return if (extension.contains("@") || domain.isEmpty()) extension else "$extension@$domain"
    }

    @JvmStatic
    fun getAndroidContactFromBroadworksContact(broadworksContact: BroadworksContact, account: Account): Contact {
        val contact = Contact(Contact.Type.LOCAL, "")
        val firstName = broadworksContact.firstName
        val lastName = broadworksContact.lastName
        // The predicate trims spaces and control chars, so an empty last name leaves just the
        // first name with no trailing space.
        contact.displayName = String.format("%s %s", firstName, lastName).trim { it <= ' ' }
        contact.firstName = firstName
        contact.lastName = lastName
        //check if the extension is available
        if (broadworksContact.getExtension().isNotEmpty()) {
            val extensionWithDomain = getExtensionWithDomain(broadworksContact, account)
            contact.softphones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, extensionWithDomain))
        }
        val number = broadworksContact.getNumber()
        if (!TextUtils.isEmpty(number)) {
            contact.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, number))
        }
        //add the domain of the account
        val domain = account.data.getStr(EAccountSetting.Domain)
        // The account domain is set before the IM id is parsed, so a domain taken from the IM id
        // overrides it.
        contact.domain = domain
        val mobileNumber = broadworksContact.getMobileNumber()
        if (!TextUtils.isEmpty(mobileNumber)) {
            contact.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 2, mobileNumber))
        }
        val email = broadworksContact.getEmail()
        if (!TextUtils.isEmpty(email)) {
            contact.emails.add(ContactEmailAddressData(email))
        }
        val imId = broadworksContact.getImpId()
        if (!TextUtils.isEmpty(imId)) {
            if (imId.contains("@")) {
                // Kotlin's split keeps empty parts: 1001@ gives [1001, ""], and the emptiness
                // check then leaves the domain alone. For a@b@c only a and b are used.
                val array = imId.split("@").toTypedArray()
                if (array.size >= 1) {
                    val impExtension = array[0]
                    contact.extension = impExtension
                    if (array.size > 1) {
                        val impDomain = array[1]
                        if (!TextUtils.isEmpty(impDomain)) {
                            contact.domain = impDomain
                        }
                    }
                }
            } else {
                contact.extension = imId
            }
        }
        return contact
    }

    /**
     * Convert CallLogs get from Broadworks to a map of call log entities that
     * can be used in Clients
     *
     * @return map of call log entities keyed by id
     */
    fun toCallLogEntityMap(
        xmlCallLogs: CallLogs?,
        account: Account,
        broadworksModule: BroadworksModule?,
        context: Context,
        settings: Settings,
        commonNameFormatter: CommonNameFormatter
    ): ConcurrentHashMap<Long, CallLogEntity> {
        val callLogEntityMap = ConcurrentHashMap<Long, CallLogEntity>()
        if (xmlCallLogs != null) {
            for (basicCallLogs in xmlCallLogs.placed) {
                val callLogEntity =
                    toCallLogEntity(
                        basicCallLogs,
                        account,
                        CallType.OUTGOING,
                        broadworksModule,
                        context,
                        settings,
                        commonNameFormatter
                    )
                // Keys come from the truncated id, so entries whose ids end in the same nine
                // digits share one slot and the later list wins.
                callLogEntityMap[callLogEntity.id] = callLogEntity
            }
            for (basicCallLogs in xmlCallLogs.received) {
                val callLogEntity =
                    toCallLogEntity(basicCallLogs, account, CallType.INCOMING, broadworksModule, context, settings, commonNameFormatter)
                callLogEntityMap[callLogEntity.id] = callLogEntity
            }
            for (basicCallLogs in xmlCallLogs.missed) {
                val callLogEntity = toCallLogEntity(basicCallLogs, account, CallType.MISSED, broadworksModule, context, settings, commonNameFormatter)
                callLogEntityMap[callLogEntity.id] = callLogEntity
            }
        }
        return callLogEntityMap
    }

    /**
     * Convert EnhancedCallLogs get from Broadworks to a map of call log entities that
     * can be used in Clients
     *
     * @return map of call log entities keyed by id
     */
    fun toCallLogEntityMap(xmlEnhancedCallLogs: EnhancedCallLogs?, account: Account): ConcurrentHashMap<Long, CallLogEntity> {
        val callLogEntityMap = ConcurrentHashMap<Long, CallLogEntity>()
        xmlEnhancedCallLogs?.let {
            for (enhancedCallLogs in it.placed) {
                val callLogEntity = toCallLogEntity(enhancedCallLogs, account, CallType.OUTGOING)
                callLogEntityMap[callLogEntity.id] = callLogEntity
            }
            for (enhancedCallLogs in it.received) {
                val callLogEntity = toCallLogEntity(enhancedCallLogs, account, CallType.INCOMING)
                callLogEntityMap[callLogEntity.id] = callLogEntity
            }
            for (enhancedCallLogs in it.missed) {
                val callLogEntity = toCallLogEntity(enhancedCallLogs, account, CallType.MISSED)
                callLogEntityMap[callLogEntity.id] = callLogEntity
            }
        }
        return callLogEntityMap
    }

    /**
     * convert BasicCallLogs to Call log entity to be used by client
     *
     * @return the call log entity
     */
    private fun toCallLogEntity(
        basicCallLogsEntry: CallLogsEntry,
        account: Account,
        callType: CallType,
        broadworksModule: BroadworksModule?,
        context: Context,
        settings: Settings,
        commonNameFormatter: CommonNameFormatter
    ): CallLogEntity {
        val phoneNumber: String = basicCallLogsEntry.getPhoneNumber()
        val phone = SipAddressUtils.removeDomain(phoneNumber)
        val domain = SipAddressUtils.getDomain(phoneNumber)
        val logsEntity = CallLogEntity()
        // Basic ids are treated as decimal with colons; only the enhanced path reads them as hex.
        logsEntity.id = convertCallLogIdFromStringToInt(basicCallLogsEntry.getCallLogId(), false).toLong()
        logsEntity.number = phone
        logsEntity.callType = callType
        logsEntity.date = convertTimeFromStringToMillis(basicCallLogsEntry.getTime())
        // Basic entries always get -1 here, while enhanced entries get a computed duration or 0.
        logsEntity.durationSeconds = -1
        logsEntity.remoteName = lookupDirectoryByNumberIfNeededAndReturnRemoteName(broadworksModule, basicCallLogsEntry, context, settings, commonNameFormatter)
        logsEntity.remoteDomain = domain
        // The !! throws NullPointerException if the account has no domain setting, which aborts
        // the whole map conversion.
        logsEntity.accountDomain = account.getStr(EAccountSetting.Domain)!!
        logsEntity.externalId = basicCallLogsEntry.getCallLogId()
        return logsEntity
    }

    /**
     * Returns the remote name of a basic call log entry.
     * When automatic search is enabled and the server sent no usable name, the number is
     * looked up in the cached directory; otherwise the name from the entry is returned.
     */
    fun lookupDirectoryByNumberIfNeededAndReturnRemoteName(
        broadworksModule: BroadworksModule?,
        callLogsEntry: CallLogsEntry,
        context: Context,
        settings: Settings,
        commonNameFormatter: CommonNameFormatter
    ): String {
        broadworksModule?.let { broadworksModule ->
            val shouldSearch = broadworksModule.isAutomaticallyStartSearch()
            if (shouldSearch) {
                // Check if broadworks xml request has name, if not search the cache for the user
                if (callLogsEntry.getName().equals("Unavailable", ignoreCase = true) || callLogsEntry.getName().isEmpty()) {
                    // Contacts are scanned in the module's iteration order and the first match
                    // wins. getPhones runs once per contact, so the cost grows with directory size
                    // times phone count.
                    for (bwContact in broadworksModule.getAllItems()) {
                        val phones = getPhones(bwContact, context.applicationContext, settings)
                        for (phone in phones) {
                            // Occasionally the area code is toggled in the native log,
                            // so only the last seven digits of each number are compared.
                            if (phone.fullNumber.takeLast(7) == SipAddressUtils.removeDomain(callLogsEntry.getPhoneNumber()).takeLast(7)) {
                                return commonNameFormatter.formatNameForDisplayAndSignifySortOrder(bwContact.firstName, bwContact.lastName).toString()
                            }
                        }
                    }
                }
            }
        }

        // This is reached when there is no module, search is off, the entry has a usable name, or
        // nothing matched; in the last case the placeholder or empty name comes back.
        return callLogsEntry.getName()
    }

    /**
     * convert EnhancedCallLogs to Call log entity to be used by client
     *
     * @return the call log entity
     */
    private fun toCallLogEntity(enhancedCallLogsEntry: EnhancedCallLogsEntry, account: Account, callType: CallType): CallLogEntity {
        val phoneNumber: String
        val name: String?
        if (callType == CallType.OUTGOING) {
            phoneNumber = enhancedCallLogsEntry.connectedNumber
            name = enhancedCallLogsEntry.connectedName
        } else {
            phoneNumber = enhancedCallLogsEntry.callingPresentationNumber
            name = enhancedCallLogsEntry.callingPresentationName
        }
        val phone: String = SipAddressUtils.removeDomain(phoneNumber)
        val domain: String = SipAddressUtils.getDomain(phoneNumber)
        val logsEntity = CallLogEntity()
        logsEntity.id = convertCallLogIdFromStringToInt(enhancedCallLogsEntry.callLogId, true).toLong()
        logsEntity.number = phone
        logsEntity.callType = callType
        logsEntity.date = convertTimeFromStringToMillis(enhancedCallLogsEntry.time)
        logsEntity.durationSeconds = getDurationInSeconds(enhancedCallLogsEntry)
        logsEntity.remoteName = name
        logsEntity.remoteDomain = domain
        logsEntity.accountDomain = account.getStr(EAccountSetting.Domain)!!
        logsEntity.externalId = enhancedCallLogsEntry.callLogId
        return logsEntity
    }

    /**
     * @return time in millisecond
     */
    private fun convertTimeFromStringToMillis(timeStr: String): Long {
        var time: Long = 0
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
            // Every Z in the input is replaced, not only a trailing one. Any parse exception or
            // null result leaves the time at 0 and logs an error.
            val dateTemp = sdf.parse(timeStr.replace("Z", "+00:00"))
            time = dateTemp?.time ?: 0L
        } catch (e: Exception) {
            Log.e("Exception- convertTimeFromStringToMillis")
        }
        return time
    }

    private fun convertCallLogIdFromStringToInt(string: String?, isEnhanced: Boolean): Int {
        var dbUniqueId = 0
        if (TextUtils.isEmpty(string)) {
            // Empty or null ids get a random value from 100000 to 199999, so the same entry gets a
            // different id on each conversion.
            dbUniqueId = Random().nextInt(100000) + 100000
        } else {
            var converted: String? = ""
            if (isEnhanced) {
                // Hex FFFFFFFFFF becomes decimal 1099511627775, which the truncation below turns
                // into 511627775. Text that isn't hex throws NumberFormatException, which is not
                // caught here.
                val callLogId = BigInteger(string, 16)
                converted = callLogId.toString()
            } else {
                converted = string?.replace(":", "")
            }
            if (!TextUtils.isEmpty(converted)) {
                // make id integer number
                if (converted!!.length > 9) converted = converted.substring(converted.length - 9, converted.length)
                // A basic id that still holds non-digit chars after colons are removed throws
                // NumberFormatException here.
                dbUniqueId = converted.toInt()
            }
        }
        return dbUniqueId
    }

    private fun getDurationInSeconds(enhancedCallLogsEntry: EnhancedCallLogsEntry?): Int {
        var duration = 0
        // The !! throws on a null entry. A missing answer time means the call was never answered
        // and gives 0.
        if (TextUtils.isEmpty(enhancedCallLogsEntry!!.answerTime)) duration = 0 else {
            try {
                val answerTime = enhancedCallLogsEntry.answerTime.toLong()
                val releaseTime = enhancedCallLogsEntry.releaseTime.toLong()
                // Both times are read as milliseconds and the difference is truncated: answer 1000
                // and release 62500 give 61500 ms, which becomes 61 s.
                duration = TimeUnit.MILLISECONDS.toSeconds(releaseTime - answerTime).toInt()
            } catch (e: NumberFormatException) {
                Log.e("NumberFormatException- getDurationInSeconds" + e.message)
                // A non-numeric or empty time, including a missing release time, gives -1 instead
                // of a duration.
                duration = -1
            }
        }
        return duration
    }

    /**
     * Convert Enterprise directory contact list to type of data objects to be used
     * in Clients
     *
     * @return list of type DataObjects.BroadworksContact
     */
    fun toDataObjects(enterpriseContacts: Enterprise): ArrayList<BroadworksContact> {
        val broadworksContacts = ArrayList<BroadworksContact>()

        // A null directory or a null contact list gives an empty list, not null.
        val enterpriseDirectory = enterpriseContacts.enterpriseDirectory
        if (enterpriseDirectory != null) {
            val contactList = enterpriseDirectory.getBroadworksContactList()
            if (contactList != null) {
                for (broadworksContact in contactList) {
                    broadworksContacts.add(broadworksContact)
                }
            }
        }
        return broadworksContacts
    }
}
