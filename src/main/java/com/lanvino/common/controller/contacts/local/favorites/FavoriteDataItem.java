/*
 * Holds one favorite row and shows it in person lists through IPersonListItem. The saved name
 * serves as display name, first name and index letter, and no avatar, bitmap or presence is
 * returned. The constructor turns a null owner or name into an empty string, while preferredNumber
 * may stay null. equals compares all five fields, but hashCode uses only contact id and owner.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;

import java.util.Objects;

/**
 * One favorite: an address-book contact of one owner (the logged-in user), the name it was saved
 * under, and the number and action remembered for calling it (preferredAction 0: ask each time).
 */
public class FavoriteDataItem implements IPersonListItem {
	private final int contactID;
	private final String owner;
	private String name;
	private String preferredNumber;
	private int preferredAction;

	public FavoriteDataItem(int contactID, String owner, String name, String preferredNumber, int preferredAction) {
		this.contactID = contactID;
		// Mapping null to empty lets equals call owner.equals and name.equals without a null
		// check; only the constructor does this.
		this.owner = owner == null ? "" : owner;
		this.name = name == null ? "" : name;
		this.preferredNumber = preferredNumber;
		this.preferredAction = preferredAction;
	}

	public int getContactID() {
		return contactID;
	}

	public String getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreferredNumber() {
		return preferredNumber;
	}

	public void setPreferredNumber(String preferredNumber) {
		this.preferredNumber = preferredNumber;
	}

	public int getPreferredAction() {
		return preferredAction;
	}

	public void setPreferredAction(int preferredAction) {
		this.preferredAction = preferredAction;
	}

	@Override
	public Uri getAvatarUri() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public String getFirstName() {
		// The saved name is a single string, so all of it is given as the first name and the last
		// name is empty.
		return name;
	}

	@Override
	public String getLastName() {
		return "";
	}

	@Override
	public Bitmap getPreloadedBitmap(Context context) {
		return null;
	}

	@Override
	public BuddyPresence getPresence() {
		return null;
	}

	@Override
	public char getIndexLetter() {
		// For example, "anna" gives 'A', while an empty or null name gives '#'.
		return name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
	}

	/**
	 * The contact id, as text.
	 */
	@Override
	public String getUniqueIdentifier() {
		return String.valueOf(contactID);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FavoriteDataItem)) return false;
		FavoriteDataItem other = (FavoriteDataItem) o;
		// preferredNumber alone may be null here, so it is compared with Objects.equals.
		return contactID == other.contactID && owner.equals(other.owner) && name.equals(other.name)
				&& Objects.equals(preferredNumber, other.preferredNumber) && preferredAction == other.preferredAction;
	}

	@Override
	public int hashCode() {
		// Items equal by equals share contact id and owner, so they hash alike. The hash also
		// stays fixed when the setters change name, number or action.
		return Objects.hash(contactID, owner);
	}

	@Override
	public String toString() {
		return "FavoriteDataItem{contactID=" + contactID + ", name=" + name + ", preferredAction=" + preferredAction + "}";
	}
}
