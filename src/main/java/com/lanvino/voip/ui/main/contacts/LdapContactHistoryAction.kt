/*
 * When invoked, collects the LDAP contact's phone numbers, serializes them with the display name
 * into a bundle, and fires SHOW_CALL_HISTORY on the presenter so the view can open that history.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle

import com.lanvino.common.controller.contacts.getPhones
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem

class LdapContactHistoryAction(val ldapContact: LdapDirectoryDataItem, val presenter: ContactDisplayPresenter, val displayName: String) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        val phoneNumbers : List<String> = ldapContact.getPhones(presenter.context, presenter.settings).map { it.number }
        bundle.putString("CONVERSATION_HISTORY_CONTACT_NAME", displayName)
        // The list is stored through BundleSerializer.serializeStringList as a single serializable
        // value.
        bundle.putSerializable("CONVERSATION_HISTORY", ContactDisplayPresenter.BundleSerializer.serializeStringList(phoneNumbers))
        presenter.firePresenterEvent(ContactDisplayPresenter.Events.SHOW_CALL_HISTORY, bundle)
    }

}
