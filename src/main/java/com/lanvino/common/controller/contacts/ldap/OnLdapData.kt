/*
 * Builds directory items from an LDAP data event and sorts them by nickName. It then replaces the
 * whole LDAP table with them and copies them into whichever in-memory list the last search came
 * from. Finally it tells listeners that the directory changed.
 */
package com.lanvino.common.controller.contacts.ldap

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.Ldap

fun LdapModule.onLdapData(evt: Ldap.onLdapDataEvent) {
	val items = mutableListOf<LdapDirectoryDataItem>()
	val dataEntry = evt.dataEntry
	Log.i(if (dataEntry.isEmpty()) {
		"onLdapData - Directory list from server is empty: "
	} else {
		"onLdapData- We have ldap data from server, size= " + dataEntry.size
	})
	for (result in dataEntry) {
		val newOutBriaDirContact = LdapDirectoryDataItem()
		newOutBriaDirContact.owner = settings.owner
		newOutBriaDirContact.nickName = result.displayName
		newOutBriaDirContact.firstName = result.firstName
		newOutBriaDirContact.lastName = result.lastName
		newOutBriaDirContact.mobile = result.mobilePhone
		// Optional fields are copied only when non-empty, so an empty server value leaves the
		// item's default untouched. Display name, first and last names and mobile are always
		// copied as they are.
		if (!result.email.isEmpty()) newOutBriaDirContact.emailAddress = result.email
		if (!result.officePhone.isEmpty()) newOutBriaDirContact.officePhoneNumber = result.officePhone
		if (!result.workPhone.isEmpty()) newOutBriaDirContact.businessPhoneNumber = result.workPhone
		if (!result.homePhone.isEmpty()) newOutBriaDirContact.homePhoneNumber = result.homePhone
		if (!result.softphone.isEmpty()) newOutBriaDirContact.softphone = result.softphone
		if (!result.department.isEmpty()) newOutBriaDirContact.department = result.department
		if (!result.jabber.isEmpty()) newOutBriaDirContact.jabber = result.jabber
		if (!result.jobTitle.isEmpty()) newOutBriaDirContact.jobTitle = result.jobTitle
		if (!result.city.isEmpty()) newOutBriaDirContact.city = result.city

		items.add(newOutBriaDirContact)
	}
	// Zero or one item needs no sorting.
	if (items.size > 1) {
		items.sortBy { it.nickName }
	}

	// Write items to database
	ldapDatabaseApi.deleteAllItems()
	// Clearing first means the table holds only this event's items, and an empty event leaves it
	// empty.
	ldapDatabaseApi.addLdapItems(items)

	// Add search results to corresponding list.
	if (lastSearchedQuery!!.source.name == "DIRECTORY") {
		directoryItems.clear()
		directoryItems.addAll(items)
	}

	// Each check uses !!, so lastSearchedQuery must be set before this event arrives. A source
	// name matching none of the three leaves every list unchanged.
	if (lastSearchedQuery!!.source.name == "T9") {
		t9Items.clear()
		t9Items.addAll(items)
	}

	if (lastSearchedQuery!!.source.name == "T9_CALL") {
		t9CallItems.clear()
		t9CallItems.addAll(items)
	}

	// Listeners hear of the change only after both the database and the lists are updated.
	directoryListUpdated()
}
