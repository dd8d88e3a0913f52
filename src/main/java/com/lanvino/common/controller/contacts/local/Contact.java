/*
 * Holds one address-book contact as plain mutable fields, with separate lists for phone numbers,
 * softphones and e-mails. The constructor and setId turn a null id into "", and the name fields
 * start as "". getAllPhoneNumbers and getExtensionWithDomain derive combined values from the
 * stored fields, and isBuddy decides buddy status from the type or the extension. The copy
 * constructor gives independent number and e-mail lists. equals compares the editable fields and
 * the list contents position by position.
 */
package com.lanvino.common.controller.contacts.local;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.ui.Avatar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One address-book contact as the app edits and shows it: the Android contact's names, numbers,
 * e-mails and photo, plus what the app keeps for it in ContactsDB (softphones and the presence
 * extension that makes it a SIP buddy). A new contact has an empty id until it is saved.
 */
public class Contact {

	/**
	 * ContactFetcher sets LOCAL_AND_BUDDY when ContactsDB holds an extension; isBuddy treats BUDDY
	 * and LOCAL_AND_BUDDY alike.
	 */
	public enum Type {
		LOCAL,
		BUDDY,
		LOCAL_AND_BUDDY,
		BROADWORKS
	}

	private Type mType;
	private String mId;
	/**
	 * Not part of equals or hashCode.
	 */
	private String mBuddyKey = "";
	private String mDisplayName = "";
	private String mFirstName = "";
	private String mLastName = "";
	private String mPrefixName = "";
	private String mMiddleName = "";
	private String mSuffixName = "";
	private String mCompany = "";
	private String mSipAddress = "";
	private String mExtension = "";
	private String mDomain = "";
	/**
	 * Null when there is no photo URI; unlike the name fields, it has no "" default.
	 */
	private String mPhotoUri;
	private Bitmap mBitmapPhoto;
	/**
	 * Not part of equals, so a change in presence alone does not make two contacts differ.
	 */
	private BuddyPresence mPresence;
	/**
	 * ContactManager.updateContact touches the stored photo only when this is not None.
	 */
	private ContactManager.ContactPhotoToSave mContactPhotoToSave = ContactManager.ContactPhotoToSave.None.INSTANCE;
	private final List<PhoneNumber> mPhones = new ArrayList<>();
	private final List<PhoneNumber> mSoftphones = new ArrayList<>();
	private final List<ContactEmailAddressData> mEmails = new ArrayList<>();

	public Contact(Type type, String id) {
		mType = type;
		// A null id is kept as "", the state of a contact that has not been saved yet.
		mId = id == null ? "" : id;
	}

	/**
	 * A deep copy: numbers and e-mails are copied, so editing the copy leaves the original alone.
	 */
	public Contact(Contact other) {
		this(other.mType, other.mId);
		mBuddyKey = other.mBuddyKey;
		mDisplayName = other.mDisplayName;
		mFirstName = other.mFirstName;
		mLastName = other.mLastName;
		mPrefixName = other.mPrefixName;
		mMiddleName = other.mMiddleName;
		mSuffixName = other.mSuffixName;
		mCompany = other.mCompany;
		mSipAddress = other.mSipAddress;
		mExtension = other.mExtension;
		mDomain = other.mDomain;
		mPhotoUri = other.mPhotoUri;
		// The bitmap and presence objects are shared with the original, not copied.
		mBitmapPhoto = other.mBitmapPhoto;
		mPresence = other.mPresence;
		mContactPhotoToSave = other.mContactPhotoToSave;
		for (PhoneNumber phone : other.mPhones) {
			mPhones.add(new PhoneNumber(phone));
		}
		for (PhoneNumber phone : other.mSoftphones) {
			mSoftphones.add(new PhoneNumber(phone));
		}
		for (ContactEmailAddressData email : other.mEmails) {
			// Only the address is carried over into the new e-mail object.
			mEmails.add(new ContactEmailAddressData(email.getEmail()));
		}
	}

	public Type getType() {
		return mType;
	}

	public void setType(Type type) {
		mType = type;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		// Null becomes "" here too, as in the constructor.
		mId = id == null ? "" : id;
	}

	public String getBuddyKey() {
		return mBuddyKey;
	}

