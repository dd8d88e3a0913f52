/*
 * Parcelable value item for ArrayListAdapter. The id and primary text are always present, and a
 * null secondary text hides the second line in the row. Parcels are written and read in the order
 * id, primary, secondary, and equals and hashCode compare all three fields.
 */
package com.lanvino.common.uiframework.lists.array;

import android.os.Parcel;
import android.os.Parcelable;

public class ArrayListItem implements Parcelable {

	public int id;
	public String primaryText;
	public String secondaryText;

	public ArrayListItem(final int id, final String primaryText) {
		this(id, primaryText, null);
	}

	public ArrayListItem(final int id, final String primaryText, final String secondaryText) {
		this.id = id;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them, or the values shift
	 * between fields.
	 */
	protected ArrayListItem(final Parcel in) {
		id = in.readInt();
		primaryText = in.readString();
		secondaryText = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(primaryText);
		dest.writeString(secondaryText);
	}

	public static final Creator<ArrayListItem> CREATOR = new Creator<ArrayListItem>() {
		@Override
		public ArrayListItem createFromParcel(final Parcel in) {
			return new ArrayListItem(in);
		}

		@Override
		public ArrayListItem[] newArray(final int size) {
			return new ArrayListItem[size];
		}
	};

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ArrayListItem)) {
			return false;
		}

		final ArrayListItem that = (ArrayListItem) o;

		if (id != that.id) {
			return false;
		}
		// Here and in hashCode primaryText is dereferenced, so it must not be null; secondaryText
		// may be null.
		if (!primaryText.equals(that.primaryText)) {
			return false;
		}
		return secondaryText != null ? secondaryText.equals(that.secondaryText) : that.secondaryText == null;

	}

	@Override
	public int hashCode() {
		// Example: id 1, primaryText "a" (hash 97), secondaryText null gives 31*1+97 = 128, then
		// 31*128+0 = 3968.
		int result = id;
		result = 31 * result + primaryText.hashCode();
		result = 31 * result + (secondaryText != null ? secondaryText.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ArrayListItem{" +
				"id=" + id +
				", primaryText='" + primaryText + '\'' +
				", secondaryText='" + secondaryText + '\'' +
				'}';
	}
}
