package com.lanvino.common.uireusable.datatypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;

/**
 * A person shown in a contact list: names, picture, presence, and the id that identifies it.
 */
public interface IPersonListItem extends IndexedItem {
	String getUniqueIdentifier();

	String getDisplayName();

	String getFirstName();

	String getLastName();

	Uri getAvatarUri();

	/** A picture the item already has, shown when there is no avatar uri; null for none. */
	Bitmap getPreloadedBitmap(Context context);

	BuddyPresence getPresence();
}
