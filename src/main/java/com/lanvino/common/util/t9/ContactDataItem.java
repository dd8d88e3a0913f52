/*
 * Immutable contact record for list, chip and query views, built only through the nested Builder.
 * The Builder defaults every field to an empty string and maps null names and query fields to
 * empty strings. The constructor precomputes an upper-cased index letter for each name.
 * getIndexLetter chooses between those two letters on every call from the contact sort-order
 * setting, so a change of that setting applies without rebuilding items. Presence and preloaded
 * bitmap are always null.
 */
package com.lanvino.common.util.t9;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.uireusable.datatypes.IQueryPersonItem;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;

/**
 * One object serves as a chip entry keyed by its id, a person row and a query result; all three
 * views read the same fields.
 */
public final class ContactDataItem implements IdentifiableChipEntry, IPersonListItem, IQueryPersonItem
{
	private final String mId;
	private final String mFirstName;
	private final String mLastName;
	private final String mQueryData;
	private final String mQueryDataType;
	private final String mImageUri;

	private final char mFirstNameIndexLetter;
	private final char mLastNameIndexLetter;

	private ContactDataItem( final String id,
							 final String firstName,
							 final String lastName,
							 final String queryData,
							 final String queryDataType,
							 final String imageUri)
	{
		mId = id;
		mFirstName = firstName;
		mLastName = lastName;
		mQueryData = queryData;
		mQueryDataType = queryDataType;
		mImageUri = imageUri;

		// Both names are non-null here because the builder passes only defaults or null-mapped
		// values for them. An empty first name falls back to the character '0', and an empty last
		// name to the first name's letter. Example: first "" and last "" give '0' for both; first
		// "anna" and last "" give 'A' for both.
		char firstLetter = mFirstName.isEmpty() ? '0' : mFirstName.charAt(0);
		char lastLetter = mLastName.isEmpty() ? firstLetter : mLastName.charAt(0);

		// Only letters are upper-cased, so a name starting with '#' or '7' keeps that character as
		// its index letter.
		mFirstNameIndexLetter = Character.isLetter(firstLetter) ? Character.toUpperCase(firstLetter) : firstLetter;
		mLastNameIndexLetter = Character.isLetter(lastLetter) ? Character.toUpperCase(lastLetter) : lastLetter;
	}

	public static Builder createBuilder()
	{
		return new Builder();
	}

	@Override
	public Uri getAvatarUri()
	{
		// TextUtils.isEmpty treats null and an empty string alike, so an image URI that was never
		// set, or set to null, yields a null avatar instead of a parsed Uri.
		return TextUtils.isEmpty( getImageUri() ) ? null : Uri.parse( getImageUri() );
	}

	@Override
	public String getDisplayName()
	{
		return getFirstName() + " " + getLastName();
	}

	@Override
	public String getFirstName()
	{
		return mFirstName;
	}

	public String getId()
	{
		return mId;
	}

	public String getImageUri()
	{
		return mImageUri;
	}

	@Override
	public char getIndexLetter()
	{
		// The setting is read on every call, so sections follow the current order; any order other
		// than LastName uses the first-name letter.
		final int setting = BriaGraph.INSTANCE.getSettings().getInt( ESetting.ContactSortOrder );
		final ContactsSortBy order = ContactsSortBy.Companion.fromRawIntValue( setting );

		if( order == ContactsSortBy.LastName ) {
			return mLastNameIndexLetter;
		}
		return mFirstNameIndexLetter;
	}

	@Override
	public String getLastName()
	{
		return mLastName;
	}

	@Override
	public Bitmap getPreloadedBitmap(Context ctx)
	{
		return null;
	}

	@Override
	public BuddyPresence getPresence()
	{
		return null;
	}

	@Override
	public String getQueryData()
	{
		return mQueryData;
	}

	@Override
	public String getQueryDataType()
	{
		return mQueryDataType;
	}

	@Override
	public String getUniqueIdentifier()
	{
		// Returns the same value as getId, so chip identity follows the contact id.
		return mId;
	}

	@Override
	public String toString()
	{
		return "Object ID: " + super.toString() + "\n" +
				"Contact ID: " + getId() + "\n" +
				"Name: " + getFirstName() + "\n" +
				"Last name: " + getLastName() + "\n" +
				"Image URI: " + getImageUri();
	}

	public static final class Builder
	{
		/**
		 * Defaults are empty strings, so a build with no setters still hands the constructor
		 * non-null names.
		 */
		private	    String mId = "";
		private		String mFirstName = "";
		private		String mLastName = "";
		private		String mQueryData = "";
		private		String mQueryDataType = "";
		private		String mImageUri = "";

		private Builder() {}

		public ContactDataItem build()
		{
			return new ContactDataItem(mId, mFirstName, mLastName, mQueryData, mQueryDataType, mImageUri);
		}

		public Builder setFirstName( final String firstName )
		{
			// Null becomes "" because the constructor calls isEmpty and charAt on both names.
			mFirstName = firstName == null ? "" : firstName;
			return this;
		}

		public Builder setId( final String id )
		{
			// Unlike the name and query setters, id and image URI keep null as given.
			mId = id;
			return this;
		}

		public Builder setImageUri( final String imageUri )
		{
			mImageUri = imageUri;
			return this;
		}

		public Builder setLastName( final String lastName )
		{
			mLastName = lastName == null ? "" : lastName;
			return this;
		}

		public Builder setQueryData( final String queryData )
		{
			mQueryData = queryData == null ? "" : queryData;
			return this;
		}

		public Builder setQueryDataType( final String queryDataType )
		{
			mQueryDataType = queryDataType == null ? "" : queryDataType;
			return this;
		}
	}
}
