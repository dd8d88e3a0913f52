/*
 * Holds one directory entry as plain strings and exposes it to indexed person lists. The
 * constructor sets every field once and nothing changes them afterwards. compareTo and
 * getIndexLetter both read the user's contact sort order setting on every call, so list ordering
 * and section letters follow that setting without rebuilding the objects.
 */
package com.lanvino.common.controller.contacts.bw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.util.AndroidUtils;

public class BWContactDataObject implements Comparable<BWContactDataObject>, IndexedItem, IPersonListItem {

    private String mBridgeId;
    private String mEmail;
    private String mExtension;
    private String mFirstName;
    private String mImpId;
    private String mLastName;
    private String mLocation;
    private String mMobileNumber;
    private String mNumber;
    private String mRoomId;
    private String mUserID;
    private String mZip;

    /**
     * Argument order differs from field order: number, extension and IMP id come before bridge and
     * room ids, and mobile number is last.
     */
    public BWContactDataObject(String userID, String firstName, String lastName, String number, String extension, String impId, String bridgeId, String roomId, String email, String zip, String location, String mobileNumber) {
        mUserID = userID;
        mFirstName = firstName;
        mLastName = lastName;
        mNumber = number;
        mExtension = extension;
        mImpId = impId;
        mBridgeId = bridgeId;
        mRoomId = roomId;
        mEmail = email;
        mZip = zip;
        mLocation = location;
        mMobileNumber = mobileNumber;
    }

    /**
     * With FirstName sorting, compares first names ignoring case and breaks ties by last name; any
     * other setting compares last name first. Example: "ann lee" vs "Bob Lee" under FirstName
     * gives a negative result. Both names on both sides must be non-null.
     */
    @Override
    public int compareTo(BWContactDataObject rhs) {
        int code = 0;
        ContactsSortBy contactsSortBy = ContactsSortBy.Companion.fromRawIntValue(BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactSortOrder));
        if (contactsSortBy == ContactsSortBy.FirstName) {
            code = mFirstName.compareToIgnoreCase(rhs.mFirstName);
            if (code == 0) {
                code = mLastName.compareToIgnoreCase(rhs.mLastName);
            }
        } else {
            code = mLastName.compareToIgnoreCase(rhs.mLastName);
            if (code == 0) {
                code = mFirstName.compareToIgnoreCase(rhs.mFirstName);
            }
        }
        return code;
    }

    @Override
    public Uri getAvatarUri() {
        return null;
    }

    public String getBridgeId() {
        return mBridgeId;
    }

    /**
     * Display name is just the first name; the last name is not included.
     */
    @Override
    public String getDisplayName() {
        return mFirstName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getExtension() {
        return mExtension;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    public String getImpId() {
        return mImpId;
    }

    /**
     * Takes the first character of the last name only when sorting by LastName, otherwise of the
     * first name; an empty or null name leaves ' '. Letters are upper-cased and other characters
     * such as '3' are returned unchanged, so "lee" gives 'L'.
     */
    @Override
    public char getIndexLetter() {
        char indexLetter = ' ';
        ContactsSortBy contactsSortBy = ContactsSortBy.Companion.fromRawIntValue(
                BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactSortOrder)
        );
        if (contactsSortBy == ContactsSortBy.LastName) {
            if (!TextUtils.isEmpty(getLastName())) {
                indexLetter = getLastName().charAt(0);
            }
        } else {
            if (!TextUtils.isEmpty(getFirstName())) {
                indexLetter = getFirstName().charAt(0);
            }
        }
        if (Character.isLetter(indexLetter)) {
            indexLetter = Character.toUpperCase(indexLetter);
        }
        return indexLetter;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * Every entry gets the same placeholder drawable rendered as a 100 by 100 bitmap, since this
     * type has no per-contact image or avatar URI.
     */
    @Override
    public Bitmap getPreloadedBitmap(Context context) {
        Drawable d = AndroidUtils.getDrawable(context, R.drawable.more_broadband);
        return AndroidUtils.drawableToBitmap(d, 100, 100);
    }

    @Override
    public BuddyPresence getPresence() {
        return null;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * The user ID doubles as the unique identifier.
     */
    @Override
    public String getUniqueIdentifier() {
        return mUserID;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getZip() {
        return mZip;
    }

}
