package com.lanvino.common.uireusable.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.local.provider.ContactQueries;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.lanvino.common.modules.BriaGraph;

/**
 * Supplies the index letter for each contact row of the fast-scroll indexer. It runs the same
 * contacts query, selection and sort order as ContactDataProvider's full list. A search always
 * yields an empty cursor, so no index is shown while filtering.
 */
public class IndexLetterDataProvider extends AbstractFilterableCursorDataProvider<IndexedItem> {

	public IndexLetterDataProvider(Context c) {
		super(c);
	}

	/**
	 * The returned item reads the cursor only when getIndexLetter is called, so it reports
	 * whichever row the cursor is on at that moment.
	 */
	@Override
	protected IndexedItem constructDataObject(Cursor data, int position) {
		data.moveToPosition(position);

		return new IndexedItem() {

			@Override
			public char getIndexLetter() {
				String displayName = data.getString(ContactQueries.AllContacts.Companion_2.getDISPLAY_NAME());
				char result = displayName.charAt(0);

				ContactsSortBy sortBy = ContactsSortBy.Companion.fromRawIntValue(BriaGraph.INSTANCE.getSettings()
						.getInt(ESetting.ContactSortOrder));
				// In last-name order, the letter comes from the character after the first space.
				// "ana lopez" gives 'L'. In other orders, or for "Cher" or "Ana " with nothing
				// after the space, the first character is used. Non-letters such as '9' are
				// returned unchanged.
				if (sortBy == ContactsSortBy.LastName && displayName.contains(" ") && (displayName.indexOf(" ") + 1 < displayName.length())) {
					result = displayName.charAt(displayName.indexOf(" ") + 1);
				}

				return Character.isLetter(result) ? Character.toUpperCase(result) : result;
			}
		};
	}

	@Override
	protected Cursor provideFilteredDataSet(ContentResolver contentResolver, String query) {
		// Always empty, so filtering produces no index letters.
		return new MatrixCursor(ContactQueries.AllContacts.Companion_2.getPROJECTION(), 1);// set empty result.
	}

	@Override
	protected Cursor provideFullDataSet(ContentResolver contentResolver) {
		Uri uri = ContactQueries.AllContacts.Companion_2.getCONTENT_URI();
		String[] projection = ContactQueries.AllContacts.Companion_2.getPROJECTION();
		String selection = BriaGraph.INSTANCE.getSettings().getBool(ESetting.ShowAllContacts)
				? ContactQueries.AllContacts.Companion_2.getSELECTION_NO_GROUP()
				: ContactQueries.AllContacts.Companion_2.getSELECTION();
		String sortOrder = ContactDataProvider.getSortOrderQuery();

		Cursor result = null;
		try {
			// A failing query is ignored and treated like a null result.
			result = contentResolver.query(uri, projection, selection, null, sortOrder);
		} catch (Exception e) {
		}
		// Falls back to an empty cursor with the same columns, so the indexer never receives null.
		if (result == null) {
			result = new MatrixCursor(projection); // set empty result.
		}

		return result;
	}
}
