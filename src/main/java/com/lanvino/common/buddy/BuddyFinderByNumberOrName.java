/*
 * Finds the buddy that matches a call's remote number and optional display name, drawing
 * candidates from the supplier on every call. One pass sorts buddies into two lists: those whose
 * IM address equals the number exactly, and those whose vCard softphone or phone numbers match it.
 * Exact-address buddies win over vCard matches. An empty display name accepts the first candidate.
 * Null means no buddy matched or the collection was empty.
 */
package com.lanvino.common.buddy;

import android.text.TextUtils;

import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.VCard;
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.javashims.JavaSupplier;
import com.lanvino.common.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BuddyFinderByNumberOrName {

    private final JavaSupplier<Collection<Buddy>> mBuddiesSupplier;

    public BuddyFinderByNumberOrName(JavaSupplier<Collection<Buddy>> contactsSupplier) {
        mBuddiesSupplier = contactsSupplier;
    }

    public Buddy getBuddyByCallInfo(String number, String displayName) {
        final Collection<Buddy> contacts = mBuddiesSupplier.get();
        if (!contacts.isEmpty()) {
            final List<Buddy> sameNumber = new ArrayList<>();
            final List<Buddy> numberInVCard = new ArrayList<>();
            for(Buddy contact : contacts) {
                // The else-if keeps the two lists disjoint, so a buddy with an exact address match
                // is never checked against its vCard.
                if (TextUtils.equals(contact.getImAddress(), number)) {
                    sameNumber.add(contact);
                } else if (matchVCardNumber(number, contact)) {
                    numberInVCard.add(contact);
                }
            }

            for(Buddy contact : sameNumber) {
                if (TextUtils.isEmpty(displayName) || TextUtils.equals(contact.getDisplayName(), displayName)) {
                    return contact;
                }
            }

            for(Buddy contact : numberInVCard) {
                String formattedName = contact.getDisplayName();
                // This cast holds because matchVCardNumber returns true only for XmppBuddy
                // instances.
                final VCard vCard = ((XmppBuddy)contact).getVCard();
                // A non-empty vCard formatted name replaces the buddy's display name for this
                // comparison only.
                if (vCard != null && !TextUtils.isEmpty(vCard.getFormattedName())) {
                    formattedName = vCard.getFormattedName();
                }

                if (TextUtils.isEmpty(displayName) || TextUtils.equals(formattedName, displayName)) {
                    return contact;
                }
            }
        }
        return null;
    }

    private static boolean matchVCardNumber(String number, Buddy buddy) {
        if (buddy instanceof XmppBuddy) {
            VCard vCard = ((XmppBuddy) buddy).getVCard();
            if (vCard != null) {
                // The softphone entry is compared raw, without the sanitizing applied to the phone
                // list below.
                if (TextUtils.equals(vCard.getSoftphone(), number)) {
                    return true;
                }

                for (VCardPhoneNumber phone : vCard.getPhoneList()) {
                    final String vcardNumber = Validator.getSanitizedPhoneNumber(phone.number);
                    if (matchNumbers(number, vcardNumber)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * y arrives already sanitized by the caller, so x is tried first as-is and then with its
     * domain removed and sanitized the same way.
     */
    private static boolean matchNumbers(String x, String y) {
        return
                x.equals(y) ||
                Validator.getSanitizedPhoneNumber(ImpsUtils.removeDomainFromAddress(x))
                        .equals(y);
    }
}
