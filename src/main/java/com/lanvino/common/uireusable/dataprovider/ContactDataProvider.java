/*
 * Builds the cursors behind the contact list and its search. For the full list it copies every
 * local contact into a cursor with a fixed column layout. For a search it merges two sources into
 * that same layout. One is the platform contacts data rows that match the typed prefix. The other
 * is the softphone numbers stored in ContactsDB. Rows are written by the two fillRow overloads and
 * read back through constructDataObject. getSortOrderQuery is shared with IndexLetterDataProvider.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.provider.ContactQueries;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.ContactDataItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactDataProvider extends AbstractFilterableCursorDataProvider<ContactDataItem> {

	private static final String TAG = "ContactDataProvider";

	/**
	 * Mimetype given to rows built from ContactsDB softphone numbers; convertMimetypeForUi turns
	 * it into the "Softphone" label.
	 */
	private static final String SOFTPHONE_MIMETYPE = "";

	/**
	 * Callers of getContactRow read these columns by position: 0 is the display name, 1 the photo
	 * URI and 2 the photo id.
	 */
	private static final String[] CONTACT_ROW_PROJECTION = {
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.Contacts.PHOTO_URI,
		ContactsContract.Contacts.PHOTO_ID
	};

	private static final String CONTACT_ROW_SELECTION = String.format("%s = ?", ContactsContract.Data._ID);
	private final ContactsDB mContactsDB;

	public ContactDataProvider(Context context, ContactsDB contactsDB) {
		super(context);
		this.mContactsDB = contactsDB;
	}

	/**
	 * The cursor is moved first because the static overload reads whichever row is current.
	 */
	@Override
	protected ContactDataItem constructDataObject(Cursor data, int position) {

		data.moveToPosition(position);
		return constructDataObject(data);
	}

	/**
	 * Reads the current row through the FilterResult column indexes, which is the layout both
	 * fillRow overloads write.
	 */
	public static ContactDataItem constructDataObject(Cursor data) {
		return ContactDataItem.createBuilder()
				.setId(data.getString(ContactQueries.FilterResult.Companion_2.getID()))
				.setFirstName(data.getString(ContactQueries.FilterResult.Companion_2.getFIRST_NAME()))
				.setLastName(data.getString(ContactQueries.FilterResult.Companion_2.getLAST_NAME()))
				.setQueryData(data.getString(ContactQueries.FilterResult.Companion_2.getQUERY_DATA()))
				.setQueryDataType(data.getString(ContactQueries.FilterResult.Companion_2.getQUERY_DATA_TYPE()))
				.setImageUri(data.getString(ContactQueries.FilterResult.Companion_2.getPHOTO_URI())).build();
	}

	@Override
	protected Cursor provideFilteredDataSet(ContentResolver query, String filter) {
		// With ShowAllContacts on, the selection variant without the group restriction is used.
		String selection = BriaGraph.INSTANCE.getSettings().getBool(ESetting.ShowAllContacts)
				? ContactQueries.Filter.Companion_2.getSELECTION_NO_GROUP()
				: ContactQueries.Filter.Companion_2.getSELECTION();
		// Every argument is the same prefix pattern, so typing "jo" binds "jo%" four times.
		String[] selectionArgs = {
				filter + "%",
				filter + "%",
				filter + "%",
				filter + "%",
		};
		String sortOrder = getSortOrderQuery();


		// Maps a contact id to its softphone numbers. containedMap starts every one of those ids
		// at false and flips it once its softphone rows have been written.
		Map<String, List<String>> contactsMap = mContactsDB.getIdSoftphonePairForQuery(filter);
		Map<String, Boolean> containedMap = new HashMap<>();

		for(Map.Entry<String, List<String>> entry : contactsMap.entrySet()){
			containedMap.put(entry.getKey(), false);
		}

		MatrixCursor result = null;
		try {
			Cursor cursor = query.query(ContactQueries.Filter.Companion_2.getURI(),
					ContactQueries.Filter.Companion_2.getPROJECTION(), selection, selectionArgs, sortOrder);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						result = new MatrixCursor(ContactQueries.FilterResult.Companion_2.getPROJECTION(), cursor.getCount());

						Set<String> contactIdsFound = new HashSet<>();
						Set<String> nameIdsFound = new HashSet<>();

						while(true) {
							String contactId = cursor.getString(ContactQueries.Filter.Companion_2.getID());
							String contactMimeType = cursor.getString(ContactQueries.Filter.Companion_2.getMIMETYPE());
							String queryName;
							// Only the first name row of a contact is kept. Later name rows leave
							// queryName null so no duplicate name row is written. Phone, email,
							// SIP and other rows always produce a row.
							if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(contactMimeType)) {
								if(nameIdsFound.contains(contactId)){
									queryName = null;
								} else {
									nameIdsFound.add(contactId);
									String query_data = cursor.getString(ContactQueries.Filter.Companion_2.getDATA());
									queryName = query_data;
								}
							}
							else {
								contactIdsFound.add(contactId);
								queryName = cursor.getString(ContactQueries.Filter.Companion_2.getDATA());
							}

							// On the first provider row of a contact that has softphone numbers,
							// one softphone row is written per number and the contact is marked.
							// For contact 7 with numbers [a, b] and a phone and an email row, the
							// output is softphone a, softphone b, phone, email.
							List<String> numbers = contactsMap.get(contactId);
							if(numbers != null && containedMap.get(contactId) == Boolean.FALSE){
								for(String number : numbers){
									contactIdsFound.add(contactId);
									containedMap.put(contactId, true);
									fillRow(cursor, result, contactId, SOFTPHONE_MIMETYPE, number);
								}
							}
							if (queryName != null) {
								fillRow(cursor, result, contactId, contactMimeType, queryName);
							}
							if (!cursor.moveToNext())
								break;
						}
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception anyException) {
			Log.e(TAG, "Contacts exception", anyException);
		}

		// Reached when the query returned no rows, returned null, or failed before the first row.
		if (result == null) {// set empty result.
			result = new MatrixCursor(ContactQueries.FilterResult.Companion_2.getPROJECTION(), containedMap.entrySet().size());
		}

		// Adds contacts with softphone numbers that the prefix query never returned. Each gets one
		// row using only its first number, with name and photo read from the Contacts table. A
		// failure on one contact skips only that contact.
		for (Map.Entry<String, Boolean> entry: containedMap.entrySet()) {
			if(entry.getValue() == Boolean.FALSE){
				String contactId = entry.getKey();
				try{
					Cursor contactRowCursor = getContactRow(contactId, mContentResolver);
					if(contactRowCursor != null) {
						try{
							if (contactRowCursor.moveToFirst()) {
								String name = contactRowCursor.getString(0);
								String number = contactsMap.get(contactId).get(0);
								String imageUri = contactRowCursor.getString(1);
								contactRowCursor.getInt(2);

								fillRow(result, contactId, SOFTPHONE_MIMETYPE, number, name, imageUri);
							}
						} finally {
							contactRowCursor.close();
						}
					}
				} catch(Exception e){
					Log.e(TAG, "Contacts exception", e);
				}
			}
		}

		return result;
	}

	/**
	 * Produces the label stored in the query data type column. An unmapped mimetype throws in
	 * debug mode and becomes "Unknown" otherwise.
	 */
	private String convertMimetypeForUi(String csMimetype) {

		String retVal;
		switch (csMimetype) {
		case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
			retVal = "Phone";
			break;
		case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
			retVal = "";
			break;
		case ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
			retVal = "Sip Address";
			break;
		case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
			retVal = "Email";
			break;
		case SOFTPHONE_MIMETYPE:
			retVal = "Softphone";
			break;
		default:
			if (ClientConfig.get().isDebugMode()) {
				throw new RuntimeException("Unknown mimetype: " + csMimetype);
			}
			else {
				retVal = "Unknown";
			}
			break;
		}

		return retVal;
	}

	/**
	 * Takes the display name and photo from the filter cursor's current row.
	 */
	private void fillRow(Cursor data, MatrixCursor result, String contactId, String contactMimeType, String queryName) {
		String display_name = data.getString(ContactQueries.Filter.Companion_2.getDISPLAY_NAME());
		String photo_uri = data.getString(ContactQueries.Filter.Companion_2.getPHOTO_URI());

		fillRow(result, contactId, contactMimeType, queryName, display_name, photo_uri);
	}

	/**
	 * MatrixCursor values are positional, so this order must follow the FilterResult projection:
	 * id, first name, last name, query data, type label, photo.
	 */
	private void fillRow(MatrixCursor result, String contactId, String contactMimeType, String queryName,
						 String display_name, String photo_uri) {
		String[] firstNameLastName = getNames(display_name);
		result.newRow()
				.add(contactId)
				.add(firstNameLastName[0]).add(firstNameLastName[1])
				.add(queryName).add(convertMimetypeForUi(contactMimeType))
				.add(photo_uri);
	}

	/**
	 * Returns null when there is no resolver. Otherwise the caller owns and must close the cursor.
	 */
	public static Cursor getContactRow(String contactId, ContentResolver contentResolver) {
		if(contentResolver == null){
			return null;
		}
		String[] selectionArgs = new String[] {contactId};
		return contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
				CONTACT_ROW_PROJECTION, CONTACT_ROW_SELECTION, selectionArgs, null);
	}

	/**
	 * Splits at the first space after trimming. "  Ana Maria Lopez " gives "Ana" and "Maria
	 * Lopez", while "Cher" gives "Cher" and an empty last name.
	 */
	private String[] getNames(String display_name) {
		display_name = display_name.trim();
		String first_name, last_name;
		int space_pos = display_name.indexOf(" ");
		if (space_pos > 0) {
			first_name = display_name.substring(0, space_pos);
			last_name = display_name.substring(space_pos + 1);
		}
		else {
			first_name = display_name;
			last_name = "";
		}
		return new String[] {first_name, last_name};
	}

	/**
	 * Lists every contact the selection allows. There is no match text, so the query data and type
	 * columns are left empty; the id is read as an int and the photo comes from the thumbnail
	 * column. With no rows or on a failure, the one-row-capacity empty cursor is returned and only
	 * a warning is logged.
	 */
	@Override
	protected Cursor provideFullDataSet(ContentResolver query) {
		String[] projection = ContactQueries.AllContacts.Companion_2.getPROJECTION();
		String selection = BriaGraph.INSTANCE.getSettings().getBool(ESetting.ShowAllContacts)
				? ContactQueries.AllContacts.Companion_2.getSELECTION_NO_GROUP()
				: ContactQueries.AllContacts.Companion_2.getSELECTION();
		String sortOrder = getSortOrderQuery();

		MatrixCursor result = new MatrixCursor(ContactQueries.FilterResult.Companion_2.getPROJECTION(), 1);// set empty result.

		// The try-with-resources statement closes the provider cursor even when reading a row
		// throws.
		try (Cursor cursor = query.query(ContactQueries.AllContacts.Companion_2.getCONTENT_URI(), projection, selection, null, sortOrder)) {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = new MatrixCursor(ContactQueries.FilterResult.Companion_2.getPROJECTION(), cursor.getCount());
					do {
						String display_name = cursor.getString(ContactQueries.AllContacts.Companion_2.getDISPLAY_NAME());
						String[] firstNameLastName = getNames(display_name);
						String[] emptyRow = new String[] {"", ""};

						result.newRow()
							.add(cursor.getInt(ContactQueries.AllContacts.Companion_2.getID()))
							.add(firstNameLastName[0]).add(firstNameLastName[1])
							.add(emptyRow[0]).add(emptyRow[1])
							.add(cursor.getString(ContactQueries.AllContacts.Companion_2.getPHOTO_THUMBNAIL_DATA()));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception anyException) {
			Log.w(TAG, "Contacts exception non fatal " + anyException.getMessage());
		}

		return result;
	}

	/**
	 * The last-name ordering maps to "sort_key_alt" and any other choice to "sort_key".
	 */
	static String getSortOrderQuery() {
		ContactsSortBy sortBy = ContactsSortBy.Companion.fromRawIntValue(BriaGraph.INSTANCE.getSettings()
				.getInt(ESetting.ContactSortOrder));
		return sortBy == ContactsSortBy.LastName ? "sort_key_alt" : "sort_key";
	}
}
