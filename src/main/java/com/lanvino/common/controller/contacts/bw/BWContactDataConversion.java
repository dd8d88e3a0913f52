/*
 * Builds a BROADWORKS-typed Contact from a directory entry by copying the names, sorting non-empty
 * numbers into the softphone or phone lists, adding the email, and splitting the IMP id into
 * extension and domain.
 */
package com.lanvino.common.controller.contacts.bw;

import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;

public class BWContactDataConversion {
	public static Contact getContact(BWContactDataObject contact) {
		Contact c = new Contact(Contact.Type.BROADWORKS, "");
		String firstName = contact.getFirstName();
		String lastName = contact.getLastName();
		// Example: first "Ann" and last "" format to "Ann " and trim to "Ann".
		String displayName = String.format("%s %s", firstName, lastName);
		c.setDisplayName(displayName.trim());
		c.setFirstName(firstName);
		c.setLastName(lastName);

		// User ID and extension go to the softphone list with subtype -999, while the main number
		// and the mobile go to the phone list with subtypes 3 and 2.
		String userId = contact.getUserID();
		if(!TextUtils.isEmpty(userId)) {
			c.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, userId));
		}
		String number = contact.getNumber();
		if(!TextUtils.isEmpty(number)) {
			c.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, number));
		}
		String extension = contact.getExtension();
		if(!TextUtils.isEmpty(extension)) {
			c.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, extension));
		}
		String mobile = contact.getMobileNumber();
		if(!TextUtils.isEmpty(mobile)) {
			c.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 2, mobile));
		}
		String email = contact.getEmail();
		if(!TextUtils.isEmpty(email)) {
			c.getEmails().add(new ContactEmailAddressData(email));
		}
		String impId = contact.getImpId();
		if(!TextUtils.isEmpty(impId)) {
			// Example: "ann@host" gives extension "ann" and domain "host". "ann@" splits to one
			// part, so only the extension is set. Anything after a second @ is dropped.
			if(impId.contains("@")) {
				String[] impIds = impId.split("@");
				if(impIds.length >= 1) {
					c.setExtension(impIds[0]);
					if(impIds.length > 1) {
						String domain = impIds[1];
						if(!TextUtils.isEmpty(domain)) {
							c.setDomain(domain);
						}
					}
				}
			} else {
				c.setExtension(impId);
			}
		}
		return c;
	}
}
