package com.lanvino.common.uiframework.lists.iconized;

import androidx.annotation.DrawableRes;

/**
 * An item of a list that shows an icon (0 for none) and a name.
 */
public class IconizedListItem {
	private final Object mId;
	public final String name;
	@DrawableRes
	public final int iconRes;
	/** Whatever the list's owner keeps with the item. */
	public final Object data;

	/** The id may be a number or a text; getUniqueIdentifier gives it as text. */
	public IconizedListItem(Object id, String name, @DrawableRes int iconRes, Object data) {
		mId = id;
		this.name = name;
		this.iconRes = iconRes;
		this.data = data;
	}

	public String getUniqueIdentifier() {
		return String.valueOf(mId);
	}
}
