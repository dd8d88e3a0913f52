package com.lanvino.voip.ui.main.dialer

import android.content.ContentResolver
import android.content.Context

import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatter
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.t9.T9ListItem

import io.reactivex.subjects.Subject

/**
 * Collects every contact source and hands them, with the current filter input, to the
 * package-level filter. The Broadworks and LDAP modules may be null and are passed through
 * unchanged.
 */
class T9DataProvider(
        private val context: Context,
        private val settings: Settings,
        private val permissionChecker: PermissionChecker,
        private val nativeContacts: NativeContacts,
        private val getString: (Int) -> String,
        private val contentResolver: ContentResolver,
        private val branding: Branding,
        private val androidContactsRepository: AndroidContactsRepository,
        private val contactsDB: ContactsDB,
        private val xmppBuddies: XmppBuddies,
        private val bwModule: BroadworksModule?,
        private val ldapModule: LdapModule?,
        private val commonNameFormatter: CommonNameFormatter,
        private val ladpContactNameFormatter: LdapContactNameFormatter,
        private val networkStateReceiver: NetworkStateReceiver,
        private val sipBuddies: SipBuddies,
        private val t9Observable: Subject<GenericSignal>
) {

    /**
     * blockingFirst holds the calling thread until contactsFlowable emits. If it completes without
     * emitting, it throws NoSuchElementException. Softphones and XMPP buddies are read as they are
     * at call time. Presence is looked up per contact through sipBuddies, only when filter calls
     * the lambda.
     */
    fun filter(t9FilterData: DialerPresenter.T9FilterData): List<T9ListItem> {
        // Delegates to the package-level filter function
        return com.lanvino.voip.ui.main.dialer.filter(
                context,
                settings,
                nativeContacts,
                permissionChecker,
                getString,
                branding,
                androidContactsRepository.contactsFlowable.blockingFirst(),
                contentResolver,
                contactsDB.allSoftphones,
                xmppBuddies.allBuddies,
                bwModule,
                ldapModule,
                commonNameFormatter,
                ladpContactNameFormatter,
                networkStateReceiver,
                { contact ->
                    getPresenceForContact(sipBuddies, contact)
                },
                t9FilterData,
                t9Observable
        )
    }
}