	public void setBuddyKey(String buddyKey) {
		mBuddyKey = buddyKey;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getPrefixName() {
		return mPrefixName;
	}

	public void setPrefixName(String prefixName) {
		mPrefixName = prefixName;
	}

	public String getMiddleName() {
		return mMiddleName;
	}

	public void setMiddleName(String middleName) {
		mMiddleName = middleName;
	}

	public String getSuffixName() {
		return mSuffixName;
	}

	public void setSuffixName(String suffixName) {
		mSuffixName = suffixName;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	/**
	 * The SIP address stored in the Android contact itself (not in ContactsDB).
	 */
	public String getSipAddress() {
		return mSipAddress;
	}

	public void setSipAddress(String sipAddress) {
		mSipAddress = sipAddress;
	}

	public String getExtension() {
		return mExtension;
	}

	public void setExtension(String extension) {
		mExtension = extension;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String domain) {
		mDomain = domain;
	}

	/**
	 * The presence extension as "extension@domain", the extension alone without a domain, and ""
	 * without an extension.
	 */
	public String getExtensionWithDomain() {
		if (TextUtils.isEmpty(mExtension)) {
			return "";
		}
		if (TextUtils.isEmpty(mDomain)) {
			return mExtension;
		}
		return mExtension + "@" + mDomain;
	}

	/**
	 * A contact with a presence extension is watched as a SIP buddy; one created as a buddy counts
	 * before it has one.
	 */
	public boolean isBuddy() {
		// A LOCAL contact with a non-empty extension counts as a buddy too.
		return mType == Type.BUDDY || mType == Type.LOCAL_AND_BUDDY || !TextUtils.isEmpty(mExtension);
	}

	public List<PhoneNumber> getPhones() {
		// The live list: changes made through it change the contact.
		return mPhones;
	}

	public List<PhoneNumber> getSoftphones() {
		return mSoftphones;
	}

	public List<ContactEmailAddressData> getEmails() {
		return mEmails;
	}

	/**
	 * Softphones first, then phone numbers, then the Android SIP address.
	 */
	public List<PhoneNumber> getAllPhoneNumbers() {
		// A new list on each call, but it holds the contact's own PhoneNumber objects.
		List<PhoneNumber> all = new ArrayList<>(mSoftphones);
		all.addAll(mPhones);
		if (!TextUtils.isEmpty(mSipAddress)) {
			// The SIP address gets a PhoneNumber built on each call and flagged as stored in
			// Android.
			PhoneNumber sip = new PhoneNumber(PhoneNumber.MainType.SIP_ADDRESS, PhoneNumber.SIP_ADDRESS_CODE, mSipAddress);
			sip.setSipNumberStoredInAndroid(true);
			all.add(sip);
		}
		return all;
	}

	public String getPhotoUri() {
		return mPhotoUri;
	}

	public void setPhotoUri(String photoUri) {
		mPhotoUri = photoUri;
	}

	public Bitmap getBitmapPhoto() {
		return mBitmapPhoto;
	}

	public void setBitmapPhoto(Bitmap bitmapPhoto) {
		mBitmapPhoto = bitmapPhoto;
	}

	/**
	 * Same effect as setBitmapPhoto.
	 */
	public void setPhoto(Bitmap photo) {
		mBitmapPhoto = photo;
	}

	public boolean hasPhoto() {
		// True with either a bitmap or a non-empty URI.
		return mBitmapPhoto != null || !TextUtils.isEmpty(mPhotoUri);
	}

	public Avatar getAvatarObj() {
		// An in-memory bitmap takes precedence over the photo URI.
		if (mBitmapPhoto != null) {
			return Avatar.Companion.of(mBitmapPhoto);
		}
		return Avatar.Companion.of(mPhotoUri);
	}

	public BuddyPresence getPresence() {
		return mPresence;
	}

	public void setPresence(BuddyPresence presence) {
		mPresence = presence;
	}

	public ContactManager.ContactPhotoToSave getContactPhotoToSave() {
		return mContactPhotoToSave;
	}

	public void setContactPhotoToSave(ContactManager.ContactPhotoToSave contactPhotoToSave) {
		mContactPhotoToSave = contactPhotoToSave;
	}

	/**
	 * Compares everything the edit screen can change; the photo counts as changed only through
	 * contactPhotoToSave.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Contact)) return false;
		Contact other = (Contact) o;
		// buddyKey, photoUri, the bitmap and presence are not compared.
		return mType == other.mType
				&& Objects.equals(mId, other.mId)
				&& Objects.equals(mDisplayName, other.mDisplayName)
				&& Objects.equals(mFirstName, other.mFirstName)
				&& Objects.equals(mLastName, other.mLastName)
				&& Objects.equals(mPrefixName, other.mPrefixName)
				&& Objects.equals(mMiddleName, other.mMiddleName)
				&& Objects.equals(mSuffixName, other.mSuffixName)
				&& Objects.equals(mCompany, other.mCompany)
				&& Objects.equals(mSipAddress, other.mSipAddress)
				&& Objects.equals(mExtension, other.mExtension)
				&& Objects.equals(mDomain, other.mDomain)
				&& Objects.equals(mContactPhotoToSave, other.mContactPhotoToSave)
				&& samePhones(mPhones, other.mPhones)
				&& samePhones(mSoftphones, other.mSoftphones)
				&& sameEmails(mEmails, other.mEmails);
	}

	@Override
	public int hashCode() {
		// Uses a subset of the fields that equals compares, so equal contacts still hash alike.
		return Objects.hash(mType, mId, mDisplayName, mExtension, mDomain);
	}

	private static boolean samePhones(List<PhoneNumber> a, List<PhoneNumber> b) {
		// Lists of different sizes differ; same-size lists are compared position by position, so
		// order counts.
		if (a.size() != b.size()) return false;
		for (int i = 0; i < a.size(); i++) {
			PhoneNumber x = a.get(i);
			PhoneNumber y = b.get(i);
			// Main type, subtype, number and label must all match; other PhoneNumber fields are
			// ignored.
			if (x.getMainType() != y.getMainType() || x.getSubType() != y.getSubType()
					|| !Objects.equals(x.getNumber(), y.getNumber())
					|| !Objects.equals(x.getSubtypeLabel(), y.getSubtypeLabel())) {
				return false;
			}
		}
		return true;
	}

	private static boolean sameEmails(List<ContactEmailAddressData> a, List<ContactEmailAddressData> b) {
		if (a.size() != b.size()) return false;
		for (int i = 0; i < a.size(); i++) {
			// Only the address text is compared.
			if (!Objects.equals(a.get(i).getEmail(), b.get(i).getEmail())) return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The lists are shown by size only.
		return "Contact{type=" + mType + ", id=" + mId + ", displayName=" + mDisplayName
				+ ", phones=" + mPhones.size() + ", softphones=" + mSoftphones.size()
				+ ", emails=" + mEmails.size() + ", extension=" + getExtensionWithDomain() + "}";
	}
}
