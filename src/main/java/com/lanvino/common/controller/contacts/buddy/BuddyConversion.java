/*
 * Maps a presence-side Buddy onto the shared Contact model. getContact fills the contact field by
 * field. Only a SipBuddy supplies a contact id, and whether that id is empty picks the contact
 * type. An XmppBuddy may supply its display name from its vCard.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.Contact;

public class BuddyConversion {
	public static Contact	getContact(Buddy buddy) {
		Contact contact = new Contact(getType(buddy), getContactId(buddy));
		contact.setBuddyKey(buddy.getUniqueIdentifier());
		contact.setDisplayName(getDisplayName(buddy));
		contact.setFirstName(buddy.getFirstName());
		contact.setLastName(buddy.getLastName());
		contact.setPhoto(getPhoto(buddy));
		contact.setPresence(buddy.getPresence());
		return contact;
	}
	
	private static String getContactId(Buddy buddy) {
		if (buddy instanceof SipBuddy) {
			return ((SipBuddy) buddy).getContactId();
		}
		return "";
	}
	
	/**
	 * An XMPP vCard's formatted name wins when it is present and non-empty; otherwise the buddy's
	 * own display name is used, trimmed either way.
	 */
	private static String getDisplayName(Buddy buddy) {
    	if(buddy instanceof XmppBuddy) {
    		VCard vc = ((XmppBuddy) buddy).getVCard();
    		if(vc != null && !TextUtils.isEmpty(vc.getFormattedName()))
    			return vc.getFormattedName().trim();
    	}
    	return buddy.getDisplayName().trim();
    }
	
	public static Bitmap getPhoto(Buddy buddy) {
		return buddy.getAvatarIcon();
	}

	private static Contact.Type getType(Buddy buddy) {
		return getContactId(buddy).isEmpty() ? Contact.Type.BUDDY : Contact.Type.LOCAL_AND_BUDDY;
	}
}
